package com.torvizo.android.vanillaschool.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The cells of one month's grid, a day each, weeks starting on Sunday. The first and last weeks
 * are filled with the days of the neighbouring months. Every cell's day is in dayString as
 * yyyy-MM-dd.
 */
public class CalendarMonthAdpt extends BaseAdapter {

	public static List<String> dayString = new ArrayList<String>();

	public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	static final int SELECTED_COLOUR = Color.rgb(255, 204, 102);

	private Context mContext;
	private Calendar mMonth;
	private String mCurrentDate;

	public CalendarMonthAdpt(Context context, Calendar month) {
		mContext = context;
		mMonth = month;
		refreshDays();
	}

	/**
	 * Rebuilds dayString for the month the calendar given to the constructor now holds.
	 */
	public void refreshDays() {
		dayString.clear();
		Calendar day = (Calendar) mMonth.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Back to the Sunday that starts the first week, on to the Saturday that ends the last.
		day.add(Calendar.DAY_OF_MONTH, -leading);
		int cells = (leading + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			dayString.add(DAY_FORMAT.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public void setCurrentDate(String date) {
		mCurrentDate = date;
	}

	public void setSelected(View view) {
		mCurrentDate = (String) view.getTag();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = (TextView) LayoutInflater.from(mContext).inflate(R.layout.calendar_day, parent, false);
		}
		String date = dayString.get(position);
		cell.setTag(date);
		cell.setText(String.valueOf(Integer.parseInt(date.substring(8))));
		// Days of the neighbouring months are greyed.
		boolean inMonth = Integer.parseInt(date.substring(5, 7)) == mMonth.get(Calendar.MONTH) + 1;
		cell.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
		cell.setBackgroundColor(date.equals(mCurrentDate) ? SELECTED_COLOUR : Color.TRANSPARENT);
		return cell;
	}
}
