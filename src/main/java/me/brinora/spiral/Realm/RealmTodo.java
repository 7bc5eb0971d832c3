package me.brinora.spiral.Realm;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;

import me.brinora.spiral.EventsStorage;

public class RealmTodo extends RealmObject {
    @PrimaryKey
    public String   id;
    String day;
    String colorId;
    long           startMillis;
    String         notes;
    public boolean complete;
    String         summary;


    /**
     * The due time is the event's start time.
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

    public RealmTodo() {
    }

    public static RealmTodo generateRealmEvent(Event e) {
        return new RealmTodo(e.getSummary(), e.getId(), e.getDescription(), e.getStart(), e);
    }

    /**
     * The event must have a timed start. Its start fills both day and startMillis.
     */
    public RealmTodo(String title, String id, String description, EventDateTime start, Event e) {
        this.id = id;
        this.summary = title;
        this.colorId = e.getColorId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(e.getStart().getDateTime().getValue());
        this.day = EventsStorage.dateFormat.format(calendar.getTime());
        // Completion is a case-sensitive search for "Complete" in the description. A null
        // description counts as not complete.
        this.complete = description != null && description.contains("Complete");
        splitDescription(description);
        doTimes(start);
    }

    private void splitDescription(String description) {
    }

    private void doTimes(EventDateTime start) {
        this.startMillis = start.getDateTime().getValue();
    }

    public boolean isComplete() {
        return complete;
    }

    public String getSummary() {
        return summary;
    }
}
