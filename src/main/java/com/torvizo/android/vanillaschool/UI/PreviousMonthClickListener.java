/*
 * Click handler that moves the CalendarMonthActivity back one month. It steps the month, rebuilds
 * the grid and updates the selected date, in that order. It then looks up the date string at
 * lastPostion in CalendarMonthAdpt.dayString and shows the list for that date.
 */
package com.torvizo.android.vanillaschool.UI;

import android.view.View;

import com.torvizo.android.vanillaschool.calendar.CalendarMonthAdpt;

class PreviousMonthClickListener implements View.OnClickListener {
    final CalendarMonthActivity activity;

    PreviousMonthClickListener(CalendarMonthActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.setPreviousMonth();
        activity.refreshCalendar();
        activity.updateSelectedDate();
        String selectedGridDate = CalendarMonthAdpt.dayString.get(activity.lastPostion);
        activity.updateListView(selectedGridDate);
    }
}
