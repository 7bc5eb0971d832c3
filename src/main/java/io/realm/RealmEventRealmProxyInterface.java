/*
 * Declares realmGet$/realmSet$ pairs for an event record. Three accessors link it to a RealmTodo,
 * a RealmClassPeriod or a RealmAssignment, and three boolean flags named isTodo, isClass and
 * isAssignment sit beside them. The rest cover title, id, colour id, a long time value and a day
 * string.
 */
package io.realm;

public interface RealmEventRealmProxyInterface {
    public me.brinora.spiral.Realm.RealmTodo realmGet$todo();
    public void realmSet$todo(me.brinora.spiral.Realm.RealmTodo value);
    public me.brinora.spiral.Realm.RealmClassPeriod realmGet$classPeriod();
    public void realmSet$classPeriod(me.brinora.spiral.Realm.RealmClassPeriod value);
    public me.brinora.spiral.Realm.RealmAssignment realmGet$assignment();
    public void realmSet$assignment(me.brinora.spiral.Realm.RealmAssignment value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$colorId();
    public void realmSet$colorId(String value);
    public boolean realmGet$isAssignment();
    public void realmSet$isAssignment(boolean value);
    public boolean realmGet$isTodo();
    public void realmSet$isTodo(boolean value);
    public boolean realmGet$isClass();
    public void realmSet$isClass(boolean value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$day();
    public void realmSet$day(String value);
}
