/*
 * Robolectric tests that drive the main screen, the add-assignment and add-to-do screens and the
 * assignment sheet through taps and dialogs. They then check Realm days, the to-do list and the
 * calendar held by host. seed inserts the Math class before each test and keeps its start day as
 * monday; other days are made by adding days to a clone of it. addTodo and pageOf are static so
 * other tests can reuse them, and ClassJobsTest calls addTodo.
 */
package me.brinora.spiral;

import android.app.TimePickerDialog;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.calendar.model.Event;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import io.realm.Realm;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AssignmentTodoJobsTest extends HostTest {
    /**
     * Holds the start of the seeded Math event; tests clone it before adding days, so this value
     * stays the same throughout a test.
     */
    Calendar monday;

    @Before
    public void seed() throws Exception {
        Event math = host.seedMath();
        monday = Calendar.getInstance();
        // The event's start DateTime value is in epoch milliseconds, which is what setTimeInMillis
        // takes.
        monday.setTimeInMillis(math.getStart().getDateTime().getValue());
    }

    /**
     * The count is read from the adapter, not from the visible children, so it includes rows that
     * are off screen.
     */
    static int todoCount(DaysOverview main) {
        return ((RecyclerView) main.findViewById(R.id.todos)).getAdapter().getItemCount();
    }

    @Test
    public void addAssignmentThroughTheClassChooserMarksClassDaysAndFilesIt() throws Exception {
        DaysOverview main = openMain();
        main.findViewById(R.id.assignment).performClick();
        // The class chooser is the most recent dialog, and the seeded Math class must be its first
        // item.
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Math", chooser.getItems().get(0).toString());
        Host.tapItem(chooser, 0);
        // The intent the tap started carries the chosen class into the AddAssignment screen built
        // here.
        AddAssignment screen = Robolectric.buildActivity(AddAssignment.class, shadowOf(main).getNextStartedActivity()).setup().get();

        AddAssignment.ClassDecorator marks = new AddAssignment.ClassDecorator(screen, "Math");
        Calendar tuesday = (Calendar) monday.clone();
        tuesday.add(Calendar.DAY_OF_MONTH, 1);
        // The decorator marks days when Math meets: the seeded Monday is marked and the next day,
        // Tuesday, is not.
        assertTrue(marks.shouldDecorate(CalendarDay.from(monday)));
        assertFalse(marks.shouldDecorate(CalendarDay.from(tuesday)));

        screen.onDateSelected((MaterialCalendarView) screen.findViewById(R.id.calendarView), CalendarDay.from(monday), true);
        // Picking a class day sets the due time to the class start, shown with an unpadded minute,
        // as "9:0".
        assertEquals("9:0 (class time, click to change)", ClassJobsTest.text(screen, R.id.dueat));
        // Enroll stays disabled until a title is entered on the next line.
        assertFalse(screen.findViewById(R.id.enroll).isEnabled());
        ((TextView) screen.findViewById(R.id.title)).setText("Essay");
        screen.findViewById(R.id.enroll).performClick();
        host.settle();

        assertTrue(screen.isFinishing());
        RealmDay day = Realm.getDefaultInstance().where(RealmDay.class).equalTo("name", EventsStorage.dateFormat.format(monday.getTime())).findFirst();
        // The assignment is expected at index 1 of that day's events sorted by time.
        assertEquals("Math assignment: Essay", day.getEvents().sort("time").get(1).getSummary());
        // The new assignment also counts as one row of the to-do list.
        assertEquals(1, todoCount(main));
        assertEquals(1, EventsStorage.getHomework("Math").size());
    }

    /** Adds a to-do at 18:30 of that day through the main screen's to-do button. */
    static AddTodo addTodo(DaysOverview main, Calendar day, String title) {
        // Each call clicks the main screen's to-do button, so the next started activity is the
        // AddTodo screen built below.
        main.findViewById(R.id.todo).performClick();
        AddTodo screen = Robolectric.buildActivity(AddTodo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.onDateSelected((MaterialCalendarView) screen.findViewById(R.id.calendarView), CalendarDay.from(day), true);
        // Clicking the due line opens a TimePickerDialog, which becomes the latest dialog.
        screen.findViewById(R.id.dueat).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // The label confirms the picked time before the title is entered.
        assertEquals("18:30 (click to change)", ClassJobsTest.text(screen, R.id.dueat));
        ((TextView) screen.findViewById(R.id.title)).setText(title);
        screen.findViewById(R.id.enroll).performClick();
        // The screen is returned without waiting, so callers settle before they check results or
        // whether it finished.
        return screen;
    }

    @Test
    public void addTodoFilesItOnADayWithNoClass() throws Exception {
        DaysOverview main = openMain();
        Calendar saturday = (Calendar) monday.clone();
        // Adding five days to monday gives Saturday, a day with no Math class.
        saturday.add(Calendar.DAY_OF_MONTH, 5);
        addTodo(main, saturday, "Laundry");
        host.settle();

        String name = EventsStorage.dateFormat.format(saturday.getTime());
        // The day's first text row holds the title with a leading space.
        assertEquals(" Laundry", Host.texts(pageOf(main, name)).get(0));
        assertEquals(1, todoCount(main));
    }

    @Test
    public void todoRowsShowTheirOwnStateWhenAnEarlierTodoIsAdded() throws Exception {
        Event read = host.insert("Todo: Read", Host.day(2, 8, 0), 2, null, null);
        // Only Write is created with the description "Complete"; Read has none.
        host.insert("Todo: Write", Host.day(3, 8, 0), 2, "Complete", null);
        DaysOverview main = openMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        host.settle();
        // Laundry falls on an earlier day than Read and Write, so it is expected to take the first
        // row and push the other two down.
        addTodo(main, Host.day(1, 0, 0), "Laundry");
        host.settle();

        RecyclerView todos = (RecyclerView) main.findViewById(R.id.todos);
        for (int i = 0; i < 3; i++) {
            View row = todos.getChildAt(i);
            // After that shift only row 2, Write, should be ticked and struck through; a row that
            // kept the state of its old position would fail here.
            assertEquals(i == 2, ((CheckBox) row.findViewById(R.id.check)).isChecked());
            assertEquals(i == 2, (((TextView) row.findViewById(R.id.title)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        // The stored state of Read must also stay not complete.
        assertFalse(Realm.getDefaultInstance().where(RealmEvent.class).equalTo("id", read.getId()).findFirst().realmGet$todo().isComplete());
    }

    @Test
    public void tickingATodoKeepsItStrikesItAndWritesTheDescription() throws Exception {
        Event todo = host.insert("Todo: Read", Host.day(2, 8, 0), 2, null, null);
        DaysOverview main = openMain();
        // pageOf turns the pager to Read's day so its row can be clicked.
        View row = pageOf(main, EventsStorage.dateFormat.format(Host.day(2, 0, 0).getTime()));
        ((CheckBox) row.findViewById(R.id.check)).performClick();
        host.settle();

        assertTrue(Realm.getDefaultInstance().where(RealmEvent.class).equalTo("id", todo.getId()).findFirst().realmGet$todo().isComplete());
        assertTrue((((TextView) row.findViewById(R.id.title)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Ticking writes "Complete" as the event's description on the calendar.
        assertEquals("Complete", host.calendar.events().get("primary", todo.getId()).execute().getDescription());
    }

    @Test
    public void assignmentSheetTogglesCompleteAndDeletesEverywhere() throws Exception {
        // The description "Notes:Bring ID;\n" should appear on the sheet as the note "Bring ID".
        Event essay = host.insert("Math assignment: Essay", Host.day(3, 23, 0), 2, "Notes:Bring ID;\n", null);
        DaysOverview main = openMain();
        Host.tapRow(pageOf(main, EventsStorage.dateFormat.format(Host.day(3, 0, 0).getTime())), " Essay");
        host.settle();
        View sheet = Host.sheet(main, AssignmentBottomSheetFragment.class).getView();
        assertEquals(Arrays.asList(" Essay", "Bring ID"), Arrays.asList(Host.texts(sheet).get(0), Host.texts(sheet).get(2)));
        // Either day count is accepted, because the relative label can come out either way
        // depending on when the test runs.
        assertTrue(Host.texts(sheet).get(1).startsWith("Due 2 days from now") || Host.texts(sheet).get(1).startsWith("Due 3 days from now"));

        CheckBox complete = (CheckBox) sheet.findViewById(R.id.check);
        complete.performClick();
        host.settle();
        // Ticking keeps the notes line and adds "Complete;"; unticking replaces it with "Not
        // done;".
        assertEquals("Notes:Bring ID;\nComplete;", host.calendar.events().get("primary", essay.getId()).execute().getDescription());
        complete.performClick();
        host.settle();
        assertEquals("Notes:Bring ID;\nNot done;", host.calendar.events().get("primary", essay.getId()).execute().getDescription());

        // Delete must remove the assignment from the pager, the to-do list, the class homework and
        // the server.
        Host.find(sheet, "Delete").performClick();
        host.settle();
        assertEquals(null, Host.find(main.findViewById(R.id.list), " Essay"));
        assertEquals(0, todoCount(main));
        assertEquals(0, EventsStorage.getHomework("Math").size());
        try {
            host.calendar.events().get("primary", essay.getId()).execute();
            fail("still on the server");
        } catch (GoogleJsonResponseException e) {
            // A get for the deleted id must fail with HTTP 404.
            assertEquals(404, e.getStatusCode());
        }
    }

    /** Turns the day pager to the named day and gives its page. */
    static View pageOf(DaysOverview main, String day) {
        me.brinora.spiral.Views.VerticalViewPager pager = (me.brinora.spiral.Views.VerticalViewPager) main.findViewById(R.id.list);
        // The page index is the day's position among all days sorted by name.
        int position = Realm.getDefaultInstance().where(RealmDay.class).findAllSorted("name").indexOf(
                Realm.getDefaultInstance().where(RealmDay.class).equalTo("name", day).findFirst());
        // The jump is not animated, and idling the main looper lets the pager create that page's
        // fragment before the search.
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The page is matched through the "day" argument of its DayView fragment.
            if (f instanceof me.brinora.spiral.Fragments.DayView && day.equals(f.getArguments().getString("day"))) {
                return f.getView();
            }
        }
        // Fails the test when no fragment shows that day.
        throw new AssertionError("no page for " + day);
    }
}
