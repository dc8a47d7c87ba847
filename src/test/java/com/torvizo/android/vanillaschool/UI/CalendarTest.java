/*
 * Drives the calendar's month screen under Robolectric against the stub server, with calendar.xml
 * rewritten before each test so its four items are dated relative to the current month and the
 * checks hold on any day. Helpers open the month view from the dock, tap a cell by its yyyy-MM-dd
 * text, and read back the listed titles, the month title and the highlighted cell. The grid's days
 * are read from the adapter's static dayString, which holds the month built last, so each helper
 * sees whatever month the screen moved to.
 */
package com.torvizo.android.vanillaschool.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvizo.android.vanillaschool.R;
import com.torvizo.android.vanillaschool.TestSchool;
import com.torvizo.android.vanillaschool.calendar.CalendarMonthAdpt;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    @Rule
    public final TestSchool.Running school = new TestSchool.Running();

    private final YearMonth thisMonth = YearMonth.now();

    @Before
    public void setUp() throws Exception {
        YearMonth next = thisMonth.plusMonths(1);
        // Runs after the rule's before, which has already copied the sample data to school.data;
        // two items share day 3 so that one day lists several, and one falls in the next month.
        Files.write(school.data.resolve("calendar.xml"), ("<calendar>" + item(1, "Assembly", thisMonth.atDay(3))
                + item(2, "Bake sale", thisMonth.atDay(3)) + item(3, "Sports practice", thisMonth.atDay(24))
                + item(4, "Term starts", next.atDay(5)) + "</calendar>").getBytes(StandardCharsets.UTF_8));
    }

    private static String item(int id, String title, LocalDate day) {
        // For a day D this writes item_date "D 09:00:00" and end_date "D 10:00:00", LocalDate
        // printing D as yyyy-MM-dd, and marks the item as not all-day.
        return "<item id=\"" + id + "\"><title>" + title + "</title><content>-</content><item_date>" + day
                + " 09:00:00</item_date><end_date>" + day + " 10:00:00</end_date><is_all_day>0</is_all_day></item>";
    }

    static CalendarMonthActivity monthView() {
        CalendarDockActivity dock = MainScreenTest.start(CalendarDockActivity.class);
        dock.findViewById(R.id.btnMonthView).performClick();
        // Under Robolectric the click only records the intent, so the test checks its target and
        // builds the month activity from it.
        Intent intent = shadowOf(dock).getNextStartedActivity();
        assertEquals(CalendarMonthActivity.class.getName(), intent.getComponent().getClassName());
        return FilesGalleryTest.open(CalendarMonthActivity.class, intent);
    }

    static GridView grid(CalendarMonthActivity month) {
        return (GridView) month.findViewById(R.id.gridCalendar);
    }

    /** Taps the cell of that day, as yyyy-MM-dd, and returns the titles listed. */
    static List<String> tap(CalendarMonthActivity month, String day) {
        // The day must be in the grid now shown; indexOf returns -1 otherwise and getView fails.
        int position = CalendarMonthAdpt.dayString.indexOf(day);
        GridView grid = grid(month);
        // A cell built by getView carries the day as its tag, so the click passes a view tagged
        // like a real one.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Runs the work posted to the main looper, so the day's list is filled before it is read.
        TestSchool.idle();
        return titles(month);
    }

    static List<String> titles(CalendarMonthActivity month) {
        ListAdapter items = ((ListView) month.findViewById(R.id.lstDayItems)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add((String) items.getItem(i));
        }
        return titles;
    }

    static String selectedDay(CalendarMonthActivity month) {
        GridView grid = grid(month);
        String selected = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ColorDrawable) grid.getAdapter().getView(i, null, grid).getBackground()).getColor() != Color.TRANSPARENT) {
                // Fails as soon as a second cell is highlighted, so the result is the one selected
                // day or null.
                assertEquals(null, selected);
                selected = CalendarMonthAdpt.dayString.get(i);
            }
        }
        return selected;
    }

    static String title(CalendarMonthActivity month) {
        return ((TextView) month.findViewById(R.id.txtMonthTitle)).getText().toString();
    }

    @Test
    public void theMonthOpensOnTodayAndListsEachDaysItems() {
        CalendarMonthActivity month = monthView();
        assertEquals(LocalDate.now().toString(), selectedDay(month));
        assertEquals(List.of("Assembly", "Bake sale"), tap(month, thisMonth.atDay(3).toString()));
        assertEquals(thisMonth.atDay(3).toString(), selectedDay(month));
        assertEquals(List.of("Sports practice"), tap(month, thisMonth.atDay(24).toString()));
        assertEquals(List.of(), tap(month, thisMonth.atDay(10).toString()));

        String shown = title(month);
        next(month);
        // Moving to another month selects that month's first day.
        assertEquals(thisMonth.plusMonths(1).atDay(1).toString(), selectedDay(month));
        assertEquals(List.of("Term starts"), tap(month, thisMonth.plusMonths(1).atDay(5).toString()));
        month.findViewById(R.id.btnPrevMonth).performClick();
        TestSchool.idle();
        assertEquals(shown, title(month));
        assertEquals(List.of("Sports practice"), tap(month, thisMonth.atDay(24).toString()));
    }

    /** The month the grid shows: its eighth cell is always in it. */
    static YearMonth shown() {
        // The eighth cell opens the second week, a Sunday between day 2 and day 8: a month
        // starting on Saturday puts day 2 there, one starting on Sunday day 8.
        return YearMonth.parse(CalendarMonthAdpt.dayString.get(7).substring(0, 7));
    }

    static void next(CalendarMonthActivity month) {
        month.findViewById(R.id.btnNextMonth).performClick();
        TestSchool.idle();
    }

    @Test
    public void theGridFillsItsFirstAndLastWeeksWithTheNeighbouringMonthsGreyed() {
        CalendarMonthActivity month = monthView();
        List<String> days = CalendarMonthAdpt.dayString;
        // getValue runs from Monday 1 to Sunday 7, so % 7 counts the days back to Sunday: a month
        // starting on Wednesday steps back 3, one starting on Sunday 0.
        LocalDate sunday = thisMonth.atDay(1).minusDays(thisMonth.atDay(1).getDayOfWeek().getValue() % 7);
        assertEquals(0, days.size() % 7);
        // The last row begins no later than the month's last day, so no row lies wholly in the
        // next month.
        assertTrue(LocalDate.parse(days.get(days.size() - 7)).isBefore(thisMonth.atEndOfMonth().plusDays(1)));
        for (int i = 0; i < days.size(); i++) {
            LocalDate day = sunday.plusDays(i);
            assertEquals(day.toString(), days.get(i));
            TextView cell = (TextView) grid(month).getAdapter().getView(i, null, grid(month));
            assertEquals(String.valueOf(day.getDayOfMonth()), cell.getText().toString());
            assertEquals(YearMonth.from(day).equals(thisMonth) ? Color.BLACK : Color.GRAY, cell.getCurrentTextColor());
        }
    }

    @Test
    public void tappingADayOfANeighbouringMonthMovesToThatMonthWithTheDaySelected() {
        CalendarMonthActivity month = monthView();
        // A month that ends on a Saturday has no days of the next month in its grid.
        while (CalendarMonthAdpt.dayString.get(CalendarMonthAdpt.dayString.size() - 1).startsWith(shown().toString())) {
            next(month);
        }
        YearMonth before = shown();
        String nextDay = CalendarMonthAdpt.dayString.get(CalendarMonthAdpt.dayString.size() - 1);
        tap(month, nextDay);
        assertEquals(before.plusMonths(1), shown());
        assertEquals(nextDay, selectedDay(month));

        // A month starting on Sunday has no leading days, so move on until the first cell belongs
        // to the month before.
        while (CalendarMonthAdpt.dayString.get(0).startsWith(shown().toString())) {
            next(month);
        }
        before = shown();
        String previousDay = CalendarMonthAdpt.dayString.get(0);
        tap(month, previousDay);
        assertEquals(before.minusMonths(1), shown());
        assertEquals(previousDay, selectedDay(month));
    }

    @Test
    public void aMonthSeenBeforeShowsItsItemsFromTheCacheWithTheServerStopped() throws Exception {
        monthView();
        TestSchool.stopServer();
        // The first view filled the database cache; newProcess drops only the static handles, so
        // the stored rows survive for the second view.
        TestSchool.newProcess();
        CalendarMonthActivity month = monthView();
        assertEquals(List.of("Assembly", "Bake sale"), tap(month, thisMonth.atDay(3).toString()));
    }
}
