package com.torvizo.android.vanillaschool.UI;

import android.view.View;
import android.widget.AdapterView;

import com.torvizo.android.vanillaschool.calendar.CalendarMonthAdpt;

import java.util.ArrayList;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarMonthActivity activity;

    GridItemClickListener(CalendarMonthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Both lists start empty on every click.
        activity.desc = new ArrayList<String>();
        activity.date = new ArrayList<String>();

        // Select the clicked cell
        ((CalendarMonthAdpt) parent.getAdapter()).setSelected(v);
        String selectedGridDate = CalendarMonthAdpt.dayString.get(position);
        // Keeps the third dash-separated field without its leading zeros, so 05 gives 5. An
        // all-zero field becomes empty and parseInt throws.
        String gridvalueString = selectedGridDate.split("-")[2].replaceFirst("^0*", "");
        int gridvalue = Integer.parseInt(gridvalueString);

        // If we clicked a day from the previous month,
        // navigate to the previous month and select that day
        if (gridvalue > 10 && (position < 8)) {
            ((CalendarMonthAdpt) parent.getAdapter()).setCurrentDate(selectedGridDate);
            activity.setPreviousMonth();
            activity.refreshCalendar();
        // If we clicked a day from the next month,
        // navigate to the next month and select that day
        } else if (gridvalue < 7 && (position > 28)) {
            ((CalendarMonthAdpt) parent.getAdapter()).setCurrentDate(selectedGridDate);
            activity.setNextMonth();
            activity.refreshCalendar();
        }

        // Recomputed because after a month change the same date sits in another cell.
        activity.lastPostion = activity.getDatePosition(selectedGridDate);
        ((CalendarMonthAdpt) parent.getAdapter()).setSelected(v);
        selectedGridDate = CalendarMonthAdpt.dayString.get(activity.lastPostion);
        activity.updateListView(selectedGridDate);
    }
}
