/*
 * Robolectric tests for creating, showing, editing and removing a class, and for screens that
 * cannot reach the calendar. They drive each screen through taps and dialogs, then compare Realm
 * days and the events on the calendar held by host against expected values. openMathSheet and edit
 * open the class sheet from the day pager. pickTimes fills in the time range and weekday dialogs,
 * weekdaysUntil builds the expected day names, and daysHolding reads the stored days that hold a
 * class.
 */
package me.brinora.spiral;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.api.services.calendar.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;
import uz.shift.colorpicker.LineColorPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassJobsTest extends HostTest {

    @Test
    public void createClassAsksTheSemesterEndThenFilesItOnItsWeekdays() throws Exception {
        DaysOverview main = openMain();
        main.findViewById(R.id.classes).performClick();
        CreateClass screen = Robolectric.buildActivity(CreateClass.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) screen.findViewById(R.id.title)).setText("Math");
        // With only a title entered, Enroll stays disabled until times and weekdays are picked.
        assertFalse(screen.findViewById(R.id.enroll).isEnabled());
        // Weekday indexes 0 and 2 mean Monday and Wednesday.
        pickTimes(screen, screen.findViewById(R.id.times), 9, 0, 9, 50, 0, 2);
        LineColorPicker picker = (LineColorPicker) screen.findViewById(R.id.picker);
        // If the picker has one equal-width swatch per event colour, 2.5 widths is the middle of
        // the third swatch; the series is later expected with colour id "3".
        float x = picker.getWidth() * 2.5f / DaysOverview.colors.getEvent().size();
        // A down and an up at the same point make a tap that selects the swatch.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        TextView location = (TextView) screen.findViewById(R.id.location);
        location.setText("1 Main St");
        // The location is confirmed with the IME Done action.
        location.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((TextView) screen.findViewById(R.id.room)).setText("101");
        ((TextView) screen.findViewById(R.id.professor)).setText("Smith");
        ((TextView) screen.findViewById(R.id.notes)).setText("Quiz");
        assertEquals("09:00 to 09:50", ((TextView) screen.findViewById(R.id.classtime)).getText().toString());
        assertTrue(screen.findViewById(R.id.enroll).isEnabled());
        ((TextView) screen.findViewById(R.id.title)).setText("");
        // Clearing the title disables Enroll again, even though the other fields are filled.
        assertFalse(screen.findViewById(R.id.enroll).isEnabled());
        ((TextView) screen.findViewById(R.id.title)).setText("Math");

        // Enroll first asks for the semester end in a DatePickerDialog.
        screen.findViewById(R.id.enroll).performClick();
        Calendar end = Host.day(27, 0, 0);
        DatePickerDialog semester = (DatePickerDialog) ShadowDialog.getLatestDialog();
        semester.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        semester.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        host.settle();

        assertTrue(screen.isFinishing());
        // Math must be on exactly the Mondays and Wednesdays from today through the chosen end.
        assertEquals(weekdaysUntil(end, Calendar.MONDAY, Calendar.WEDNESDAY), daysHolding("Math"));
        Event series = host.calendar.events().list("primary").execute().getItems().get(0);
        assertEquals("3", series.getColorId());
        assertEquals("1 Main St", series.getLocation());
        // The description begins with the location line, followed by one "Key:value;" line for
        // each detail.
        assertEquals("1 Main St\nAddress:1 Main St;\nRoom:101;\nProfessor:Smith;\nNotes:Quiz;\n", series.getDescription());
    }

    /** Opens the main screen and taps the first Math row of the day pager. */
    DaysOverview openMathSheet() {
        DaysOverview main = openMain();
        // tapRow opens the sheet of the first row titled Math.
        Host.tapRow(main.findViewById(R.id.list), "Math");
        host.settle();
        return main;
    }

    @Test
    public void classSheetShowsDetailsAndAssignments() throws Exception {
        host.seedMath();
        host.insert("Math assignment: Essay", Host.day(3, 23, 0), 2, null, null);
        DaysOverview main = openMathSheet();
        View sheet = Host.sheet(main, ClassBottomSheetFragment.class).getView();
        // The sheet lists its details in layout order, followed by the class's assignment rows.
        assertEquals(Arrays.asList("Math", "09:00 to 09:50", "1 Main St", "Room: 101", "Professor: Smith",
                "Bring a calculator", " Essay"), Host.texts(sheet).subList(0, 7));

        Host.find(sheet, "Add assignment").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAssignment.class.getName(), next.getComponent().getClassName());
        // The class name travels to AddAssignment under the "class" extra.
        assertEquals("Math", next.getStringExtra("class"));
    }

    @Test
    public void editClassIsPrefilledAndReplacesTheOldRows() throws Exception {
        host.seedMath();
        Calendar end = Host.day(27, 0, 0);
        // The semester start and end are stored in the "semester" preferences, and the edited
        // class is expected through that end.
        main().getSharedPreferences("semester", 0).edit().putString("start", EventsStorage.dateFormat.format(Host.day(0, 0, 0).getTime()))
                .putString("end", EventsStorage.dateFormat.format(end.getTime())).commit();
        DaysOverview main = openMathSheet();
        Host.find(Host.sheet(main, ClassBottomSheetFragment.class).getView(), "Edit").performClick();
        EditClass screen = Robolectric.buildActivity(EditClass.class, shadowOf(main).getNextStartedActivity()).setup().get();
        host.settle();
        // Every field of the edit screen is expected to be filled with the seeded class's values.
        assertEquals(Arrays.asList("Math", "09:00 to 09:50", "Monday, Wednesday", "1 Main St", "101", "Smith", "Bring a calculator"),
                Arrays.asList(text(screen, R.id.title), text(screen, R.id.classtime), text(screen, R.id.classdate),
                        text(screen, R.id.location), text(screen, R.id.room), text(screen, R.id.professor), text(screen, R.id.notes)));

        ((TextView) screen.findViewById(R.id.title)).setText("");
        assertFalse(screen.findViewById(R.id.enroll).isEnabled());
        ((TextView) screen.findViewById(R.id.title)).setText("Math");
        // Moves the class to 10:00 to 10:50 on Tuesday and Thursday, indexes 1 and 3.
        pickTimes(screen, screen.findViewById(R.id.times), 10, 0, 10, 50, 1, 3);
        screen.findViewById(R.id.enroll).performClick();
        host.settle();

        assertTrue(screen.isFinishing());
        List<String> expected = weekdaysUntil(end, Calendar.TUESDAY, Calendar.THURSDAY);
        assertEquals(expected, daysHolding("Math"));
        // The number of class periods equals the expected days, so no Monday or Wednesday rows
        // remain.
        assertEquals(expected.size(), Realm.getDefaultInstance().where(RealmClassPeriod.class).findAll().size());
    }

    @Test
    public void removeClassDeletesTheSeriesAndEveryLocalRow() throws Exception {
        host.seedMath();
        DaysOverview main = openMathSheet();
        Host.find(Host.sheet(main, ClassBottomSheetFragment.class).getView(), "Remove").performClick();
        host.settle();

        assertEquals(new ArrayList<String>(), daysHolding("Math"));
        assertFalse(EventsStorage.getClasses().contains("Math"));
        // Remove also deletes the series from the calendar.
        assertTrue(host.calendar.events().list("primary").execute().getItems().isEmpty());
        assertEquals(null, Host.find(main.findViewById(R.id.list), "Math"));
    }

    /** Taps the class's row on the day pager, then Edit on its sheet, and waits for the fetch. */
    EditClass edit(DaysOverview main, String name) {
        Host.tapRow(main.findViewById(R.id.list), name);
        host.settle();
        Host.find(Host.sheet(main, ClassBottomSheetFragment.class).getView(), "Edit").performClick();
        EditClass screen = Robolectric.buildActivity(EditClass.class, shadowOf(main).getNextStartedActivity()).setup().get();
        host.settle();
        return screen;
    }

    @Test
    public void editClassShowsASingleEventsWeekdayAndClosesOnceItIsGone() throws Exception {
        Event physics = host.insert("Physics", Host.day(1, 9, 0), 50, null, null);
        DaysOverview main = openMain();
        EditClass screen = edit(main, "Physics");
        assertFalse(screen.isFinishing());
        // For a single event, the weekday line shows that day's full weekday name.
        assertEquals(new SimpleDateFormat("EEEE").format(Host.day(1, 0, 0).getTime()), text(screen, R.id.classdate));

        // The event is deleted on the server behind the app; opening edit again should close the
        // screen at once.
        host.calendar.events().delete("primary", physics.getId()).execute();
        assertTrue(edit(main, "Physics").isFinishing());
    }

    @Test
    public void offlineScreensSaySoAndStayOpen() throws Exception {
        host.seedMath();
        DaysOverview main = openMain();
        EditClass screen = edit(main, "Math");
        // With the server stopped, saving the edit fails, shows the toast and leaves the screen
        // open.
        host.server.stop();
        screen.findViewById(R.id.enroll).performClick();
        host.settle();
        assertFalse(screen.isFinishing());
        assertEquals("Could not reach your calendar", ShadowToast.getTextOfLatestToast());
        // Opening edit while offline closes the screen.
        assertTrue(edit(main, "Math").isFinishing());

        main.findViewById(R.id.classes).performClick();
        CreateClass create = Robolectric.buildActivity(CreateClass.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(R.id.title)).setText("Art");
        // Art meets on Monday only (index 0).
        pickTimes(create, create.findViewById(R.id.times), 9, 0, 9, 50, 0);
        create.findViewById(R.id.enroll).performClick();
        host.settle();
        AddTodo todo = AssignmentTodoJobsTest.addTodo(main, Host.day(1, 0, 0), "Laundry");
        host.settle();
        assertFalse(create.isFinishing() || todo.isFinishing());
        // Three toasts are expected in all by this point.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /** The names of the days from today to end that fall on those weekdays. */
    static List<String> weekdaysUntil(Calendar end, Integer... weekdays) {
        List<String> days = new ArrayList<>();
        // The loop starts today and includes end, because it runs until c is after end.
        for (Calendar c = Host.day(0, 0, 0); !c.after(end); c.add(Calendar.DAY_OF_MONTH, 1)) {
            // DAY_OF_WEEK is boxed to an Integer so contains can match the Calendar constants
            // passed in.
            if (Arrays.asList(weekdays).contains(c.get(Calendar.DAY_OF_WEEK))) {
                days.add(EventsStorage.dateFormat.format(c.getTime()));
            }
        }
        return days;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static android.app.Application main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static List<String> daysHolding(String title) {
        List<String> days = new ArrayList<>();
        // Days are read in name order, and a day is added once for every matching event it holds.
        for (RealmDay d : Realm.getDefaultInstance().where(RealmDay.class).findAllSorted("name")) {
            for (RealmEvent e : d.getEvents()) {
                // Only an exact summary match counts, so "Math assignment: Essay" is not counted
                // as Math.
                if (e.getSummary().equals(title)) {
                    days.add(d.getName());
                }
            }
        }
        return days;
    }

    /** Sets start and end on the range time picker, then the weekdays (0 is Monday) and Set. */
    void pickTimes(android.app.Activity screen, View button, int startHour, int startMinute, int endHour, int endMinute, Integer... weekdays) {
        button.performClick();
        // Running pending transactions shows the dialog fragment before the latest dialog is read.
        screen.getFragmentManager().executePendingTransactions();
        host.settle();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        List<TimePicker> pickers = new ArrayList<>();
        // The pickers are collected depth-first in view order: the first is taken as the start
        // time and the second as the end.
        collect(times.getWindow().getDecorView(), pickers);
        pickers.get(0).setHour(startHour);
        pickers.get(0).setMinute(startMinute);
        pickers.get(1).setHour(endHour);
        pickers.get(1).setMinute(endMinute);
        times.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // Confirming the times opens the weekday chooser as a MaterialDialog.
        MaterialDialog days = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int day : weekdays) {
            // Each index is tapped once, so the weekdays are chosen by their position in the list.
            Host.tapItem(days, day);
        }
        days.getActionButton(DialogAction.POSITIVE).performClick();
        host.settle();
    }

    /**
     * Walks the whole view tree recursively and collects every TimePicker it finds, in view order.
     */
    private static void collect(View v, List<TimePicker> pickers) {
        if (v instanceof TimePicker) {
            pickers.add((TimePicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), pickers);
            }
        }
    }
}
