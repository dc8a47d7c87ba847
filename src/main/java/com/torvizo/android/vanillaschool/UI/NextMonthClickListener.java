/*
 * Click handler that moves the CalendarMonthActivity forward one month. It steps the month,
 * rebuilds the grid and updates the selected date, in that order. It then reads the date string at
 * lastPostion from CalendarMonthAdpt.dayString and shows the list for that date.
 */
package com.torvizo.android.vanillaschool.UI;

import android.view.View;

import com.torvizo.android.vanillaschool.calendar.CalendarMonthAdpt;

class NextMonthClickListener implements View.OnClickListener {
    final CalendarMonthActivity activity;

    NextMonthClickListener(CalendarMonthActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.setNextMonth();
        activity.refreshCalendar();
        activity.updateSelectedDate();
        String selectedGridDate = CalendarMonthAdpt.dayString.get(activity.lastPostion);
        activity.updateListView(selectedGridDate);
    }
}
