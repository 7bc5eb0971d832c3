package me.brinora.spiral.Realm;

import com.google.api.services.calendar.model.Event;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;

import me.brinora.spiral.EventsStorage;

public class RealmEvent extends RealmObject {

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

    /**
     * The event must have a timed start. That start fills both day and time, and DayView sorts by
     * time.
     */
    public RealmEvent(Event e) {
        this.colorId = e.getColorId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(e.getStart().getDateTime().getValue());
        this.day = EventsStorage.dateFormat.format(calendar.getTime());
        this.title = e.getSummary();
        this.time = e.getStart().getDateTime().getValue();
        if (e.getSummary().contains("assignment")) {
            this.isAssignment = true;
            this.isTodo = true;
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
}
