/*
 * Checks under Robolectric that the app configuration survives a full round trip: ConfigFeed
 * fetches it from the test school server into the AppConfig singleton, Save stores it and Load
 * reads it back field by field. The server is started once for the class, while each test begins
 * from a reset app process so no cached config or database handle carries over.
 */
package com.torvizo.android.vanillaschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.Config.ConfigFeed;
import com.torvizo.android.vanillaschool.Config.Contact;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigJobTest {
    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        TestSchool.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        TestSchool.stopServer();
    }

    @Before
    public void setUp() {
        // Static fields keep their values from one test to the next in the same run, so the cached
        // AppConfig and the database connection are cleared here.
        TestSchool.newProcess();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void fetchesTheConfigThenSavesAndLoadsItBack() {
        // The assertions follow directly, so this fetch has to finish before fetchData returns.
        new ConfigFeed(activity).fetchData();
        AppConfig.getSingleConfig(activity).Save(activity);

        AppConfig loaded = AppConfig.Load(activity);
        assertEquals("Welcome to Vanilla School! The winter concert is on Friday.", loaded.getMOTD());
        assertTrue(loaded.getNewsEnabled());
        assertFalse(loaded.getSurveyEnabled());
        assertTrue(loaded.getLanguagesEnabled());
        assertEquals(2, loaded.getAvailLangs().size());
        assertEquals("fr", loaded.getAvailLangs().get(1).getLang());
        assertEquals("Français", loaded.getAvailLangs().get(1).getDispName());
        Contact contact = loaded.getDfltContact();
        assertEquals("School Office", contact.getName());
        // Each address line, the last one included, ends in a newline.
        assertEquals("1 Orchard Lane\nVanilla Hill\nSpringfield\nSP1 2AB\n", contact.getDispContactAddr());
        assertEquals("(555) 0111", contact.getPhoneNumbers().get(1).getNumber());
        assertEquals("+15550111", contact.getPhoneNumbers().get(1).getUnformatted());
        assertEquals("office@vanilla-school.example", contact.getEmailAddresses().get(0).getEmail());
        assertEquals("www.vanilla-school.example/lunch", contact.getUrls().get(1).getURL());
    }

    @Test
    public void loadGivesNullWithoutAStoredConfigAndTheAppFallsBackToDefaults() {
        assertNull(AppConfig.Load(activity));
        // Even after Load gave null, getSingleConfig returns an object whose getters answer with
        // defaults.
        AppConfig config = AppConfig.getSingleConfig(activity);
        assertTrue(config.getSurveyEnabled());
        assertNull(config.getDfltContact());
    }
}
