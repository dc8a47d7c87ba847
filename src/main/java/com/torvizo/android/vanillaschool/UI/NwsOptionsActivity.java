/*
 * Lists the news categories loaded through NewsCatData, using a NewsCatAdp. However the screen is
 * left, finish puts in the result whether the adapter cleared the database cache. The caller reads
 * this under CLEARED_DATABASE_CACHE_DATA.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.newsoptions.NewsCatAdp;
import com.torvizo.android.vanillaschool.newsoptions.NewsCatData;
import com.torvizo.android.vanillaschool.newsoptions.NewsCategories;
import com.torvizo.android.vanillaschool.newsoptions.NewsCategory;
import com.torvizo.android.vanillaschool.util.MenuUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the news categories, each ticked unless the user turned it off. Leaving it tells the
 * caller whether the cache was cleared.
 */
public class NwsOptionsActivity extends Activity {

    /**
     * Stays null until the categories have loaded, which finish allows for.
     */
    private NewsCatAdp mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.txtListTitle)).setText(R.string.news_options);
        new LoadCategories().execute();
    }

    /**
     * Overridden so that every way of leaving, the back button included, sets the result before
     * the screen closes.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        // Leaving before the categories load reports false, since no adapter could have cleared
        // the cache.
        data.putExtra(MenuUtil.CLEARED_DATABASE_CACHE_DATA, mAdapter != null && mAdapter.isDBCacheCleared());
        setResult(RESULT_OK, data);
        super.finish();
    }

    private class LoadCategories extends AsyncTask<Void, Void, NewsCategories> {
        @Override
        protected NewsCategories doInBackground(Void... args) {
            NewsCatData data = new NewsCatData(NwsOptionsActivity.this, new NewsCategories());
            data.fetchData(false);
            return data.getNewsCategories();
        }

        @Override
        protected void onPostExecute(NewsCategories categories) {
            List<NewsCategory> list = new ArrayList<NewsCategory>();
            // Copies the categories by index into a List, the form NewsCatAdp takes.
            for (int i = 0; i < categories.size(); i++) {
                list.add(categories.get(i));
            }
            mAdapter = new NewsCatAdp(NwsOptionsActivity.this, list);
            ((ListView) findViewById(R.id.lstItems)).setAdapter(mAdapter);
        }
    }
}
