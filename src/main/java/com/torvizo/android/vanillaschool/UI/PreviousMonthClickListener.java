package com.torvizo.android.vanillaschool.UI;

import android.view.View;

class PreviousMonthClickListener implements View.OnClickListener {
    final CalendarMonthActivity activity;

    PreviousMonthClickListener(CalendarMonthActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // The month must change before the grid is rebuilt and the selection reapplied.
        activity.setPreviousMonth();
        activity.refreshCalendar();
        activity.updateSelectedDate();
    }
}
