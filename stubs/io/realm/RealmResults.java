// Stand-in for Realm (stubs/): live results, read again from the store after each write.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<E> source;
    private final String sortField;
    private List<E> rows;
    private int version = -1;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField) {
        this(realm, query, null, sortField);
    }

    RealmResults(Realm realm, List<E> source, String sortField) {
        this(realm, null, source, sortField);
    }

    private RealmResults(Realm realm, RealmQuery<E> query, List<E> source, String sortField) {
        this.realm = realm;
        this.query = query;
        this.source = source;
        this.sortField = sortField;
    }

    private List<E> rows() {
        synchronized (realm) {
            if (version != realm.seenVersion()) {
                List<E> rows = query != null ? query.rows() : new ArrayList<>(source);
                if (sortField != null && !rows.isEmpty()) {
                    // The sort field is looked up only when there are rows, whereas Realm rejects
                    // an unknown field name even on an empty result.
                    final java.lang.reflect.Field f = Realm.field(rows.get(0).getClass(), sortField);
                    Collections.sort(rows, new Comparator<E>() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public int compare(E a, E b) {
                            return ((Comparable<Object>) Realm.get(f, a)).compareTo(Realm.get(f, b));
                        }
                    });
                }
                this.rows = Collections.unmodifiableList(rows);
                version = realm.seenVersion();
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public RealmResults<E> sort(String field) {
        return new RealmResults<>(realm, this, field);
    }

    /**
     * No write transaction is needed here, unlike Realm, which throws IllegalStateException when
     * rows are deleted outside one.
     */
    public void deleteAllFromRealm() {
        for (E row : rows()) {
            realm.remove((RealmObject) row);
        }
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.removeListener(this, listener);
    }
}
