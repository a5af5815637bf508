package io.realm;

import com.zenvolia.model.Collection;
import com.zenvolia.model.Result;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Realm proxy for Collection: the name is the primary key and gifs a list of links to Result
 * rows, handed out live, so changes to it are stored at once.
 */
public class CollectionRealmProxy extends Collection
        implements RealmObjectProxy
{

    /**
     * These are set by validateTable. Until it runs they are 0, so every accessor depends on it
     * having run.
     */
    private static long INDEX_NAME;
    private static long INDEX_GIFS;
    /**
     * Field name to column position; null until validateTable runs.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("gifs");
        // The same order in which initTable creates the columns.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getName() {
        // Reads from the row; the proxy holds no field values of its own.
        return row.getString(INDEX_NAME);
    }

    @Override
    public void setName(String value) {
        row.setString(INDEX_NAME, value);
    }

    @Override
    public RealmList<Result> getGifs() {
        // A new wrapper on each call over the same live link list. Adding or clearing through it
        // changes the stored row.
        return new RealmList<Result>(Result.class, row.getLinkList(INDEX_GIFS), realm);
    }

    /**
     * Replaces the stored links; the elements must already be managed by this realm.
     */
    @Override
    public void setGifs(RealmList<Result> value) {
        LinkView links = row.getLinkList(INDEX_GIFS);
        // The links are cleared before the null check, so passing null empties the list.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            // Only the row index is taken, and it identifies a row in this realm's Result table
            // alone.
            links.add(linkedObject.row.getIndex());
        }
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The table is created only when absent, so this can run on every open without adding
        // columns twice.
        if (!transaction.hasTable("class_Collection")) {
            Table table = transaction.getTable("class_Collection");
            table.addColumn(ColumnType.STRING, "name");
            // The link column needs the Result table to exist first.
            if (!transaction.hasTable("class_Result")) {
                ResultRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "gifs", transaction.getTable("class_Result"));
            // This is the key that copyOrUpdate looks up by name.
            table.setPrimaryKey("name");
            return table;
        }
        return transaction.getTable("class_Collection");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Collection")) {
            // Any mismatch throws, so the realm must be migrated before this class is used.
            throw new RealmMigrationNeededException(transaction.getPath(), "The Collection class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Collection");
        // An extra or missing column fails here, before any names are checked.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Runs over exactly the two columns just confirmed.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long columnIndex = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for an unknown name.
            if (columnIndex == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Collection");
            } else {
                columnIndices.put(fieldName, columnIndex);
            }
        }
        // These follow the file's column order, which need not match FIELD_NAMES.
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_GIFS = table.getColumnIndex("gifs");

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("gifs")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'gifs'");
        }
        if (columnTypes.get("gifs") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Result' for field 'gifs'");
        }
        if (!transaction.hasTable("class_Result")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Result' for field 'gifs'");
        }
        Table table_1 = transaction.getTable("class_Result");
        // The link target must match Result's schema, not just its name.
        if (!table.getLinkTarget(INDEX_GIFS).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'gifs': '" + table.getLinkTarget(INDEX_GIFS).getName() + "' expected - was '" + table_1.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_Collection";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * An object already managed by a realm with the same path is returned unchanged. With update,
     * the collection stored under the same name is overwritten; otherwise a new row is made, which
     * fails on a name already stored.
     */
    public static Collection copyOrUpdate(Realm realm, Collection object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Compared by path, so the same file opened through another Realm instance also counts as
        // managed.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Without update, no lookup is done, so a duplicate name reaches createObject.
        Collection realmObject = update ? realm.where(Collection.class).equalTo("name", object.getName()).findFirst() : null;
        if (realmObject == null) {
            return copy(realm, object, update, cache);
        }
        // Cached before the gifs are copied, so meeting the same source object again maps it to
        // this row.
        cache.put(object, (RealmObjectProxy) realmObject);
        return update(realm, realmObject, object, cache);
    }

    public static Collection copy(Realm realm, Collection newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Collection realmObject = realm.createObject(Collection.class);
        // Cached before the fields are filled, for the same reason.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // A null name is stored, and keyed, as "".
        realmObject.setName(newObject.getName() != null ? newObject.getName() : "");
        copyGifs(realm, realmObject, newObject, update, cache);
        return realmObject;
    }

    static Collection update(Realm realm, Collection realmObject, Collection newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // An update replaces the whole list rather than merging into it.
        realmObject.getGifs().clear();
        copyGifs(realm, realmObject, newObject, true, cache);
        return realmObject;
    }

    private static void copyGifs(Realm realm, Collection realmObject, Collection newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RealmList<Result> gifsList = newObject.getGifs();
        if (gifsList != null) {
            RealmList<Result> gifsRealmList = realmObject.getGifs();
            for (Result gifsItem : gifsList) {
                // A Result already copied in this pass is linked again, not copied twice.
                Result cachegifs = (Result) cache.get(gifsItem);
                if (cachegifs != null) {
                    gifsRealmList.add(cachegifs);
                } else {
                    // The update flag is passed on to each Result.
                    gifsRealmList.add(ResultRealmProxy.copyOrUpdate(realm, gifsItem, update, cache));
                }
            }
        }
    }

    @Override
    public String toString() {
        // A deleted object, or one from a closed realm, prints a marker instead of reading its
        // row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Collection = [");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gifs:");
        // Only the size of gifs is printed, not its elements.
        stringBuilder.append("RealmList<Result>[").append(getGifs().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity is realm path, table and row index. Two proxies of one row are equal whatever
        // their field values.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int, the same way Long.hashCode does.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so only two CollectionRealmProxy objects can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        CollectionRealmProxy aCollection = (CollectionRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aCollection.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aCollection.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aCollection.row.getIndex()) return false;

        return true;
    }

}
