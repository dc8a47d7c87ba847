/*
 * Lists the school's available languages from the shared AppConfig in a LangAdp, under the
 * language title, on the shared list layout.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.Config.LangAdp;
import com.torvizo.android.vanillaschool.R;

/**
 * Lists the school's languages; ticking one makes it the app's language.
 */
public class ViewLangConfig extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtListTitle)).setText(R.string.language);
        ((ListView) findViewById(R.id.lstItems)).setAdapter(new LangAdp(this, AppConfig.getSingleConfig(this).getAvailLangs()));
    }
}
