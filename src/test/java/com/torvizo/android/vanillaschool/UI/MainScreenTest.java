/*
 * Covers the main menu and the menu bar that other screens host. It checks the message of the day,
 * which buttons show for the features the config enables, where each button leads, how often the
 * config is fetched, and what shows from a saved config or with no network. start and startApp are
 * shared by the other UI tests; both run an activity through Robolectric's setup and then
 * TestSchool.idle. Request counts come from TestSchool.requests, filtered by the request_type
 * prefix of each request.
 */
package com.torvizo.android.vanillaschool.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.TestSchool;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    /**
     * Starts a screen with no intent, so a screen that reads extras gets none.
     */
    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        TestSchool.idle();
        return activity;
    }

    /** The screen as it shows after the config sync has recreated it. */
    static MainMenuActivity startApp() {
        org.robolectric.android.controller.ActivityController<MainMenuActivity> controller =
                Robolectric.buildActivity(MainMenuActivity.class).setup();
        TestSchool.idle();
        // get is called only after idle, so it returns the activity the controller holds once
        // pending work has run.
        return controller.get();
    }

    @Test
    public void startShowsTheMessageOfTheDayAndTheMenuWithoutSurveys() {
        MainMenuActivity main = startApp();
        assertEquals("Welcome to Vanilla School! The winter concert is on Friday.",
                ((TextView) main.findViewById(R.id.txtMOTD)).getText().toString());
        // The served config leaves surveys off, so their button is gone while news stays.
        assertEquals(View.GONE, main.findViewById(R.id.btnShowSurvey).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnShowNews).getVisibility());
        // The weight sum drops from 5 here to 3 in the next test, where two more buttons hide.
        assertEquals(5f, ((LinearLayout) main.findViewById(R.id.lnrMnuNews)).getWeightSum(), 0f);
    }

    @Test
    public void theMenuOpensEachScreenAndSettingsForAResult() {
        MainMenuActivity main = startApp();
        ShadowActivity shadow = shadowOf(main);
        // The arrays are parallel, so button i must open screens[i]; home leads back to the main
        // menu and mail to the contact screen.
        int[] buttons = {R.id.btnShowNews, R.id.btnShowCal, R.id.btnShowHome, R.id.btnShowMail};
        Class<?>[] screens = {NewsActivity.class, CalendarDockActivity.class, MainMenuActivity.class, ContactDetActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.btnShowConfig).performClick();
        // Settings alone is started for a result, with request code 1.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(ConfigActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(1, settings.requestCode);
    }

    @Test
    public void screensHostingTheMenuHideWhatTheConfigTurnsOff() throws Exception {
        Path config = school.data.resolve("config.xml");
        // News is set to "0" and calendar to "yes"; only "1" enables a feature, so both are turned
        // off.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                .replace("<news enabled=\"1\"/>", "<news enabled=\"0\"/>")
                .replace("<calendar enabled=\"1\"/>", "<calendar enabled=\"yes\"/>").getBytes(StandardCharsets.UTF_8));
        startApp();
        // Every screen that hosts the menu bar must hide news, calendar and survey, which leaves a
        // weight sum of 3.
        for (Class<? extends Activity> screen : new Class[] {NewsActivity.class, SurveysActivity.class, CalendarDockActivity.class}) {
            Activity activity = start(screen);
            assertEquals(View.GONE, activity.findViewById(R.id.btnShowNews).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btnShowCal).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btnShowSurvey).getVisibility());
            assertEquals(3f, ((LinearLayout) activity.findViewById(R.id.lnrMnuNews)).getWeightSum(), 0f);
        }
    }

    @Test
    public void theConfigIsFetchedAgainOnlyAfterFiveMinutes() throws Exception {
        startApp();
        start(NewsActivity.class);
        // The app start and the first news screen together produce a single config request.
        assertEquals(1, configRequests());
        // Backdating lastConfigCheck by six minutes puts it past the five-minute window, so the
        // next screen start fetches again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastConfigCheck", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        start(NewsActivity.class);
        assertEquals(2, configRequests());
    }

    static long configRequests() throws Exception {
        return TestSchool.requests().stream().filter(r -> r.startsWith("request_type=config")).count();
    }

    @Test
    public void aStartWithTheServerStoppedShowsTheSavedConfigAndContact() throws Exception {
        startApp();
        // After the server stops and the process state is reset, the second start cannot fetch
        // anything, so the message and the contact must come from the saved config.
        TestSchool.stopServer();
        TestSchool.newProcess();

        MainMenuActivity main = startApp();
        assertEquals("Welcome to Vanilla School! The winter concert is on Friday.",
                ((TextView) main.findViewById(R.id.txtMOTD)).getText().toString());
        ContactDetActivity contact = start(ContactDetActivity.class);
        assertEquals("School Office", ((TextView) contact.findViewById(R.id.txtContactName)).getText().toString());
    }

    @Test
    public void offlineTheAppShowsDefaultsUntilAConfigIsSaved() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so the screen shows an empty message and keeps the
        // survey button that the served config would hide.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainMenuActivity main = startApp();
        assertEquals("", ((TextView) main.findViewById(R.id.txtMOTD)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnShowSurvey).getVisibility());
    }
}
