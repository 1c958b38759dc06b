// Stand-in for Realm's io.realm.Realm: an in-memory object store, one per configuration name,
// holding copies of RealmModel objects in one table per class; open instances are counted until
// closed.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Objects are copied in and out field by field (the Kotlin backing fields), together with their
 * RealmModel and RealmList children, so callers never share an instance with the store except
 * through the rows that queries return. Every child object is also stored in its own class's
 * table, so it can be queried on its own.
 */
public class Realm implements Closeable {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    /** Instances opened and not yet closed, by configuration name. */
    private static final Map<String, Integer> OPEN = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<Object>> tables;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Map<Class<?>, List<Object>> tables) {
        this.configuration = configuration;
        this.tables = tables;
    }

    /**
     * Drops every store and instance count, so each application start begins empty.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        STORES.clear();
        OPEN.clear();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<Class<?>, List<Object>> tables = STORES.get(configuration.getName());
        if (tables == null) {
            tables = new HashMap<>();
            STORES.put(configuration.getName(), tables);
        }
        OPEN.merge(configuration.getName(), 1, Integer::sum);
        return new Realm(configuration, tables);
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** The instances of this configuration that were opened and not yet closed. */
    public static synchronized int getGlobalInstanceCount(RealmConfiguration configuration) {
        return OPEN.getOrDefault(configuration.getName(), 0);
    }

    /** Releases this instance; closing it again does nothing. A closed instance can't be used. */
    @Override
    public void close() {
        synchronized (Realm.class) {
            if (!closed) {
                closed = true;
                OPEN.computeIfPresent(configuration.getName(), (name, count) -> count > 1 ? count - 1 : null);
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Runs the writes as one unit: if the transaction throws, every table is put back as it was
     * before it started and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        synchronized (tables) {
            Map<Class<?>, List<Object>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : tables.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                tables.clear();
                tables.putAll(before);
                throw e;
            }
        }
    }

    /**
     * Inserts a copy; a row of the same class with the same @PrimaryKey value makes it fail.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return storeAll(objects, false);
    }

    /**
     * Like copyToRealm, but a row with the same @PrimaryKey value is replaced in place. Classes
     * without a primary key are inserted.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Realm instead throws IllegalArgumentException for a class without a primary key.
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return storeAll(objects, true);
    }

    /**
     * Returns a deep copy that shares nothing with the store.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        // Any object is accepted here; Realm throws IllegalArgumentException for an object that is
        // not managed.
        checkOpen();
        synchronized (tables) {
            return copy(realmObject, new IdentityHashMap<>(), false, false);
        }
    }

    /** The rows of a class that pass the query's conditions, in insertion order. */
    <E> List<E> rows(Class<E> clazz, RealmQuery<E> query) {
        List<E> result = new ArrayList<>();
        checkOpen();
        synchronized (tables) {
            List<Object> table = tables.get(clazz);
            if (table != null) {
                for (Object row : table) {
                    if (query.matches(row)) {
                        result.add(clazz.cast(row));
                    }
                }
            }
        }
        return result;
    }

    void delete(Collection<?> rows) {
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.addAll(rows);
        checkOpen();
        synchronized (tables) {
            for (List<Object> table : tables.values()) {
                table.removeIf(doomed::contains);
            }
        }
    }

    private <E extends RealmModel> E store(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkOpen();
        // No write-transaction check: Realm throws IllegalStateException outside
        // executeTransaction, while this stub writes at any time.
        synchronized (tables) {
            return copy(object, new IdentityHashMap<>(), true, update);
        }
    }

    private <E extends RealmModel> List<E> storeAll(Iterable<E> objects, boolean update) {
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        List<E> stored = new ArrayList<>();
        checkOpen();
        synchronized (tables) {
            // One map for the whole batch, so an object listed twice is copied once.
            IdentityHashMap<Object, Object> copies = new IdentityHashMap<>();
            for (E object : objects) {
                if (object == null) {
                    throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
                }
                stored.add(copy(object, copies, true, update));
            }
        }
        return stored;
    }

    /**
     * Copies a model object and its children; with put set, each copy also becomes a row of its
     * class (children before their owner).
     */
    @SuppressWarnings("unchecked")
    private <E> E copy(E source, IdentityHashMap<Object, Object> copies, boolean put, boolean update) {
        Object done = copies.get(source);
        if (done != null) {
            return (E) done;
        }
        Class<?> clazz = source.getClass();
        E target;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
        copies.put(source, target);
        for (Field field : fields(clazz)) {
            try {
                field.set(target, copyValue(field.get(source), copies, put, update));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (put) {
            putRow(target, update);
        }
        // With put set this is the stored row itself, so later field writes change the store at
        // once, even outside a transaction, where a Realm object would throw.
        return target;
    }

    private Object copyValue(Object value, IdentityHashMap<Object, Object> copies, boolean put, boolean update) {
        if (value instanceof RealmModel) {
            return copy(value, copies, put, update);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copyValue(item, copies, put, update));
            }
            return list;
        }
        return value;
    }

    private void putRow(Object row, boolean update) {
        List<Object> table = tables.get(row.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(row.getClass(), table);
        }
        Field key = primaryKey(row.getClass());
        if (key != null) {
            Object id = read(key, row);
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(read(key, table.get(i)), id)) {
                    if (!update) {
                        // Realm throws RealmPrimaryKeyConstraintException here, not
                        // IllegalArgumentException.
                        throw new IllegalArgumentException("Primary key value already exists: " + id
                                + " in " + row.getClass().getSimpleName());
                    }
                    table.set(i, row);
                    return;
                }
            }
        }
        table.add(row);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The instance fields of a class and its superclasses, made accessible. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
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

    static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
