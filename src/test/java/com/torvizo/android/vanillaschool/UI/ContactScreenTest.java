/*
 * Checks the contact screen against the school data that the TestSchool rule serves. It covers the
 * name and address text, the phone, email, link and map rows, and the intent each row starts when
 * tapped. A Robolectric shadow replaces the platform geocoder, so one exact map address resolves
 * to fixed coordinates and any other name to an empty list. Each test starts the main menu first,
 * so the config sync has run before the contact screen opens. Two tests rewrite config.xml in the
 * rule's data folder beforehand, one to make the map lookup fail and one to remove the contacts.
 */
package com.torvizo.android.vanillaschool.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.TestSchool;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow applies to every test in this class, so map taps never reach a real geocoding
 * service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactScreenTest.SchoolGeocoder.class)
public class ContactScreenTest {
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    /** A geocoder that knows the school's map address. */
    @Implements(Geocoder.class)
    public static class SchoolGeocoder {
        /**
         * Shadows the listener overload and calls the listener before returning, so the lookup
         * result is in place by the time performClick returns to the test.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, double lowLat, double lowLng, double highLat, double highLng,
                Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<Address>();
            // Only the exact string matches, so the altered map address written by the second test
            // falls through with an empty list.
            if (name.equals("1 Orchard Lane, Springfield")) {
                Address address = new Address(Locale.UK);
                address.setLatitude(51.5);
                address.setLongitude(-0.25);
                found.add(address);
            }
            // The not-found case still calls the listener, with an empty list rather than null,
            // and the screen is expected to answer it with a toast.
            listener.onGeocode(found);
        }
    }

    /**
     * The main menu starts first so that its config sync finishes and the contact screen reads the
     * synced contact.
     */
    private ContactDetActivity openContact() {
        MainScreenTest.startApp();
        return MainScreenTest.start(ContactDetActivity.class);
    }

    @Test
    public void showsTheContactAndOpensTheDialerMailBrowserAndMaps() {
        ContactDetActivity contact = openContact();
        assertEquals("School Office", ((TextView) contact.findViewById(R.id.txtContactName)).getText().toString());
        // Each address line, the last one included, ends with a newline.
        assertEquals("1 Orchard Lane\nVanilla Hill\nSpringfield\nSP1 2AB\n",
                ((TextView) contact.findViewById(R.id.txtContactAddr)).getText().toString());

        LinearLayout phones = (LinearLayout) contact.findViewById(R.id.lnrContactPhones);
        assertEquals(2, phones.getChildCount());
        assertEquals("Nurse: (555) 0111", ((TextView) phones.getChildAt(1)).getText().toString());
        // Index 1 is the second of the two phone rows, the nurse line asserted just above.
        phones.getChildAt(1).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries only the digits, without the parentheses and space shown in the
        // row.
        assertEquals("tel:5550111", dial.getDataString());

        ((LinearLayout) contact.findViewById(R.id.lnrContactEmails)).getChildAt(0).performClick();
        assertEquals("mailto:office@vanilla-school.example", shadowOf(contact).getNextStartedActivity().getDataString());

        ListView links = (ListView) contact.findViewById(R.id.lstContactUrls);
        assertEquals(2, links.getAdapter().getCount());
        // No view is needed for the click, and position 1 picks the second of the two links.
        links.performItemClick(null, 1, 1);
        Intent browse = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.vanilla-school.example/lunch", browse.getDataString());

        TextView map = (TextView) contact.findViewById(R.id.txtContactMap);
        // The map row shows the config's map address, which is the name the shadow geocoder
        // receives.
        assertEquals("1 Orchard Lane, Springfield", map.getText().toString());
        map.performClick();
        // The shadow's coordinates become a geo: URI, with latitude first and longitude second.
        assertEquals("geo:51.5,-0.25", shadowOf(contact).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMapAddressThatIsNotFoundTellsTheUser() throws Exception {
        Path config = school.data.resolve("config.xml");
        // Replacing this prefix changes only the map_address element and leaves the rest of the
        // config as served.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                .replace("<map_address>1 Orchard Lane", "<map_address>Nowhere Lane").getBytes(StandardCharsets.UTF_8));
        ContactDetActivity contact = openContact();
        contact.findViewById(R.id.txtContactMap).performClick();
        // When nothing is found, no activity is started and the user gets only the toast.
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals("Sorry, that address was not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutContactsTheScreenOpensEmpty() throws Exception {
        Path config = school.data.resolve("config.xml");
        String xml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // This keeps everything before the contacts element and closes the root element, so the
        // config has no contacts at all; the screen must then open with an empty name and no phone
        // rows instead of failing.
        Files.write(config, (xml.substring(0, xml.indexOf("<contacts>")) + "</response>").getBytes(StandardCharsets.UTF_8));
        ContactDetActivity contact = openContact();
        assertEquals("", ((TextView) contact.findViewById(R.id.txtContactName)).getText().toString());
        assertEquals(0, ((LinearLayout) contact.findViewById(R.id.lnrContactPhones)).getChildCount());
    }
}
