/*
 * Declares accessors for a day's name and for its events, held as a RealmList of RealmEvent.
 */
package io.realm;

public interface RealmDayRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<me.brinora.spiral.Realm.RealmEvent> realmGet$events();
    public void realmSet$events(RealmList<me.brinora.spiral.Realm.RealmEvent> value);
}
