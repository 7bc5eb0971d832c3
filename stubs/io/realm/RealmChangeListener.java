// Stand-in for Realm (stubs/): called after a write, on the thread that registered it.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
