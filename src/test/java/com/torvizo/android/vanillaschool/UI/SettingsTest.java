/*
 * Covers the settings screen and the two screens it leads to, language choice and news category
 * options. Tests edit config.xml, start the app so the config syncs, and then check which settings
 * buttons show and where each leads. They also check the requests the server receives for language
 * and category changes, and the result the news options screen returns. row takes the checkbox out
 * of a list row through FilesGalleryTest.row, choosing the view id by screen type because language
 * rows and category rows use different ids.
 */
package com.torvizo.android.vanillaschool.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.TestSchool;
import com.torvizo.android.vanillaschool.util.MenuUtil;
import com.torvizo.android.vanillaschool.util.UniqueID;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    static CheckBox row(Activity activity, int position) {
        return (CheckBox) FilesGalleryTest.row(activity, position).findViewById(
                activity instanceof ViewLangConfig ? R.id.txtConfigLang : R.id.chkNwsOption);
    }

    @Test
    public void settingsShowsWhatTheConfigTurnsOnAndOpensEachScreen() throws Exception {
        Path config = school.data.resolve("config.xml");
        // Turning files off in the config must hide the Files button in settings.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8)
                .replace("<files enabled=\"1\"/>", "<files enabled=\"0\"/>").getBytes(StandardCharsets.UTF_8));
        MainScreenTest.startApp();
        ConfigActivity settings = MainScreenTest.start(ConfigActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.btnCfgFiles).getVisibility());
        ShadowActivity shadow = shadowOf(settings);
        settings.findViewById(R.id.btnCfgGallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btnCfgLang).performClick();
        assertEquals(ViewLangConfig.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.btnCfgNews).performClick();
        // News options is started for a result, so settings can pass its answer back to the screen
        // that opened settings.
        ShadowActivity.IntentForResult news = shadow.getNextStartedActivityForResult();
        assertEquals(NwsOptionsActivity.class.getName(), news.intent.getComponent().getClassName());

        // The news options' result is handed on to the screen that opened settings.
        Intent cleared = new Intent().putExtra(MenuUtil.CLEARED_DATABASE_CACHE_DATA, true);
        // This feeds a result into settings as if news options had finished, and settings must
        // then set RESULT_OK itself and carry the same extra.
        shadow.receiveResult(news.intent, Activity.RESULT_OK, cleared);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra(MenuUtil.CLEARED_DATABASE_CACHE_DATA, false));
    }

    @Test
    public void choosingFrenchMakesTheServerAnswerInFrench() throws Exception {
        MainScreenTest.startApp();
        ViewLangConfig langs = MainScreenTest.start(ViewLangConfig.class);
        assertEquals(2, ((ListView) langs.findViewById(R.id.lstItems)).getAdapter().getCount());
        // Row 0, the current language, starts ticked.
        assertTrue(row(langs, 0).isChecked());
        CheckBox french = row(langs, 1);
        assertEquals("Français", french.getText().toString());
        assertFalse(french.isChecked());
        french.performClick();
        // Ticking French closes the language screen straight away.
        assertTrue(langs.isFinishing());

        NwsOptionsActivity news = MainScreenTest.start(NwsOptionsActivity.class);
        List<String> requests = TestSchool.requests();
        // The last request sent is the category fetch, which carries lang=fr, and the category
        // names come back in French.
        assertEquals("request_type=categories&lang=fr", requests.get(requests.size() - 1));
        assertEquals("Musique", row(news, 1).getText().toString());
    }

    @Test
    public void untickingACategorySendsItsIdAndTickingItAgainSendsNone() throws Exception {
        MainScreenTest.startApp();
        NwsOptionsActivity news = MainScreenTest.start(NwsOptionsActivity.class);
        assertEquals(3, ((ListView) news.findViewById(R.id.lstItems)).getAdapter().getCount());
        CheckBox music = row(news, 1);
        assertTrue(music.isChecked());
        music.performClick();
        // Unticking row 1 stores its category id, 2, under disabledCat.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(news).getString("disabledCat", null));
        String anonId = UniqueID.getUID(RuntimeEnvironment.getApplication());
        List<String> requests = TestSchool.requests();
        // The hidden ids go as hide_cat[] with the brackets URL-encoded, together with the
        // anonymous id from UniqueID.
        assertEquals("request_type=set_cat_unsubs&anon_id=" + anonId + "&lang=en&hide_cat%5B%5D=2", requests.get(requests.size() - 1));
        news.finish();
        Intent result = shadowOf(news).getResultIntent();
        // Changing a category clears the cached data, and the result reports it.
        assertTrue(result.getBooleanExtra(MenuUtil.CLEARED_DATABASE_CACHE_DATA, false));

        NwsOptionsActivity again = MainScreenTest.start(NwsOptionsActivity.class);
        CheckBox musicAgain = row(again, 1);
        assertFalse(musicAgain.isChecked());
        musicAgain.performClick();
        requests = TestSchool.requests();
        // Ticking the category again sends the same request with no hide_cat at all.
        assertEquals("request_type=set_cat_unsubs&anon_id=" + anonId + "&lang=en", requests.get(requests.size() - 1));
    }

    @Test
    public void leavingNewsOptionsUntouchedReportsTheCacheKept() {
        MainScreenTest.startApp();
        NwsOptionsActivity news = MainScreenTest.start(NwsOptionsActivity.class);
        news.finish();
        // The default passed here is true, so the assert passes only if the result holds an
        // explicit false.
        assertFalse(shadowOf(news).getResultIntent().getBooleanExtra(MenuUtil.CLEARED_DATABASE_CACHE_DATA, true));
    }
}
