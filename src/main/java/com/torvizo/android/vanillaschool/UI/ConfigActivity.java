/*
 * The settings screen. Each of the files, gallery, language and news buttons gets its click
 * listener, and it is hidden unless the shared AppConfig turns that feature on. When the news
 * options screen returns, its result is passed on as this screen's own result, so the caller
 * learns whether the cache was cleared.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.util.MenuUtil;

/**
 * The settings screen: files, gallery, language and news options, each shown only while the
 * config turns it on.
 */
public class ConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        MenuUtil.setUpButtons(this);

        AppConfig appConfig = AppConfig.getSingleConfig(this);
        setUpButton(R.id.btnCfgFiles, appConfig.getFilesEnabled(), new FilesClickListener(this));
        setUpButton(R.id.btnCfgGallery, appConfig.getGalleryEnabled(), new GalleryClickListener(this));
        setUpButton(R.id.btnCfgLang, appConfig.getLanguagesEnabled(), new LangSetupClickListener(this));
        setUpButton(R.id.btnCfgNews, appConfig.getNewsEnabled(), new NewsSetupClickListener(this));
    }

    /**
     * A feature that is turned off uses GONE rather than INVISIBLE, so its button takes no room
     * and the buttons below it close up.
     */
    private void setUpButton(int id, boolean enabled, View.OnClickListener listener) {
        View button = findViewById(id);
        button.setOnClickListener(listener);
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands the news options' result on as this screen's own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the news options result is passed on. Other request codes leave this screen's
        // result as it was.
        if (requestCode == MenuUtil.CLEARED_DATABASE_CACHE) {
            setResult(resultCode, data);
        }
    }
}
