/*
 * Wires an activity's shared bottom menu and keeps the app config fresh. setUpButtons first calls
 * chkConfigUpdate. When online, that method compares the stored "lastConfigCheck" time with now
 * under the cache_time policy. If the cache has expired, it flags AppConfig for a forced update,
 * saves the new check time and starts a ConfigFetcher. setUpButtons then reads the single
 * AppConfig. The news, calendar and survey buttons either get a listener that launches their
 * activity, or are hidden and taken out of the row's weight sum. The home, contact and settings
 * buttons are wired whatever the config says.
 */
package com.torvizo.android.vanillaschool.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torvizo.android.vanillaschool.Config.AppConfig;
import com.torvizo.android.vanillaschool.Config.ConfigFetcher;
import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.UI.CalendarDockActivity;
import com.torvizo.android.vanillaschool.UI.ConfigActivity;
import com.torvizo.android.vanillaschool.UI.ContactDetActivity;
import com.torvizo.android.vanillaschool.UI.MainMenuActivity;
import com.torvizo.android.vanillaschool.UI.NewsActivity;
import com.torvizo.android.vanillaschool.UI.SurveysActivity;
import com.torvizo.android.vanillaschool.net.NetUtils;

import java.util.Calendar;

public class MenuUtil {

    /**
     * Request code for starting the settings screen for a result, which lets the host activity
     * recognise that result.
     */
    public static Integer CLEARED_DATABASE_CACHE = 1;
    public static String CLEARED_DATABASE_CACHE_DATA = "cleared_database_boolean";

    static final String LOG_TAG = "MenuUtil";
    /**
     * Selects the expiry rule used in chkConfigUpdate; with MINS, the config is refetched once
     * more than five whole minutes have passed since the last check.
     */
    static final CONFIG_CACHE_TIME cache_time = CONFIG_CACHE_TIME.MINS;

    /**
     * NEVER expires on every check and FIXED never expires; DAYS, HOURS and MINS expire after more
     * than two days, two hours and five minutes.
     */
    enum CONFIG_CACHE_TIME {
        NEVER,
        MINS,
        HOURS,
        DAYS,
        FIXED

    }

    /**
     * Check is config updated required
     */
    private static void chkConfigUpdate(Activity context) {

        Boolean forceUpdate = false;

        // When offline nothing is read or written, so the old timestamp stays and the next online
        // call can still expire the cache.
        if (NetUtils.isOnline(context)) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            Calendar lstCfgRefresh = Calendar.getInstance();

            // Defaults to 0 (the epoch) when never saved, so the first online check expires under
            // DAYS, HOURS and MINS.
            long lstCfgRefMilli = sharedPreferences.getLong("lastConfigCheck", 0);
            lstCfgRefresh.setTimeInMillis(lstCfgRefMilli);
            Calendar today = Calendar.getInstance();
            Boolean cacheExpired = false;

            switch (cache_time) {
                case NEVER:
                    Log.e(LOG_TAG, "======== WARNING APP CONFIG IS NOT CACHED ========");
                    cacheExpired = true;
                    break;
                case FIXED:
                    Log.e(LOG_TAG, "======== WARNING APP CONFIG IS FIXED ========");
                    // Leaves cacheExpired false, so this policy never starts a fetch here.
                    break;
                case DAYS:
                    // Days are truncated: 2 days 23 hours gives 2 and keeps the cache, while 3
                    // full days expires it.
                    if (DateUtil.getDaysDifferent(lstCfgRefresh, today) > 2) {
                        cacheExpired = true;
                    }
                    break;
                case HOURS:
                    long mins = DateUtil.getMinsDifferent(lstCfgRefresh, today);
                    // Integer division on whole minutes: 179 gives 2 hours and keeps the cache,
                    // while 180 gives 3 and expires it.
                    if (mins / 60 > 2) {
                        cacheExpired = true;
                    }
                    break;
                case MINS:
                    // 5 minutes 59 seconds truncates to 5 and keeps the cache; 6 whole minutes
                    // expires it.
                    if (DateUtil.getMinsDifferent(lstCfgRefresh, today) > 5) {
                        cacheExpired = true;
                    }
                    break;
            }

            if (cacheExpired) {

                Log.d(LOG_TAG, "Application Config Expired. Refreshing.");

                forceUpdate = true;
                AppConfig.setSglForceUpdate(true);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Saved before the fetch starts and whatever its outcome, so checks within the
                // next window will not refetch.
                editor.putLong("lastConfigCheck", today.getTimeInMillis());
                editor.commit();
            }

            if (forceUpdate) {
                ConfigFetcher cf = new ConfigFetcher(context);
                cf.execute("");
            }

        }

    }

    /**
     * Set up the menu buttons based on application configuration
     * @param hostActivity     - Activity that contains the menu.
     */
    public static void setUpButtons(final Activity hostActivity){

        // Runs before the config is read below, so a stale config gets a refresh started.
        MenuUtil.chkConfigUpdate(hostActivity);

        final AppConfig appConfig;
        appConfig = AppConfig.getSingleConfig(hostActivity);

        LinearLayout lnrMenu = (LinearLayout) hostActivity.findViewById(R.id.lnrMnuNews);

        final ImageButton imgBtnNews;
        imgBtnNews =(ImageButton)hostActivity.findViewById(R.id.btnShowNews);
        if(appConfig.getNewsEnabled()){
            imgBtnNews.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    Intent intLoadNews = new Intent(v.getContext(), NewsActivity.class);
                    hostActivity.startActivity(intLoadNews);
                }
            });

        } else {
            imgBtnNews.setVisibility(View.GONE);

            // Removes the hidden button's share of the row; a sum of 6 with news and survey hidden
            // ends at 4.
            lnrMenu.setWeightSum(lnrMenu.getWeightSum() - 1);
        }

        final ImageButton imgBtnCal;
        imgBtnCal = (ImageButton)hostActivity.findViewById(R.id.btnShowCal);
        if(appConfig.getCalEnabled()){
            imgBtnCal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    Intent intLoadCal = new Intent(v.getContext(), CalendarDockActivity.class);
                    hostActivity.startActivity(intLoadCal);
                }
            });

        } else {
            imgBtnCal.setVisibility(View.GONE);
            lnrMenu.setWeightSum(lnrMenu.getWeightSum()-1);
        }


        // Home is wired whatever the config says.
        final ImageButton imgBtnHome = (ImageButton)hostActivity.findViewById(R.id.btnShowHome);
        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intShowHome = new Intent(v.getContext(), MainMenuActivity.class);
                hostActivity.startActivity(intShowHome);
            }
        });

        ImageButton imgSurvey = (ImageButton) hostActivity.findViewById(R.id.btnShowSurvey);
        if (appConfig.getSurveyEnabled()) {
            imgSurvey.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intShowSurvey = new Intent(v.getContext(), SurveysActivity.class);
                    hostActivity.startActivity(intShowSurvey);
                }
            });
        } else {
            imgSurvey.setVisibility(View.GONE);
            lnrMenu.setWeightSum(lnrMenu.getWeightSum()-1);
        }

        final ImageButton imgBtnCntDet = (ImageButton)hostActivity.findViewById(R.id.btnShowMail);
        imgBtnCntDet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intShowContDet = new Intent(v.getContext(), ContactDetActivity.class);
                hostActivity.startActivity(intShowContDet);
            }
        });



        ImageButton imgBtnShowSettings = (ImageButton) hostActivity.findViewById(R.id.btnShowConfig);
        imgBtnShowSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intShowConfig = new Intent(v.getContext(),ConfigActivity.class);
                // Uses CLEARED_DATABASE_CACHE as the request code, so the host's onActivityResult
                // can tell this result apart.
                hostActivity.startActivityForResult(intShowConfig, CLEARED_DATABASE_CACHE);
            }
        });
    }
}
