// Stand-in for Realm 0.8x's io.realm.Realm: an in-memory table store per file, shared by one Realm instance per
// configuration and thread, written to the configuration's file with its schema version at each commit and read
// back at the first getInstance of the process. A model class M is served by io.realm.MRealmProxy, whose static
// initTable/validateTable/getColumnIndices/copyOrUpdate are reached by name. A store read from disk is migrated
// when older than the configuration, then every stored class is validated; a class used later is set up at first use.
package io.realm;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {

    private static final String TABLE_PREFIX = "class_";
    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static final Map<List<Object>, Realm> INSTANCES = new HashMap<List<Object>, Realm>();

    private final RealmConfiguration configuration;
    private final Store store;
    private final List<RealmChangeListener> listeners = new ArrayList<RealmChangeListener>();
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * Any thread may use any instance and store unlocked; Realm throws IllegalStateException on
     * access from another thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        List<Object> key = Arrays.<Object>asList(configuration, Thread.currentThread());
        Realm realm = INSTANCES.get(key);
        if (realm == null) {
            Store store = STORES.get(configuration.getPath());
            if (store == null) {
                realm = new Realm(configuration, Store.read(configuration));
                realm.open();
                STORES.put(configuration.getPath(), realm.store);
            } else {
                realm = new Realm(configuration, store);
            }
            INSTANCES.put(key, realm);
        }
        return realm;
    }

    /** Forgets every store and instance, as a new process would. */
    static synchronized void dropInstances() {
        STORES.clear();
        INSTANCES.clear();
    }

    private void open() {
        if (store.version < configuration.getSchemaVersion()) {
            configuration.getMigration().execute(this, store.version);
            store.version = configuration.getSchemaVersion();
            write();
        }
        for (String tableName : new ArrayList<String>(store.tables.keySet())) {
            setUp(tableName.substring(TABLE_PREFIX.length()));
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        return store.transaction.getTable(TABLE_PREFIX + clazz.getSimpleName());
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
        write();
        // Only this instance's listeners hear of it; Realm also notifies instances of this file on
        // other threads.
        for (RealmChangeListener listener : new ArrayList<RealmChangeListener>(listeners)) {
            listener.onChange();
        }
    }

    public void addChangeListener(RealmChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Works outside a transaction; Realm throws IllegalStateException for writes outside one.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        setUp(clazz.getSimpleName());
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        setUp(clazz.getSimpleName());
        return new RealmQuery<E>(this, clazz);
    }

    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        setUp(clazz.getSimpleName());
        try {
            E object = clazz.cast(proxyClass(clazz.getSimpleName()).newInstance());
            object.row = getTable(clazz).getRow(rowIndex);
            object.realm = this;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    long columnIndex(Class<? extends RealmObject> clazz, String fieldName) {
        // An unknown field unboxes null into NullPointerException; Realm throws
        // IllegalArgumentException.
        return ((Map<String, Long>) callProxy(clazz.getSimpleName(), "getColumnIndices", new Class<?>[0])).get(fieldName);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        setUp(clazz.getSimpleName());
        return (E) callProxy(clazz.getSimpleName(), "copyOrUpdate",
                new Class<?>[]{Realm.class, clazz, boolean.class, Map.class},
                this, object, update, new HashMap<RealmObject, RealmObjectProxy>());
    }

    private void setUp(String className) {
        if (!store.ready.contains(className)) {
            callProxy(className, "initTable", new Class<?>[]{ImplicitTransaction.class}, store.transaction);
            callProxy(className, "validateTable", new Class<?>[]{ImplicitTransaction.class}, store.transaction);
            store.ready.add(className);
        }
    }

    private static Class<?> proxyClass(String className) throws ClassNotFoundException {
        return Class.forName("io.realm." + className + "RealmProxy");
    }

    private static Object callProxy(String className, String method, Class<?>[] types, Object... args) {
        try {
            return proxyClass(className).getMethod(method, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getPath()));
            out.writeLong(store.version);
            out.writeObject(store.tables);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Store {
        final Map<String, Table> tables;
        final ImplicitTransaction transaction;
        final Set<String> ready = new HashSet<String>();
        long version;

        Store(String path, Map<String, Table> tables, long version) {
            this.tables = tables;
            this.transaction = new ImplicitTransaction(path, tables);
            this.version = version;
        }

        @SuppressWarnings("unchecked")
        static Store read(RealmConfiguration configuration) {
            String path = configuration.getPath();
            if (!new File(path).exists()) {
                return new Store(path, new LinkedHashMap<String, Table>(), configuration.getSchemaVersion());
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
                try {
                    long version = in.readLong();
                    return new Store(path, (Map<String, Table>) in.readObject(), version);
                } finally {
                    in.close();
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
