/*
 * Checks that the first app start registers the device with the server once and stores the
 * registration id. It also checks that a stored id counts only while the stored APP_VERSION
 * matches the running app, with the register requests read back from TestSchool.requests.
 */
package com.torvizo.android.vanillaschool.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.torvizo.android.vanillaschool.TestSchool;
import com.torvizo.android.vanillaschool.util.googleUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    private final Context app = RuntimeEnvironment.getApplication();

    private static List<String> registrations() throws Exception {
        return TestSchool.requests().stream().filter(r -> r.startsWith("request_type=register_device"))
                .collect(Collectors.toList());
    }

    @Test
    public void theFirstStartRegistersTheDeviceOnceUntilTheVersionChanges() throws Exception {
        MainScreenTest.startApp();
        String regId = googleUtil.getRegistrationId(app);
        assertNotEquals("", regId);
        assertEquals(1, registrations().size());
        // The request sends the stored id as push_uri, together with the current language.
        assertEquals("request_type=register_device&push_uri=" + regId + "&lang=en", registrations().get(0));

        MainScreenTest.startApp();
        // A second start with the id already stored sends no new registration.
        assertEquals(1, registrations().size());

        // As if the id had been stored under an earlier version_number.
        app.getSharedPreferences("MainMenuActivity", Context.MODE_PRIVATE).edit().putString("APP_VERSION", "6.5").commit();
        // A mismatched version makes the stored id read as empty, so the next start registers
        // again and ends up with the same id.
        assertEquals("", googleUtil.getRegistrationId(app));
        MainScreenTest.startApp();
        assertEquals(2, registrations().size());
        assertEquals(regId, googleUtil.getRegistrationId(app));
    }

    @Test
    public void aStoredIdCountsOnlyUnderTheSameVersion() {
        assertEquals("", googleUtil.getRegistrationId(app));
        googleUtil.storeRegistrationId(app, "abc");
        assertEquals("abc", googleUtil.getRegistrationId(app));
        app.getSharedPreferences("MainMenuActivity", Context.MODE_PRIVATE).edit().putString("APP_VERSION", "6.60").commit();
        // In this test a stored "6.60" still counts as the running version, while the "6.5" in the
        // test above does not.
        assertEquals("abc", googleUtil.getRegistrationId(app));
    }
}
