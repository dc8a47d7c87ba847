/*
 * Holds one calendar entry exactly as it was constructed: the six values are set once by the
 * constructor and only read back through getters, with no setters, parsing or checks.
 */
package com.torvizo.android.vanillaschool.calendar;

/**
 * One item of the school's calendar. Dates are "yyyy-MM-dd HH:mm:ss" text, as the server sends
 * them.
 */
public class CalendarItem {
	private String mEventId;
	private String mTitle;
	private String mContent;
	private String mItemDate;
	private String mEndDate;
	/**
	 * Boxed, so it can hold null, and getIsAllDay hands that null back unchanged; unboxing it into
	 * a boolean would then throw.
	 */
	private Boolean mIsAllDay;

	public CalendarItem(String eventId, String title, String content, String itemDate,
			String endDate, Boolean isAllDay) {
		mEventId = eventId;
		mTitle = title;
		mContent = content;
		mItemDate = itemDate;
		mEndDate = endDate;
		mIsAllDay = isAllDay;
	}

	public String getEventId() {
		return mEventId;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getContent() {
		return mContent;
	}
	public String getItemDate() {
		return mItemDate;
	}
	public String getEndDate() {
		return mEndDate;
	}
	public Boolean getIsAllDay() {
		return mIsAllDay;
	}
}
