/*
 * Click handler that opens NwsOptionsActivity for a result from the held ConfigActivity, passing
 * MenuUtil.CLEARED_DATABASE_CACHE as the request code that Android hands back to ConfigActivity's
 * onActivityResult.
 */
package com.torvizo.android.vanillaschool.UI;

import android.content.Intent;
import android.view.View;

import com.torvizo.android.vanillaschool.util.MenuUtil;

class NewsSetupClickListener implements View.OnClickListener {

    final ConfigActivity activity;

    NewsSetupClickListener(ConfigActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
      Intent intNewsSetup = new Intent(activity.getApplicationContext(), NwsOptionsActivity.class);
      activity.startActivityForResult(intNewsSetup, MenuUtil.CLEARED_DATABASE_CACHE);
    }
}
