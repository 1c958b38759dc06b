// Stand-in for Realm's io.realm.RealmQuery: field conditions over one class's table of the
// in-memory Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Conditions are joined with AND and read the model's fields by their backing-field names.
 */
public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    /**
     * A null value matches rows whose field is null.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        // A field of another type never matches here; Realm throws IllegalArgumentException for
        // the type mismatch.
        return add(fieldName, v -> value == null
                ? v == null
                : v instanceof Number && ((Number) v).longValue() == value.longValue());
    }

    /**
     * Substring match; INSENSITIVE compares both sides lower-cased. A null value matches nothing.
     */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> {
            if (value == null || !(v instanceof String)) {
                return false;
            }
            if (casing == Case.INSENSITIVE) {
                return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return ((String) v).contains(value);
        });
    }

    /**
     * The stored row itself (not a copy), or null when none matches.
     */
    public E findFirst() {
        List<E> rows = realm.rows(clazz, this);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, realm.rows(clazz, this));
    }

    boolean matches(Object row) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).test(Realm.read(fields.get(i), row))) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(field(fieldName));
        conditions.add(condition);
        return this;
    }

    private Field field(String fieldName) {
        for (Field field : Realm.fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }
}
