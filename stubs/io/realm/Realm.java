// Stand-in for Realm (stubs/): one in-memory store for the whole process, shared by the UI thread
// and background threads under one lock. Rows are the model objects themselves, matched by their
// fields' names; after each write, results on a Looper thread are refreshed and its change
// listeners called on that Looper.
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
    /** The change listeners, by the Looper of the thread that registered them. */
    private final Map<Looper, List<Runnable>> listeners = new HashMap<>();
    private final ThreadLocal<Integer> seen = new ThreadLocal<>();
    private Thread writer;
    /** Counts the writes, so that results know when to read the store again. */
    int version;

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /** The store lives as long as the process, so closing an instance releases nothing. */
    public void close() {
    }

    /**
     * Runs one write. As in Realm, a thread with a Looper sees another thread's writes only once
     * they reach its Looper, where its change listeners are then called.
     */
    public void executeTransaction(Transaction transaction) {
        final int committed;
        Map<Looper, List<Runnable>> toCall = new HashMap<>();
        synchronized (this) {
            writer = Thread.currentThread();
            try {
                transaction.execute(this);
            } finally {
                writer = null;
            }
            committed = version;
            if (Looper.myLooper() != null) {
                seen.set(committed);
            }
            for (Map.Entry<Looper, List<Runnable>> e : listeners.entrySet()) {
                toCall.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
        for (final Map.Entry<Looper, List<Runnable>> e : toCall.entrySet()) {
            new Handler(e.getKey()).post(new Runnable() {
                @Override
                public void run() {
                    seen.set(Math.max(committed, seen.get() == null ? 0 : seen.get()));
                    for (Runnable listener : e.getValue()) {
                        if (stillRegistered(e.getKey(), listener)) {
                            listener.run();
                        }
                    }
                }
            });
        }
    }

    /**
     * The version of the store that the calling thread reads.
     */
    synchronized int seenVersion() {
        if (Looper.myLooper() == null || writer == Thread.currentThread()) {
            return version;
        }
        if (!listeners.containsKey(Looper.myLooper())) {
            listeners.put(Looper.myLooper(), new ArrayList<Runnable>());
        }
        if (seen.get() == null) {
            seen.set(version);
        }
        return seen.get();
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
                value = ((RealmList<?>) value).manage();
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
        seenVersion();
        listeners.get(Looper.myLooper()).add(new Registered(target, listener));
    }

    private synchronized boolean stillRegistered(Looper looper, Runnable listener) {
        return listeners.get(looper).contains(listener);
    }

    /** Drops the listener registered on that target by the calling thread. */
    synchronized void removeListener(Object target, RealmChangeListener listener) {
        seenVersion();
        for (Runnable r : new ArrayList<>(listeners.get(Looper.myLooper()))) {
            if (((Registered) r).target == target && ((Registered) r).listener == listener) {
                listeners.get(Looper.myLooper()).remove(r);
            }
        }
    }

    private static class Registered implements Runnable {
        final Object target;
        final RealmChangeListener listener;

        Registered(Object target, RealmChangeListener listener) {
            this.target = target;
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            if (!(target instanceof RealmObject) || ((RealmObject) target).managed) {
                listener.onChange(target);
            }
        }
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
