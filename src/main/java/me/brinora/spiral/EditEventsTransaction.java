/*
 * Replaces the stored events of one series as a Realm transaction. It first deletes every
 * RealmEvent whose title equals the given summary. It then files each fetched event under its
 * matching RealmDay, creating the day when none exists.
 */
package me.brinora.spiral;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;

import io.realm.Realm;

import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;

class EditEventsTransaction implements Realm.Transaction {
    final String summary;
    final Events events;

    EditEventsTransaction(String summary, Events events) {
        this.summary = summary;
        this.events = events;
    }

    @Override
    public void execute(Realm realm) {
        // Deleting first keeps the re-added occurrences from sitting beside the old ones.
        realm.where(RealmEvent.class).equalTo("title", summary).findAll().deleteAllFromRealm();

        for (Event e : events.getItems()) {
            RealmEvent ev = new RealmEvent(e);
            RealmDay d = realm.where(RealmDay.class).equalTo("name", ev.getDay()).findFirst();
            if (d == null) {
                d = new RealmDay(ev.getDay());
            }
            d.getEvents().add(ev);
            realm.copyToRealm(d);
        }
    }
}
