/*
 * Click handler that starts ViewLangConfig from the held ConfigActivity, building the Intent with
 * the application context and launching it through the activity.
 */
package com.torvizo.android.vanillaschool.UI;

import android.content.Intent;
import android.view.View;

class LangSetupClickListener implements View.OnClickListener {

    final ConfigActivity activity;

    LangSetupClickListener(ConfigActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
      Intent intLangSetup = new Intent(activity.getApplicationContext(), ViewLangConfig.class);
      activity.startActivity(intLangSetup);
    }
}
