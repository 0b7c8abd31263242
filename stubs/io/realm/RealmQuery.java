// Stand-in for Realm Java's io.realm.RealmQuery (the real library's native part does not load on
// this JVM): conditions on the stored objects of one class, run over the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Objects whose numeric field equals the value. */
    public RealmQuery<E> equalTo(String fieldName, final long value) {
        add(numericField(fieldName), new Condition() {
            @Override
            public boolean matches(Object v) {
                return v != null && ((Number) v).longValue() == value;
            }
        });
        return this;
    }

    /** Objects whose numeric field lies between the two values, both included. */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        add(numericField(fieldName), new Condition() {
            @Override
            public boolean matches(Object v) {
                if (v == null) {
                    return false;
                }
                long n = ((Number) v).longValue();
                return n >= from && n <= to;
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<E>();
        for (RealmObject object : realm.stored(clazz)) {
            if (matches(object)) {
                found.add((E) object);
            }
        }
        return new RealmResults<E>(realm, found);
    }

    private boolean matches(RealmObject object) {
        try {
            for (int i = 0; i < conditions.size(); i++) {
                if (!conditions.get(i).matches(fields.get(i).get(object))) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private void add(Field field, Condition condition) {
        fields.add(field);
        conditions.add(condition);
    }

    /**
     * A dotted name through a linked object, such as 'a.b', is rejected here as an invalid field
     * name, while Realm follows the link.
     */
    private Field numericField(String fieldName) {
        Field field = RealmStore.storedField(clazz, fieldName);
        Class<?> type = field.getType();
        boolean numeric = type == int.class || type == long.class || type == short.class || type == byte.class
                || Number.class.isAssignableFrom(type) && !(type == Double.class || type == Float.class);
        if (!numeric) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was INTEGER, expected "
                    + type.getSimpleName() + ".");
        }
        return field;
    }
}
