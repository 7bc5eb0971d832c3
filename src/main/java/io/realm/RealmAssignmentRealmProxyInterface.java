/*
 * Declares paired accessors for an assignment record's stored fields. Each realmGet$ reads one
 * value and each realmSet$ writes it: a start time in milliseconds, text fields, a completion flag
 * and a parent class name.
 */
package io.realm;

public interface RealmAssignmentRealmProxyInterface {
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
    public String realmGet$parentClass();
    public void realmSet$parentClass(String value);
    public String realmGet$day();
    public void realmSet$day(String value);
}
