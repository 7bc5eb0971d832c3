/*
 * Declares accessors for a to-do record: start time in milliseconds, summary, notes, completion
 * flag, id, colour id and day. These are the assignment accessors without parentClass.
 */
package io.realm;

public interface RealmTodoRealmProxyInterface {
    public long realmGet$startMillis();
    public void realmSet$startMillis(long value);
    public String realmGet$summary();
    public void realmSet$summary(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public boolean realmGet$complete();
    public void realmSet$complete(boolean value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$colorId();
    public void realmSet$colorId(String value);
    public String realmGet$day();
    public void realmSet$day(String value);
}
