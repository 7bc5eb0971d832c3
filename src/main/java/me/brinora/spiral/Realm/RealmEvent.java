/*
 * Wraps one calendar Event as a stored entry and classifies it by its title as an assignment, a
 * to-do or a class period, keeping the matching detail object alongside. The constructor copies
 * the shared fields (color, day string, title, start time and id). It then builds exactly one of
 * the three detail records.
 */
package me.brinora.spiral.Realm;

import com.google.api.services.calendar.model.Event;

import io.realm.RealmObject;
import io.realm.RealmEventRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;

import me.brinora.spiral.EventsStorage;

public class RealmEvent extends RealmObject implements RealmEventRealmProxyInterface {

    @PrimaryKey
    String        id;
    String        day;
    String        colorId;
    boolean isAssignment;
    boolean isTodo;
    boolean isClass;

    String title;
    long   time;

    public RealmAssignment assignment;
    public RealmTodo todo;
    public RealmClassPeriod classPeriod;
    public String getDay() {
        return day;
    }

    public String getColorId() {
        return colorId;
    }


    public RealmEvent() {

    }

    public String getSummary() {
        return title;
    }

    public RealmEvent(Event e) {
        // An untitled event has no summary: it is read as an empty title.
        if (e.getSummary() == null) {
            // This writes to the caller's Event, so the detail constructors below also read an
            // empty summary. An empty title falls through to a class period.
            e.setSummary("");
        }
        this.colorId = e.getColorId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(e.getStart().getDateTime().getValue());
        this.day = EventsStorage.dateFormat.format(calendar.getTime());
        this.title = e.getSummary();
        this.time = e.getStart().getDateTime().getValue();
        if (e.getSummary().contains("assignment")) {
            this.isAssignment = true;
            // An assignment also counts as a to-do, so isTodo is true for both kinds and
            // isAssignment tells them apart.
            this.isTodo = true;
            // RealmAssignment cuts the class name at "assignment", which the test above ensures is
            // present.
            assignment = RealmAssignment.generateRealmEvent(e);
        } else if (e.getSummary().contains("Todo")) {
            this.isTodo = true;
            todo = RealmTodo.generateRealmEvent(e);
        } else {
            this.isClass = true;
            classPeriod = RealmClassPeriod.generateRealmEvent(e);
        }
        this.id = e.getId();

    }

    public boolean isAssignment() {
        return isAssignment;
    }
    public boolean isTodo() {
        return isTodo;
    }

    // Field accessors of RealmEventRealmProxyInterface.
    public RealmTodo realmGet$todo() { return todo; }
    public void realmSet$todo(RealmTodo value) { this.todo = value; }
    public RealmClassPeriod realmGet$classPeriod() { return classPeriod; }
    public void realmSet$classPeriod(RealmClassPeriod value) { this.classPeriod = value; }
    public RealmAssignment realmGet$assignment() { return assignment; }
    public void realmSet$assignment(RealmAssignment value) { this.assignment = value; }
    public String realmGet$title() { return title; }
    public void realmSet$title(String value) { this.title = value; }
    public String realmGet$id() { return id; }
    public void realmSet$id(String value) { this.id = value; }
    public String realmGet$colorId() { return colorId; }
    public void realmSet$colorId(String value) { this.colorId = value; }
    public boolean realmGet$isAssignment() { return isAssignment; }
    public void realmSet$isAssignment(boolean value) { this.isAssignment = value; }
    public boolean realmGet$isTodo() { return isTodo; }
    public void realmSet$isTodo(boolean value) { this.isTodo = value; }
    public boolean realmGet$isClass() { return isClass; }
    public void realmSet$isClass(boolean value) { this.isClass = value; }
    public long realmGet$time() { return time; }
    public void realmSet$time(long value) { this.time = value; }
    public String realmGet$day() { return day; }
    public void realmSet$day(String value) { this.day = value; }
}
