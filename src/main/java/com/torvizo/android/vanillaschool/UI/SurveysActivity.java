/*
 * Shows the menu-only layout and sets up the shared menu buttons through MenuUtil.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.os.Bundle;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.util.MenuUtil;

/**
 * The surveys screen: it hosts the menu bar.
 */
public class SurveysActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_only);
        MenuUtil.setUpButtons(this);
    }
}
