// Part of the stand-in for Realm Java (the real library's native part does not load on this JVM):
// the in-memory contents of one Realm file, shared by every Realm instance opened on the same path.
// Holds the stored objects per class, one write lock, and the snapshot that a cancelled write
// transaction goes back to.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<String, RealmStore>();

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<Class<?>, List<RealmObject>>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private long schemaVersion;

    // What the store held when the running write transaction began.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedFields;

    private RealmStore(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /** The store of the configuration's path; a new schema version empties it when allowed. */
    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            String path = configuration.getPath();
            RealmStore store = STORES.get(path);
            if (store == null) {
                store = new RealmStore(configuration.getSchemaVersion());
                STORES.put(path, store);
            } else if (store.schemaVersion != configuration.getSchemaVersion()) {
                if (!configuration.shouldDeleteRealmIfMigrationNeeded()) {
                    // Realm throws RealmMigrationNeededException in this case, not
                    // IllegalStateException.
                    throw new IllegalStateException("Migration is required for " + path + ": schema version "
                            + store.schemaVersion + " is stored, " + configuration.getSchemaVersion() + " is asked for");
                }
                synchronized (store) {
                    store.tables.clear();
                    store.schemaVersion = configuration.getSchemaVersion();
                }
            }
            return store;
        }
    }

    void beginWrite() {
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<Class<?>, List<RealmObject>>();
            savedFields = new IdentityHashMap<RealmObject, Object[]>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<RealmObject>(e.getValue()));
                for (RealmObject object : e.getValue()) {
                    savedFields.put(object, readFields(object));
                }
            }
        }
    }

    void commitWrite() {
        synchronized (this) {
            savedTables = null;
            savedFields = null;
        }
        writeLock.unlock();
    }

    /** Puts back the objects and every field value they had when the transaction began. */
    void cancelWrite() {
        synchronized (this) {
            if (savedTables != null) {
                tables.clear();
                tables.putAll(savedTables);
                for (Map.Entry<RealmObject, Object[]> e : savedFields.entrySet()) {
                    writeFields(e.getKey(), e.getValue());
                }
            }
            savedTables = null;
            savedFields = null;
        }
        writeLock.unlock();
    }

    synchronized void add(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new ArrayList<RealmObject>();
            tables.put(object.getClass(), table);
        }
        table.add(object);
    }

    synchronized boolean remove(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            return false;
        }
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return true;
            }
        }
        return false;
    }

    synchronized void clear() {
        tables.clear();
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) {
        List<E> result = new ArrayList<E>();
        List<RealmObject> table = tables.get(clazz);
        if (table != null) {
            for (RealmObject object : table) {
                result.add((E) object);
            }
        }
        return result;
    }

    /** The stored fields of a class: every instance field below RealmObject. */
    static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field storedField(Class<?> clazz, String name) {
        for (Field field : storedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Object[] readFields(RealmObject object) {
        List<Field> fields = storedFields(object.getClass());
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = fields.get(i).get(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void writeFields(RealmObject object, Object[] values) {
        List<Field> fields = storedFields(object.getClass());
        try {
            for (int i = 0; i < values.length; i++) {
                fields.get(i).set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
