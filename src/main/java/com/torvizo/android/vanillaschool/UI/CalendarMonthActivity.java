/*
 * Shows one month as a grid and, below it, the titles of the items on the selected day. The screen
 * opens on today. onCreate builds the grid, loads the month's items through CalendarFeed on a
 * background task, picks the selected date and fills the day list. The month field is the one
 * calendar that the month buttons move, that refreshCalendar reads and that the background load
 * checks against. The adapter's static dayString list links a grid position to a day string. That
 * list also drives the choice of which day's items are listed.
 */
package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.calendar.CalendarFeed;
import com.torvizo.android.vanillaschool.calendar.CalendarItem;
import com.torvizo.android.vanillaschool.calendar.CalendarMonthAdpt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month's grid with the selected day's calendar items below it. It opens on today.
 */
public class CalendarMonthActivity extends Activity {

    /**
     * Titles and dates of the items in the day list, rebuilt on each updateListView call and kept
     * index by index in step.
     */
    ArrayList<String> desc = new ArrayList<String>();
    ArrayList<String> date = new ArrayList<String>();
    /**
     * Grid position of the selected day, found in CalendarMonthAdpt.dayString by getDatePosition.
     */
    int lastPostion;

    /**
     * The month on screen. It is moved in place by the month buttons and cloned before any
     * background work reads it.
     */
    private final Calendar month = Calendar.getInstance();
    private CalendarMonthAdpt adapter;
    /**
     * Items of the month on screen. They are emptied when the month changes and replaced when the
     * load for that same month finishes.
     */
    private List<CalendarItem> items = new ArrayList<CalendarItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_month);
        adapter = new CalendarMonthAdpt(this, month);
        GridView grid = (GridView) findViewById(R.id.gridCalendar);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new GridItemClickListener(this));
        findViewById(R.id.btnPrevMonth).setOnClickListener(new PreviousMonthClickListener(this));
        findViewById(R.id.btnNextMonth).setOnClickListener(new NextMonthClickListener(this));

        // refreshCalendar rebuilds the adapter's days before updateSelectedDate looks the selected
        // day up in them. The first list is filled from the still empty items and is filled again
        // when the load returns.
        refreshCalendar();
        updateSelectedDate();
        updateListView(CalendarMonthAdpt.dayString.get(lastPostion));
    }

    /**
     * Only moves month. The grid, title and items change once refreshCalendar runs.
     */
    void setPreviousMonth() {
        month.add(Calendar.MONTH, -1);
    }

    void setNextMonth() {
        month.add(Calendar.MONTH, 1);
    }

    /**
     * Rebuilds the grid for the month now shown and loads that month's items.
     */
    void refreshCalendar() {
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.txtMonthTitle)).setText(DateFormat.format("MMMM yyyy", month));
        // Empties the items so the day list never shows the last month's items while this month
        // loads.
        items = new ArrayList<CalendarItem>();
        // The task reads its own copy of the month, so a button press during the load cannot
        // change which month is requested or checked.
        final Calendar shown = (Calendar) month.clone();
        new AsyncTask<Void, Void, List<CalendarItem>>() {
            @Override
            protected List<CalendarItem> doInBackground(Void... args) {
                CalendarFeed feed = new CalendarFeed(CalendarMonthActivity.this,
                        DateFormat.format("MM", shown).toString(), DateFormat.format("yyyy", shown).toString());
                feed.fetchData(false);
                return feed.getItems();
            }

            @Override
            protected void onPostExecute(List<CalendarItem> loaded) {
                // A month left before its items came in keeps the items of the month now shown.
                if (shown.get(Calendar.MONTH) == month.get(Calendar.MONTH) && shown.get(Calendar.YEAR) == month.get(Calendar.YEAR)) {
                    items = loaded;
                    updateListView(CalendarMonthAdpt.dayString.get(lastPostion));
                }
            }
        }.execute();
    }

    /**
     * Selects today in today's month, else the first of the month shown.
     */
    void updateSelectedDate() {
        Calendar selected = Calendar.getInstance();
        // If today falls outside the month shown, the first of that month is selected instead. For
        // example, showing April while today is 20 March selects 1 April.
        if (selected.get(Calendar.MONTH) != month.get(Calendar.MONTH) || selected.get(Calendar.YEAR) != month.get(Calendar.YEAR)) {
            selected = (Calendar) month.clone();
            selected.set(Calendar.DAY_OF_MONTH, 1);
        }
        String strSelected = CalendarMonthAdpt.DAY_FORMAT.format(selected.getTime());
        adapter.setCurrentDate(strSelected);
        adapter.notifyDataSetChanged();
        // The grid position is kept so that a finished load can list the selected day again.
        lastPostion = getDatePosition(strSelected);
    }

    int getDatePosition(String day) {
        return CalendarMonthAdpt.dayString.indexOf(day);
    }

    /**
     * Lists the titles of the items on that day (yyyy-MM-dd).
     */
    void updateListView(String day) {
        desc = new ArrayList<String>();
        date = new ArrayList<String>();
        for (CalendarItem item : items) {
            // Matches by prefix, so an item dated "2024-03-05 09:00" is listed under the day
            // "2024-03-05".
            if (item.getItemDate().startsWith(day)) {
                desc.add(item.getTitle());
                date.add(item.getItemDate());
            }
        }
        ((ListView) findViewById(R.id.lstDayItems)).setAdapter(
                new ArrayAdapter<String>(this, R.layout.calendar_item_small, desc));
    }
}
