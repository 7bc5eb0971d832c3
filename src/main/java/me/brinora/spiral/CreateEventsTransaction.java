/*
 * Writes fetched calendar events into Realm as one transaction. Each event becomes a RealmEvent
 * added to the RealmDay whose name matches the event's day, and that day is created when absent.
 */
package me.brinora.spiral;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;

import io.realm.Realm;

import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;

class CreateEventsTransaction implements Realm.Transaction {
    final Events events;

    CreateEventsTransaction(Events events) {
        this.events = events;
    }

    @Override
    public void execute(Realm realm) {
        for (Event e : events.getItems()) {

            RealmEvent ev = new RealmEvent(e);
            RealmDay d = realm.where(RealmDay.class).equalTo("name", ev.getDay()).findFirst();
            if (d == null) {
                d = new RealmDay(ev.getDay());
            }
            d.getEvents().add(ev);
            // A newly built day is not stored until it is copied here.
            realm.copyToRealm(d);
        }
    }
}
