/*
 * Stores one assignment read from a calendar Event: its id, color, day string, due time,
 * completion flag, notes and the class it belongs to. The static generateRealmEvent unpacks the
 * Event into the constructor, which fills each field from the title, the description and the start
 * date-time.
 */
package me.brinora.spiral.Realm;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import io.realm.RealmObject;
import io.realm.RealmAssignmentRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.brinora.spiral.EventsStorage;

public class RealmAssignment extends RealmObject implements RealmAssignmentRealmProxyInterface {
    @PrimaryKey
    public String   id;
    String day;
    String colorId;
    String parentClass;
    long           startMillis;
    String         notes;
    public boolean complete;
    String         summary;


    /**
     * The due time is the event's start, in epoch milliseconds.
     */
    public long getDueMillis() {
        return startMillis;
    }

    public String getDay() {
        return day;
    }

    public String getColorId() {
        return colorId;
    }

    /**
     * Realm builds instances through this no-argument constructor.
     */
    public RealmAssignment() {
    }

    public static RealmAssignment generateRealmEvent(Event e) {
        return new RealmAssignment(e.getSummary(), e.getId(), e.getDescription(), e.getStart(), e);
    }

    public RealmAssignment(String title, String id, String description, EventDateTime start, Event e) {
        this.id = id;
        this.colorId = e.getColorId();
        Calendar calendar = Calendar.getInstance();
        // The start must carry a date-time, because an all-day start has only a date. The Calendar
        // just turns the milliseconds into a Date for EventsStorage.dateFormat.
        calendar.setTimeInMillis(e.getStart().getDateTime().getValue());
        this.day = EventsStorage.dateFormat.format(calendar.getTime());
        // Completion is a case-sensitive substring test: "Status: Complete" counts, "complete"
        // does not, and a null description gives false.
        this.complete = description != null && description.contains("Complete");

        // Keeps the class name before "assignment", trimmed, so that "Math assignment" gives "Math",
        // the name getHomework is asked for. If the word is missing, indexOf returns -1 and
        // substring throws.
        this.parentClass = title.substring(0, title.indexOf("assignment")).trim();

        this.summary = title;
        splitDescription(description);
        doTimes(start);
    }

    private void splitDescription(String description) {
        notes = notesOf(description);
    }

    /**
     * Notes are the text between "Notes:" and the next ";", as in RealmClassPeriod; null when
     * there are none. RealmTodo reads its notes the same way.
     */
    static String notesOf(String description) {
        if (description != null) {
            // The lookbehind and lookahead keep only the text between the tag and the first ";"
            // after it. For "Notes: read ch 2;Due:x;" the result is " read ch 2", with the leading
            // space kept. With no ";" after the tag, or a line break before it, nothing matches.
            Matcher m = Pattern.compile("(?<=Notes:).*?(?=;)").matcher(description);
            if (m.find()) {
                return m.group(0);
            }
        }
        return null;
    }

    private void doTimes(EventDateTime start) {
        // This is the same instant the constructor read for day, since generateRealmEvent passes
        // e.getStart() as start.
        this.startMillis = start.getDateTime().getValue();
    }


    public String getNotes() {
        return notes;
    }

    public boolean isComplete() {
        return complete;
    }

    public String getSummary() {
        return summary;
    }

    // Field accessors of RealmAssignmentRealmProxyInterface.
    public long realmGet$startMillis() { return startMillis; }
    public void realmSet$startMillis(long value) { this.startMillis = value; }
    public String realmGet$summary() { return summary; }
    public void realmSet$summary(String value) { this.summary = value; }
    public String realmGet$notes() { return notes; }
    public void realmSet$notes(String value) { this.notes = value; }
    public boolean realmGet$complete() { return complete; }
    public void realmSet$complete(boolean value) { this.complete = value; }
    public String realmGet$id() { return id; }
    public void realmSet$id(String value) { this.id = value; }
    public String realmGet$colorId() { return colorId; }
    public void realmSet$colorId(String value) { this.colorId = value; }
    public String realmGet$parentClass() { return parentClass; }
    public void realmSet$parentClass(String value) { this.parentClass = value; }
    public String realmGet$day() { return day; }
    public void realmSet$day(String value) { this.day = value; }
}
