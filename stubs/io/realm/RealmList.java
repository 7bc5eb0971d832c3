// Stand-in for Realm (stubs/): a plain list while its owner is unmanaged; once the owner is
// stored, what is added to it is stored too.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm = Realm.getDefaultInstance();
    private final List<E> items = new ArrayList<>();
    private boolean managed;

    @Override
    public E get(int location) {
        synchronized (realm) {
            return items.get(location);
        }
    }

    @Override
    public int size() {
        synchronized (realm) {
            return items.size();
        }
    }

    @Override
    public Iterator<E> iterator() {
        synchronized (realm) {
            return new ArrayList<>(items).iterator();
        }
    }

    /**
     * There is no write-transaction check here, unlike Realm, which throws IllegalStateException
     * when a managed list is changed outside a transaction.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void add(int location, E object) {
        synchronized (realm) {
            items.add(location, managed ? (E) realm.store((RealmObject) object) : object);
            realm.version++;
        }
    }

    @Override
    public E remove(int location) {
        synchronized (realm) {
            realm.version++;
            return items.remove(location);
        }
    }

    public RealmResults<E> sort(String field) {
        return new RealmResults<>(realm, this, field);
    }

    @SuppressWarnings("unchecked")
    RealmList<E> manage() {
        managed = true;
        for (int i = 0; i < items.size(); i++) {
            items.set(i, (E) realm.store((RealmObject) items.get(i)));
        }
        return this;
    }

    void drop(RealmObject row) {
        items.removeAll(Collections.singleton(row));
    }
}
