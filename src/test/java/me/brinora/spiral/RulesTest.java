package me.brinora.spiral;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import io.realm.Realm;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;
import me.brinora.spiral.Util.TimeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the jobs rest on: weekday strings, the recurrence line, semester dates, how an
 * event is read into local rows, "due" phrases and the class-day marks.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void repeatStringsJoinTheChosenWeekdaysOnBothClassScreens() {
        // Index 0 is Monday and index 6 is Sunday, as the "MO" and "SU" expectations show.
        boolean[] monWedFri = {true, false, true, false, true, false, false};
        boolean[] mondayOnly = {true, false, false, false, false, false, false};
        boolean[] sunday = {false, false, false, false, false, false, true};
        // The same expectations run once against CreateClass and once against EditClass, so the
        // two helper copies must agree.
        for (boolean create : new boolean[]{true, false}) {
            assertEquals("MO,WE,FR", create ? CreateClass.createRepeatString(monWedFri) : EditClass.createRepeatString(monWedFri));
            assertEquals("MO", create ? CreateClass.createRepeatString(mondayOnly) : EditClass.createRepeatString(mondayOnly));
            assertEquals("SU", create ? CreateClass.createRepeatString(sunday) : EditClass.createRepeatString(sunday));
            // When no day is chosen, the result is an empty string and not null.
            assertEquals("", create ? CreateClass.createRepeatString(new boolean[7]) : EditClass.createRepeatString(new boolean[7]));
            assertEquals("Monday, Wednesday, Friday", create ? CreateClass.createRepeatStringPretty(monWedFri) : EditClass.createRepeatStringPretty(monWedFri));
            assertEquals("Monday", create ? CreateClass.createRepeatStringPretty(mondayOnly) : EditClass.createRepeatStringPretty(mondayOnly));
        }
    }

    @Test
    public void recurrenceAndSemesterDates() {
        // The semester end loses its dashes to become UNTIL, so "2027-01-15" becomes 20270115, and
        // the weekdays go into BYDAY unchanged.
        assertEquals("RRULE:FREQ=WEEKLY;BYDAY=TU,TH;UNTIL=20270115", ScheduleUtil.toRecurrenceString("2027-01-15", "TU,TH"));
        // The month is taken as 1-based and zero-padded, so 3 gives "03", not "04".
        assertEquals("2027-03-07", CreateClass.getSemStartString(2027, 3, 7));
        assertEquals("2027-12-25", CreateClass.getSemEndString(2027, 12, 25));
    }

    /**
     * The helper builds an event with id "e1" and color "3". It ends 3,000,000 ms after it starts,
     * which is 50 minutes.
     */
    static Event event(String summary, String description) {
        return new Event().setId("e1").setSummary(summary).setDescription(description).setColorId("3")
                .setStart(new EventDateTime().setDateTime(new DateTime(1_800_000_000_000L)))
                .setEnd(new EventDateTime().setDateTime(new DateTime(1_800_003_000_000L)));
    }

    @Test
    public void eventsAreReadAsClassesAssignmentsOrTodos() {
        // The description is a run of "Key:value;" fields. The space after "Location:" is dropped
        // from the value, and the empty "Professor:" field counts as having no professor.
        RealmEvent math = new RealmEvent(event("Math", "Location: 40.1,-88.2;Address:1 Main St;\nRoom:101;\nProfessor:;\nNotes:Quiz;\n"));
        RealmClassPeriod period = math.realmGet$classPeriod();
        assertTrue(math.realmGet$isClass());
        assertEquals("40.1,-88.2", period.getLocation());
        assertEquals("1 Main St", period.realmGet$address());
        assertEquals("101", period.getRoom());
        assertFalse(period.hasProfessor());
        assertEquals("Quiz", period.getNotes());
        assertEquals(1_800_003_000_000L, period.getEndMillis());
        // A null description still yields a class period, but one without a room.
        assertFalse(new RealmEvent(event("Art", null)).realmGet$classPeriod().hasRoom());

        // A "<class> assignment: <title>" summary makes the event both an assignment and a to-do.
        // The parent class is the text before " assignment", and "Complete;" marks it done.
        RealmEvent essay = new RealmEvent(event("Math assignment: Essay", "Complete;"));
        assertTrue(essay.isAssignment() && essay.isTodo());
        assertEquals("Math", essay.realmGet$assignment().realmGet$parentClass());
        assertTrue(essay.realmGet$assignment().isComplete());

        RealmEvent read = new RealmEvent(event("Todo: Read", "Not done"));
        assertTrue(read.isTodo() && !read.isAssignment());
        assertFalse(read.realmGet$todo().isComplete());
        assertEquals(EventsStorage.dateFormat.format(new java.util.Date(1_800_000_000_000L)), read.getDay());
    }

    @Test
    public void editTransactionFilesEachEventUnderItsDay() {
        // The transaction is given the class name and a list of events. Each event is filed under
        // the RealmDay named after its start date, and that day is created when it is missing.
        Realm.getDefaultInstance().executeTransaction(new EditEventsTransaction("Math", new Events().setItems(Arrays.asList(event("Math", null)))));
        RealmDay day = Realm.getDefaultInstance().where(RealmDay.class).equalTo("name", EventsStorage.dateFormat.format(new java.util.Date(1_800_000_000_000L))).findFirst();
        assertEquals("e1", day.getEvents().get(0).realmGet$id());
    }

    @Test
    public void duePhrasesTakeTheLargestUnitAndTheDirection() {
        long now = System.currentTimeMillis();
        // 10 seconds ahead still reads "Right now".
        assertEquals("Right now", TimeUtil.getTimeDifference(now + 10_000));
        // 150 s is 2.5 minutes, and the phrase shows whole minutes: 2.
        assertEquals("2 minutes ago", TimeUtil.getTimeDifference(now - 150_000));
        // The extra minute keeps the difference above 3 hours, so the phrase does not fall back to
        // 2.
        assertEquals("3 hours from now", TimeUtil.getTimeDifference(now + 3 * 3_600_000 + 60_000));
        assertEquals("1 year ago", TimeUtil.getTimeDifference(now - 400L * 86_400_000));
        // Noon on day 20 is between 19.5 and 20.5 days away, which is 2 whole weeks whatever the
        // hour now.
        assertEquals("2 weeks from now", TimeUtil.getTimeDifference(Host.day(20, 12, 0).getTimeInMillis()));
    }

    @Test
    public void classDaysAreMarkedByPaddedDayNameAndAnyCase() {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            // The day name pads March and the 5th to two digits each.
            RealmDay day = new RealmDay("2027-03-05");
            day.getEvents().add(new RealmEvent(event("math", null)));
            realm.copyToRealm(day);
        });
        // CalendarDay months count from 0, so 2 is March. The summary "math" still matches "Math",
        // so the class name match ignores case.
        assertTrue(EventsStorage.shouldDecorate(CalendarDay.from(2027, 2, 5), "Math"));
        assertFalse(EventsStorage.shouldDecorate(CalendarDay.from(2027, 2, 6), "Math"));
        assertNull(EventsStorage.getEvent("2027-03-05", "Physics"));
        // getClasses keeps the summary as stored, in lower case.
        assertTrue(EventsStorage.getClasses().contains("math"));
    }
}
