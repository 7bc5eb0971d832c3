/*
 * Stores one to-do read from a calendar Event: id, title, color, day string, due time, completion
 * flag and notes. It is built the same way as RealmAssignment but without a parent class, and
 * takes its notes from RealmAssignment.notesOf.
 */
package me.brinora.spiral.Realm;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import io.realm.RealmObject;
import io.realm.RealmTodoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;

import me.brinora.spiral.EventsStorage;

public class RealmTodo extends RealmObject implements RealmTodoRealmProxyInterface {
    @PrimaryKey
    public String   id;
    String day;
    String colorId;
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
    public RealmTodo() {
    }

    public static RealmTodo generateRealmEvent(Event e) {
        return new RealmTodo(e.getSummary(), e.getId(), e.getDescription(), e.getStart(), e);
    }

    public RealmTodo(String title, String id, String description, EventDateTime start, Event e) {
        this.id = id;
        this.summary = title;
        this.colorId = e.getColorId();
        Calendar calendar = Calendar.getInstance();
        // The start must carry a date-time, since an all-day start has only a date. The Calendar
        // only turns its milliseconds into a Date for EventsStorage.dateFormat.
        calendar.setTimeInMillis(e.getStart().getDateTime().getValue());
        this.day = EventsStorage.dateFormat.format(calendar.getTime());
        // "Complete" is matched case-sensitively anywhere in the description, so "Incomplete" does
        // not count but "NotComplete" would. A null description means not done.
        this.complete = description != null && description.contains("Complete");
        splitDescription(description);
        doTimes(start);
    }

    private void splitDescription(String description) {
        // Gives null when the description is null or has no "Notes:" value ending in ";".
        notes = RealmAssignment.notesOf(description);
    }

    private void doTimes(EventDateTime start) {
        // This comes from the start parameter. generateRealmEvent passes the Event's own start, so
        // it matches the instant used for day.
        this.startMillis = start.getDateTime().getValue();
    }

    public boolean isComplete() {
        return complete;
    }

    public String getSummary() {
        return summary;
    }

    // Field accessors of RealmTodoRealmProxyInterface.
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
    public String realmGet$day() { return day; }
    public void realmSet$day(String value) { this.day = value; }
}
