package com.torvizo.android.vanillaschool.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.util.MenuUtil;

/**
 * The calendar screen that the menu opens: the menu bar and a button to the month view.
 */
public class CalendarDockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_dock);
        MenuUtil.setUpButtons(this);
        findViewById(R.id.btnMonthView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CalendarDockActivity.this, CalendarMonthActivity.class));
            }
        });
    }
}
