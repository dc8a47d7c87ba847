/*
 * Fills the contact screen from the default contact in AppConfig. Phones and email addresses
 * become tappable text rows, the links go into a list, and the map address is a text view. A tap
 * hands the value to ExternalIntent, or, for the map, geocodes the address and opens a geo URI.
 * Without a default contact the screen keeps only its layout and menu bar.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.Config.Contact;
import com.torvizo.android.vanillaschool.Config.ContactEmail;
import com.torvizo.android.vanillaschool.Config.ContactPhone;
import com.torvizo.android.vanillaschool.Config.ContactURL;
import com.torvizo.android.vanillaschool.Config.ContactURLAdapter;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.util.ExternalIntent;
import com.torvizo.android.vanillaschool.util.MapUtil;
import com.torvizo.android.vanillaschool.util.MenuUtil;

/**
 * Shows the school's default contact: name, address, phones, email addresses, links and the map
 * address, each opening the app that serves it.
 */
public class ContactDetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_det);
        MenuUtil.setUpButtons(this);

        final Contact contact = AppConfig.getSingleConfig(this).getDfltContact();
        // Returns after the menu bar is set up, so a missing contact leaves the menu working and
        // the fields empty.
        if (contact == null) {
            return;
        }
        ((TextView) findViewById(R.id.txtContactName)).setText(contact.getName());
        ((TextView) findViewById(R.id.txtContactAddr)).setText(contact.getDispContactAddr());

        LinearLayout lnrPhones = (LinearLayout) findViewById(R.id.lnrContactPhones);
        // One row per phone is added in list order, shown as "title: number". Tapping the row
        // dials the number.
        for (final ContactPhone phone : contact.getPhoneNumbers()) {
            addLine(lnrPhones, phone.getTitle() + ": " + phone.getNumber()).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ExternalIntent.openPhoneDialer(phone.getNumber(), ContactDetActivity.this);
                }
            });
        }

        LinearLayout lnrEmails = (LinearLayout) findViewById(R.id.lnrContactEmails);
        for (final ContactEmail email : contact.getEmailAddresses()) {
            addLine(lnrEmails, email.getTitle() + ": " + email.getEmail()).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ExternalIntent.openEmaillApplication(email.getEmail(), ContactDetActivity.this);
                }
            });
        }

        ListView lstUrls = (ListView) findViewById(R.id.lstContactUrls);
        // ContactURLAdapter supplies the link rows. The click handler reads the ContactURL back
        // from the adapter by position.
        lstUrls.setAdapter(new ContactURLAdapter(this, contact.getUrls()));
        lstUrls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExternalIntent.openWebsite(((ContactURL) parent.getItemAtPosition(position)).getURL(), ContactDetActivity.this);
            }
        });

        TextView txtMap = (TextView) findViewById(R.id.txtContactMap);
        txtMap.setText(contact.getMapAddress());
        txtMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The map address is read from the contact at tap time and geocoded only then, not
                // when the screen opens.
                openMap(contact.getMapAddress());
            }
        });
    }

    /**
     * Creates a plain TextView, appends it to parent and returns it so the caller can attach a
     * click listener.
     */
    private TextView addLine(LinearLayout parent, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        parent.addView(line);
        return line;
    }

    private void openMap(String mapAddress) {
        Address address = MapUtil.getAddress(mapAddress, this);
        // When MapUtil finds no place for the text, a toast is shown and no map is opened.
        if (address == null) {
            Toast.makeText(this, "Sorry, that address was not found.", Toast.LENGTH_LONG).show();
            return;
        }
        // Builds a geo URI from the found coordinates, for example "geo:51.5,-0.12" for latitude
        // 51.5 and longitude -0.12.
        String geo = "geo:" + address.getLatitude() + "," + address.getLongitude();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Sorry, there was no maps app found on this device.", Toast.LENGTH_LONG).show();
        }
    }
}
