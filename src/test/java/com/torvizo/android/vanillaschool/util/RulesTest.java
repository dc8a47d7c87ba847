/*
 * Unit tests for parsing and storage rules in AppConfig and the helpers DBUtil, XMLUtil and
 * DateUtil, run under Robolectric without opening a screen. CONFIG is a minimal response with one
 * language and one contact, and every test begins from TestSchool.newProcess. The tests show that
 * only "1" turns a feature or a database flag on, and that parsing or saving twice replaces data
 * rather than adding to it. They also show that missing XML nodes and date strings without a space
 * give empty strings.
 */
package com.torvizo.android.vanillaschool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.DB.JSADataBaseConn;
import com.torvizo.android.vanillaschool.TestSchool;

import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Calendar is "true" and files is "0", so of these features only news, survey and gallery use
     * "1"; the empty emails and urls elements are removed in one test.
     */
    private static final String CONFIG = "<response><config><motd>Hi</motd><news enabled=\"1\"/><calendar enabled=\"true\"/>"
            + "<survey enabled=\"1\"/><files enabled=\"0\"/><gallery enabled=\"1\"/><languages enabled=\"1\">"
            + "<language code=\"en\" flow=\"ltr\">English</language></languages></config>"
            + "<contacts><contact_person>Office</contact_person><address1>1 Lane</address1><map_address>1 Lane</map_address>"
            + "<phones><phone title=\"Main\" unformatted=\"+1555\">(555)</phone></phones><emails/><urls/></contacts></response>";

    @Before
    public void setUp() {
        TestSchool.newProcess();
    }

    @Test
    public void onlyOneEnablesAFeatureAndLanguagesAreReplaced() throws Exception {
        AppConfig config = new AppConfig();
        config.parseHttpXML(new StringEntity(CONFIG, "UTF-8"));
        assertTrue(config.getNewsEnabled());
        // Calendar reads as off, because "true" is not "1".
        assertFalse(config.getCalEnabled());
        assertFalse(config.getFilesEnabled());
        config.parseHttpXML(new StringEntity(CONFIG, "UTF-8"));
        // Parsing the same config twice leaves one language, so a parse replaces the list instead
        // of appending to it.
        assertEquals(1, config.getAvailLangs().size());
        assertEquals("Office", config.getDfltContact().getName());

        // Parsing null keeps what the earlier parse set, so the message is still "Hi".
        config.parseHttpXML(null);
        assertEquals("Hi", config.getMOTD());
    }

    @Test
    public void saveReplacesWhatTheDatabaseHeld() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppConfig config = AppConfig.getSingleConfig(activity);
        config.parseHttpXML(new StringEntity(CONFIG, "UTF-8"));
        config.parseHttpXML(new StringEntity(CONFIG, "UTF-8"));
        // Saving twice and then loading must give one language, one phone and one Contact row, so
        // each save replaces the stored data.
        config.Save(activity);
        config.Save(activity);
        AppConfig loaded = AppConfig.Load(activity);
        assertEquals(1, loaded.getAvailLangs().size());
        assertEquals(1, loaded.getDfltContact().getPhoneNumbers().size());
        assertEquals("+1555", loaded.getDfltContact().getPhoneNumbers().get(0).getUnformatted());
        // Only the first address line is set, so the display is that line followed by four
        // newlines, one for each address line, empty or not.
        assertEquals("1 Lane\n\n\n\n", loaded.getDfltContact().getDispContactAddr());
        assertFalse(loaded.getFilesEnabled());
        assertEquals(1, DatabaseUtils.queryNumEntries(JSADataBaseConn.getJsaDatabase(activity).getReadableDatabase(), "Contact"));
    }

    @Test
    public void aContactWithoutEmailsOrUrlsStillParsesWithTheLanguages() throws Exception {
        AppConfig config = new AppConfig();
        // With the emails and urls elements gone entirely, the contact gets an empty email list
        // and the languages are still read.
        config.parseHttpXML(new StringEntity(CONFIG.replace("<emails/><urls/>", ""), "UTF-8"));
        assertEquals(0, config.getDfltContact().getEmailAddresses().size());
        assertEquals(1, config.getAvailLangs().size());
    }

    @Test
    public void dbBooleansAreTrueOnlyForOne() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"flag"});
        cursor.addRow(new Object[] {"1"});
        // The first row holds "1", which reads true, and the second holds "true", which reads
        // false.
        cursor.addRow(new Object[] {"true"});
        cursor.moveToNext();
        assertTrue(DBUtil.getBoolean("flag", cursor));
        cursor.moveToNext();
        assertFalse(DBUtil.getBoolean("flag", cursor));
    }

    @Test
    public void missingXmlElementsAndAttributesReadAsEmpty() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream("<a><b x=\"1\">text</b><c/></a>".getBytes("UTF-8"))).getDocumentElement();
        assertEquals("text", XMLUtil.getNodeValue(root, "b"));
        assertEquals("", XMLUtil.getNodeValue(root, "missing"));
        // An empty element gives "" just like a missing one, and so does a null node.
        assertEquals("", XMLUtil.getNodeValue(root, "c"));
        assertEquals("", XMLUtil.getNodeValue(null));
        assertEquals("1", XMLUtil.getAttributeValue(root, "b", "x"));
        assertEquals("", XMLUtil.getAttributeValue(root, "missing", "x"));
        assertEquals("", XMLUtil.getAttributeValue(null, "x"));
    }

    @Test
    public void datesSplitAndDifferencesTruncate() {
        // The part before the space is reordered from year-month-day to day-month-year, a non-date
        // word before a space comes back as it is, and a string with no space gives "".
        assertEquals("03-12-2026", DateUtil.getDate("2026-12-03 09:00:00"));
        assertEquals("soon", DateUtil.getDate("soon later"));
        assertEquals("", DateUtil.getDate("soon"));
        assertEquals("09:00:00", DateUtil.getTime("2026-12-03 09:00:00"));
        // A string without a space has no time part, so getTime gives "".
        assertEquals("", DateUtil.getTime("2026-12-03"));
        Calendar noon = Calendar.getInstance();
        noon.setTime(DateUtil.stringToDate("2026-12-03 12:30:00"));
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.SECOND, 119);
        // 119 seconds truncates to 1 minute.
        assertEquals(1, DateUtil.getMinsDifferent(start, end));
        end.add(Calendar.HOUR, 47);
        // After 47 more hours the gap is 47 hours 1 minute 59 seconds, which truncates to 1 day,
        // and the reversed order gives -1, so truncation goes toward zero.
        assertEquals(1, DateUtil.getDaysDifferent(start, end));
        assertEquals(-1, DateUtil.getDaysDifferent(end, start));
    }
}
