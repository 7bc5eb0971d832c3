// Stand-in for Realm (stubs/): one in-memory store for the whole process, shared by the UI thread
// and background threads under one lock. Rows are the model objects themselves, matched by their
// fields' names; change listeners run after each write on the Looper that registered them.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Realm INSTANCE = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();
    /** Counts the writes, so that results know when to read the store again. */
    int version;

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public void executeTransaction(Transaction transaction) {
        List<Runnable> toCall;
        synchronized (this) {
            transaction.execute(this);
            toCall = new ArrayList<>(listeners);
        }
        for (Runnable r : toCall) {
            r.run();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> E copyToRealm(E object) {
        return (E) store((RealmObject) object);
    }

    public synchronized void delete(Class<? extends RealmModel> type) {
        for (RealmObject row : new ArrayList<>(table(type))) {
            remove(row);
        }
    }

    synchronized List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    /**
     * Stores an unmanaged row with the rows it links; a row whose primary key is stored already
     * updates that row. A managed row comes back as it is.
     */
    synchronized RealmObject store(RealmObject object) {
        if (object == null || object.managed) {
            return object;
        }
        RealmObject row = null;
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(PrimaryKey.class) && get(f, object) != null) {
                for (RealmObject stored : table(object.getClass())) {
                    if (get(f, object).equals(get(f, stored))) {
                        row = stored;
                    }
                }
            }
        }
        if (row == null) {
            row = object;
            table(object.getClass()).add(object);
            object.managed = true;
        }
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value);
            } else if (value instanceof RealmList) {
                value = ((RealmList<?>) value).manage(this);
            }
            set(f, row, value);
        }
        version++;
        return row;
    }

    synchronized void remove(RealmObject row) {
        table(row.getClass()).remove(row);
        row.managed = false;
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject stored : table) {
                for (Field f : fields(stored.getClass())) {
                    if (get(f, stored) instanceof RealmList) {
                        ((RealmList<?>) get(f, stored)).drop(row);
                    }
                }
            }
        }
        version++;
    }

    synchronized void addListener(final Object target, final RealmChangeListener listener) {
        final Handler handler = new Handler(Looper.myLooper());
        listeners.add(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (!(target instanceof RealmObject) || ((RealmObject) target).managed) {
                            listener.onChange(target);
                        }
                    }
                });
            }
        });
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class " + type.getSimpleName());
    }

    static Object get(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object row, Object value) {
        try {
            f.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
