// Stand-in for Realm (stubs/): a query on one model class, by field values.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> type;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /**
     * Realm checks the field name when the condition is added, but this stub checks it only when
     * rows are read, and not at all when the table is empty.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        conditions.put(field, value);
        return this;
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        conditions.put(field, value);
        return this;
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null);
    }

    public RealmResults<E> findAllSorted(String field) {
        return new RealmResults<>(realm, this, field);
    }

    @SuppressWarnings("unchecked")
    List<E> rows() {
        synchronized (realm) {
            List<E> rows = new ArrayList<>();
            for (RealmObject row : realm.table(type)) {
                boolean match = true;
                for (Map.Entry<String, Object> c : conditions.entrySet()) {
                    Object value = Realm.get(Realm.field(type, c.getKey()), row);
                    match &= c.getValue() == null ? value == null : c.getValue().equals(value);
                }
                if (match) {
                    rows.add((E) row);
                }
            }
            return rows;
        }
    }
}
