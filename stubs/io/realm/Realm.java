// Stand-in for Realm Java's io.realm.Realm (the real library's native part is built for Android's
// libc and does not load on this JVM). Keeps the objects in memory, one store per configuration
// path, shared by the instances opened on it. As in the real library: an instance is cached per
// thread and path and counted on each getInstance, and closes when closed as often; writes (JSON
// import, deletes) need an open write transaction; one write transaction at a time per store;
// cancelTransaction puts back the objects and their field values of the transaction's start.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static File defaultDirectory;
    private static RealmConfiguration defaultConfiguration;

    private static final ThreadLocal<Map<String, Realm>> OPEN = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private final Thread thread;
    private int openCount;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        this.thread = Thread.currentThread();
    }

    /** Keeps the app's files folder as the default folder and sets the default configuration. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultDirectory == null) {
            defaultDirectory = context.getFilesDir();
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized File getDefaultDirectory() {
        return defaultDirectory;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * A second configuration with the same path gets the instance already open on this thread,
     * even if its other settings differ, while Realm throws IllegalArgumentException when
     * differing configurations open one file.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration, RealmStore.open(configuration));
            open.put(configuration.getPath(), realm);
        }
        realm.openCount++;
        return realm;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Unlike Realm, whose isClosed throws IllegalStateException on a thread other than the
     * instance's own, this stub answers on any thread.
     */
    public boolean isClosed() {
        return openCount <= 0;
    }

    /** Closes one getInstance; the last close ends a write transaction still open by cancelling it. */
    public void close() {
        checkThread();
        if (openCount <= 0) {
            return;
        }
        openCount--;
        if (openCount == 0) {
            if (inTransaction) {
                cancelTransaction();
            }
            OPEN.get().remove(configuration.getPath());
        }
    }

    public boolean isInTransaction() {
        checkOpen();
        return inTransaction;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.beginWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.commitWrite();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.cancelWrite();
    }

    /** Removes every object of every class from this Realm. */
    public void deleteAll() {
        checkInTransaction();
        store.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Stores one object of the class for each JSON object of the array: each field takes the value
     * under its own name; a field of a RealmObject type takes a stored object made the same way.
     */
    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, String json) {
        checkInTransaction();
        if (clazz == null || json == null || json.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                createFromJson(clazz, array.getJSONObject(i));
            }
        } catch (JSONException e) {
            // Bad JSON gives IllegalArgumentException in this stub, unlike Realm, which throws
            // RealmException.
            throw new IllegalArgumentException("Could not create JSON array from string", e);
        }
    }

    List<RealmObject> stored(Class<?> clazz) {
        checkOpen();
        @SuppressWarnings("unchecked")
        List<RealmObject> all = store.all((Class<RealmObject>) clazz);
        return all;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        store.remove(object);
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void checkOpen() {
        checkThread();
        if (openCount <= 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    private <E extends RealmObject> E createFromJson(Class<E> clazz, JSONObject json) throws JSONException {
        E object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
        // Unlike Realm, annotations are not read: a field marked @Ignore is filled too, and an
        // object whose @PrimaryKey value is already stored is added again instead of raising a
        // primary key constraint error.
        for (Field field : RealmStore.storedFields(clazz)) {
            String name = field.getName();
            if (!json.has(name)) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (json.isNull(name)) {
                    if (type.isPrimitive()) {
                        throw new IllegalArgumentException("Trying to set non-nullable field '" + name + "' to null.");
                    }
                    field.set(object, null);
                } else if (type == String.class) {
                    field.set(object, json.getString(name));
                } else if (type == int.class || type == Integer.class) {
                    field.set(object, json.getInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(object, json.getLong(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(object, json.getDouble(name));
                } else if (type == float.class || type == Float.class) {
                    field.set(object, (float) json.getDouble(name));
                } else if (type == short.class || type == Short.class) {
                    field.set(object, (short) json.getInt(name));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(object, (byte) json.getInt(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(object, json.getBoolean(name));
                } else if (RealmObject.class.isAssignableFrom(type)) {
                    @SuppressWarnings("unchecked")
                    Class<? extends RealmObject> linked = (Class<? extends RealmObject>) type;
                    field.set(object, createFromJson(linked, json.getJSONObject(name)));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        store.add(object);
        return object;
    }
}
