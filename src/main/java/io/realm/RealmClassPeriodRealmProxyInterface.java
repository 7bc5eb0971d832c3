/*
 * Declares a realmGet$/realmSet$ pair for each stored field of a class period. The fields are
 * start and end times as long millisecond values, plus strings for summary, colour id, id,
 * professor, day, notes, address, location and room. Each setter takes the same type its getter
 * returns.
 */
package io.realm;

public interface RealmClassPeriodRealmProxyInterface {
    public long realmGet$startMillis();
    public void realmSet$startMillis(long value);
    public long realmGet$endMillis();
    public void realmSet$endMillis(long value);
    public String realmGet$summary();
    public void realmSet$summary(String value);
    public String realmGet$colorId();
    public void realmSet$colorId(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$professor();
    public void realmSet$professor(String value);
    public String realmGet$day();
    public void realmSet$day(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$room();
    public void realmSet$room(String value);
}
