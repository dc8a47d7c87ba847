/*
 * Tests the database cache behind news categories, the file drive and the gallery, each test
 * against the stub server restarted over fresh data. Feeds store what they fetch in tables such as
 * Category, FileGroup and GalleryGroup, plus FetchCache rows whose cr_date records when; the tests
 * stop the server, age those stamps, switch connectivity or delete rows, then check whether the
 * next fetch is served from the cache or from the server. An entry counts as fresh under ten
 * minutes, expires while online, is fetched again once its groups are gone, and is emptied by
 * clearAllCache.
 */
package com.torvizo.android.vanillaschool.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.torvizo.android.vanillaschool.TestSchool;
import com.torvizo.android.vanillaschool.files.DriveFeed;
import com.torvizo.android.vanillaschool.files.FileGroup;
import com.torvizo.android.vanillaschool.files.SchoolDrive;
import com.torvizo.android.vanillaschool.gallery.GalleryFeed;
import com.torvizo.android.vanillaschool.newsoptions.NewsCatData;
import com.torvizo.android.vanillaschool.newsoptions.NewsCategories;
import com.torvizo.android.vanillaschool.util.CategoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
    /**
     * Starts the server over fresh data and resets the app's static state before each test, and
     * stops the server after it.
     */
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * A new NewsCatData each call means nothing in memory carries over, so between calls only the
     * database or the server can supply categories.
     */
    private NewsCategories fetchCategories() {
        NewsCatData data = new NewsCatData(activity, new NewsCategories());
        data.fetchData(false);
        return data.getNewsCategories();
    }

    static SQLiteDatabase db(Context context) {
        return JSADataBaseConn.getJsaDatabase(context).getWritableDatabase();
    }

    /** Makes every cache entry as old as the given number of minutes. */
    static void ageCache(Context context, int minutes) {
        // cr_date is in milliseconds, and the update hits every row: ageCache(context, 10) sets
        // each entry to now minus 600000.
        db(context).execSQL("update FetchCache set cr_date = ?", new Object[] {System.currentTimeMillis() - minutes * 60000L});
    }

    @Test
    public void categoriesComeFromTheCacheWhileItIsFreshAndKeepTheUsersChoice() throws Exception {
        assertEquals(3, fetchCategories().size());
        TestSchool.stopServer();
        // Stored only after the categories were cached, so the "1,3" read back comes from this
        // preference and not from the cached rows.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("disabledCat", "1,3").commit();
        // Nine minutes is still under the expiry, so the fetch below is answered from the cache
        // with the server stopped.
        ageCache(activity, 9);
        NewsCategories cached = fetchCategories();
        assertEquals(3, cached.size());
        assertEquals("Music", cached.get(1).getCategory());
        assertEquals("1,3", cached.getDisabled());
    }

    @Test
    public void anEntryExpiresAfterTenMinutesOnlineOnly() {
        fetchCategories();
        ageCache(activity, 10);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, an entry already ten minutes old still counts as cached.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(new DBCacheManager("CAT", "", "", activity).isCached());

        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Back online, the same entry counts as expired, and the check itself deletes both the
        // category rows and the cache row.
        assertFalse(new DBCacheManager("CAT", "", "", activity).isCached());
        assertEquals(0, DatabaseUtils.queryNumEntries(db(activity), "Category"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(activity), "FetchCache"));
    }

    @Test
    public void clearingAllCacheEmptiesEveryCachedTable() {
        fetchCategories();
        DBCacheManager.clearAllCache(activity);
        assertEquals(0, DatabaseUtils.queryNumEntries(db(activity), "Category"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(activity), "FetchCache"));
        assertEquals(3, fetchCategories().size());
    }

    @Test
    public void eachDisabledCategoryBecomesAHideCatParam() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        CategoryUtil.addDisabledCategories(activity, params);
        assertEquals(0, params.size());
        // The trailing comma yields no empty id, and the new pairs join a list that was still
        // empty.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("disabledCat", "3,7,").commit();
        CategoryUtil.addDisabledCategories(activity, params);
        assertEquals("[hide_cat[]=3, hide_cat[]=7]", params.toString());
    }

    /** The groups of the drive or the gallery, as "name:files" each. */
    private String driveGroups(boolean gallery) {
        SchoolDrive drive;
        if (gallery) {
            GalleryFeed feed = new GalleryFeed(activity);
            feed.fetchData(false);
            drive = feed.getSchoolDrive();
        } else {
            DriveFeed feed = new DriveFeed(activity);
            feed.fetchData(false);
            drive = feed.getSchoolDrive();
        }
        StringBuilder groups = new StringBuilder();
        for (FileGroup group : drive.getFileGroups()) {
            groups.append(group.getGroupName()).append(':').append(group.getAppFiles().size()).append(' ');
        }
        // trim drops the space appended after the last group.
        return groups.toString().trim();
    }

    @Test
    public void filesAndGalleriesComeFromTheCacheWhileItIsFresh() throws Exception {
        assertEquals("Handbooks:3 Letters:1", driveGroups(false));
        assertEquals("Sports day:2 Winter concert:1", driveGroups(true));
        TestSchool.stopServer();
        assertEquals("Handbooks:3 Letters:1", driveGroups(false));
        assertEquals("Sports day:2 Winter concert:1", driveGroups(true));
        // A feed built around a given SchoolDrive also reads its two groups from the cache while
        // the server is stopped.
        DriveFeed given = new DriveFeed(activity, new SchoolDrive());
        given.fetchData(false);
        assertEquals(2, given.getFileGroups().size());
    }

    @Test
    public void aCacheHoldingNoGroupsIsFetchedAgain() throws Exception {
        driveGroups(false);
        driveGroups(true);
        // Only the group rows go; the FetchCache entries stay, yet the next fetches go back to the
        // server.
        db(activity).execSQL("delete from FileGroup");
        db(activity).execSQL("delete from GalleryGroup");
        assertEquals("Handbooks:3 Letters:1", driveGroups(false));
        assertEquals("Sports day:2 Winter concert:1", driveGroups(true));
        // Two first fetches plus two refetches make 4 posts whose body starts request_type=files,
        // gallery ones included.
        assertEquals(4, TestSchool.requests().stream().filter(r -> r.startsWith("request_type=files")).count());
    }

    @Test
    public void anExpiredOrClearedCacheLeavesNoStaleGroups() {
        driveGroups(false);
        ageCache(activity, 10);
        driveGroups(false);
        // Still two groups after the expired refetch, so the old rows were replaced rather than
        // added to.
        assertEquals("Handbooks:3 Letters:1", driveGroups(false));
        DBCacheManager.clearAllCache(activity);
        driveGroups(false);
        // The same holds after clearAllCache.
        assertEquals("Handbooks:3 Letters:1", driveGroups(false));
    }
}
