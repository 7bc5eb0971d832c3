/*
 * Holds one calendar day as a named, stored list of events. The name is the primary key, so there
 * is at most one record per day name.
 */
package me.brinora.spiral.Realm;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmDayRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class RealmDay extends RealmObject implements RealmDayRealmProxyInterface {
    @PrimaryKey
    private String name;



    /**
     * These are the rows DayView shows, sorted by their time field.
     */
    private RealmList<RealmEvent> events;

    public RealmDay(String name) {
        this.setName(name);
        // Starts with an empty unmanaged list so events can be added before the day is stored.
        this.setEvents(new RealmList<RealmEvent>());
    }

    public RealmDay() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<RealmEvent> getEvents() {
        return events;
    }

    public void setEvents(RealmList<RealmEvent> events) {
        this.events = events;
    }

    // Field accessors of RealmDayRealmProxyInterface.
    public String realmGet$name() { return name; }
    public void realmSet$name(String value) { this.name = value; }
    public RealmList<RealmEvent> realmGet$events() { return events; }
    public void realmSet$events(RealmList<RealmEvent> value) { this.events = value; }
}
