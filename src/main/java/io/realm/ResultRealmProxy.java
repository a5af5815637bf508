package io.realm;

import com.zenvolia.model.MediaCollection;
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
 * Realm proxy for Result: the id is the primary key and medias a list of links to MediaCollection
 * rows, handed out live. The ignored fields (tags, row and column positions) stay on the object.
 */
public class ResultRealmProxy extends Result
        implements RealmObjectProxy
{

    /**
     * Column positions are set only by validateTable. Until it runs they keep the default 0, so
     * every accessor would read column 0.
     */
    private static long INDEX_ID;
    private static long INDEX_TITLE;
    private static long INDEX_URL;
    private static long INDEX_TAGSSTRING;
    private static long INDEX_HASAUDIO;
    private static long INDEX_MEDIAS;
    /**
     * Stays null until validateTable has run, and getColumnIndices returns it as is.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Same order as the columns initTable adds. validateTable looks each one up by name, so the
     * order is not relied on for lookup.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("title");
        fieldNames.add("url");
        fieldNames.add("tagsString");
        fieldNames.add("hasAudio");
        fieldNames.add("medias");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getId() {
        return row.getString(INDEX_ID);
    }

    @Override
    public void setId(String value) {
        row.setString(INDEX_ID, value);
    }

    @Override
    public String getTitle() {
        return row.getString(INDEX_TITLE);
    }

    @Override
    public void setTitle(String value) {
        row.setString(INDEX_TITLE, value);
    }

    @Override
    public String getUrl() {
        return row.getString(INDEX_URL);
    }

    @Override
    public void setUrl(String value) {
        row.setString(INDEX_URL, value);
    }

    @Override
    public String getTagsString() {
        return row.getString(INDEX_TAGSSTRING);
    }

    @Override
    public void setTagsString(String value) {
        row.setString(INDEX_TAGSSTRING, value);
    }

    @Override
    public boolean isHasAudio() {
        return row.getBoolean(INDEX_HASAUDIO);
    }

    @Override
    public void setHasAudio(boolean value) {
        row.setBoolean(INDEX_HASAUDIO, value);
    }

    @Override
    public RealmList<MediaCollection> getMedias() {
        // Each call wraps the row's live link list in a new RealmList, and changes made through it
        // are written to the row.
        return new RealmList<MediaCollection>(MediaCollection.class, row.getLinkList(INDEX_MEDIAS), realm);
    }

    /**
     * Replaces the stored links; the elements must already be managed by this realm.
     */
    @Override
    public void setMedias(RealmList<MediaCollection> value) {
        LinkView links = row.getLinkList(INDEX_MEDIAS);
        links.clear();
        // The links are cleared before this check, so a null value leaves the list empty rather
        // than unchanged.
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            links.add(linkedObject.row.getIndex());
        }
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The schema is built only when the table is absent. An existing table is returned without
        // checking its columns; validateTable does that.
        if (!transaction.hasTable("class_Result")) {
            Table table = transaction.getTable("class_Result");
            table.addColumn(ColumnType.STRING, "id");
            table.addColumn(ColumnType.STRING, "title");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.STRING, "tagsString");
            table.addColumn(ColumnType.BOOLEAN, "hasAudio");
            // addColumnLink needs its target table to exist, so the MediaCollection table is
            // created first when missing.
            if (!transaction.hasTable("class_MediaCollection")) {
                MediaCollectionRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "medias", transaction.getTable("class_MediaCollection"));
            table.setPrimaryKey("id");
            return table;
        }
        return transaction.getTable("class_Result");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Result")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Result class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Result");
        // Any count but 6 fails, so an extra column is rejected as well as a missing one.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // The fixed bound of 6 is in range only because the column count was checked just above.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long columnIndex = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for a name the table lacks.
            if (columnIndex == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Result");
            } else {
                columnIndices.put(fieldName, columnIndex);
            }
        }
        // These statics are shared by every ResultRealmProxy, so the positions from the last
        // validated file apply to all of them.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_TITLE = table.getColumnIndex("title");
        INDEX_URL = table.getColumnIndex("url");
        INDEX_TAGSSTRING = table.getColumnIndex("tagsString");
        INDEX_HASAUDIO = table.getColumnIndex("hasAudio");
        INDEX_MEDIAS = table.getColumnIndex("medias");

        for (String fieldName : new String[]{"id", "title", "url", "tagsString"}) {
            if (!columnTypes.containsKey(fieldName)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field '" + fieldName + "'");
            }
            if (columnTypes.get(fieldName) != ColumnType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field '" + fieldName + "'");
            }
        }
        if (!columnTypes.containsKey("hasAudio")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'hasAudio'");
        }
        if (columnTypes.get("hasAudio") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'hasAudio'");
        }
        if (!columnTypes.containsKey("medias")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'medias'");
        }
        if (columnTypes.get("medias") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'MediaCollection' for field 'medias'");
        }
        // The LINK_LIST type alone does not say what the list points to. The target table is
        // compared below.
        if (!transaction.hasTable("class_MediaCollection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_MediaCollection' for field 'medias'");
        }
        Table table_1 = transaction.getTable("class_MediaCollection");
        // Compares the table the medias column links to with the class_MediaCollection table.
        if (!table.getLinkTarget(INDEX_MEDIAS).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'medias': '" + table.getLinkTarget(INDEX_MEDIAS).getName() + "' expected - was '" + table_1.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_Result";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * An object already managed by a realm with the same path is returned unchanged. With update,
     * the row stored under the same id is overwritten; otherwise a new row is made, which fails on
     * an id already stored.
     */
    public static Result copyOrUpdate(Realm realm, Result object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already in a realm with this path is returned as is, not copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // An existing row is looked up only with update. Without it, a new row is always created.
        Result realmObject = update ? realm.where(Result.class).equalTo("id", object.getId()).findFirst() : null;
        if (realmObject == null) {
            return copy(realm, object, update, cache);
        }
        // The cache maps each input object to its managed row, so the same input reached again is
        // not copied twice.
        cache.put(object, (RealmObjectProxy) realmObject);
        return update(realm, realmObject, object, cache);
    }

    public static Result copy(Realm realm, Result newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Result realmObject = realm.createObject(Result.class);
        // The new row is cached before its fields are filled.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // A null id is stored as the empty string.
        realmObject.setId(newObject.getId() != null ? newObject.getId() : "");
        return update(realm, realmObject, newObject, cache);
    }

    /**
     * Overwrites every stored field but the id from newObject; its media collections are copied
     * in as new rows.
     */
    static Result update(Realm realm, Result realmObject, Result newObject, Map<RealmObject, RealmObjectProxy> cache) {
        // Null strings are stored as the empty string, so reading them back gives "" rather than
        // null.
        realmObject.setTitle(newObject.getTitle() != null ? newObject.getTitle() : "");
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setTagsString(newObject.getTagsString() != null ? newObject.getTagsString() : "");
        realmObject.setHasAudio(newObject.isHasAudio());
        RealmList<MediaCollection> mediasRealmList = realmObject.getMedias();
        // The stored links are cleared first, so afterwards the list holds only newObject's media.
        // A null list leaves it empty.
        mediasRealmList.clear();
        RealmList<MediaCollection> mediasList = newObject.getMedias();
        if (mediasList != null) {
            for (MediaCollection mediasItem : mediasList) {
                // An item already in the cache is linked to its existing managed copy instead of
                // being copied again.
                MediaCollection cachemedias = (MediaCollection) cache.get(mediasItem);
                if (cachemedias != null) {
                    mediasRealmList.add(cachemedias);
                } else {
                    // Media are always copied with update set to true, whatever the caller passed.
                    mediasRealmList.add(MediaCollectionRealmProxy.copyOrUpdate(realm, mediasItem, true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // Without a valid row the getters below cannot be read.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Result = [");
        stringBuilder.append("{id:").append(getId()).append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:").append(getTitle()).append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:").append(getUrl()).append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tagsString:").append(getTagsString()).append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasAudio:").append(isHasAudio()).append("}");
        stringBuilder.append(",");
        // Only the number of media collections is printed, not their contents.
        stringBuilder.append("{medias:").append("RealmList<MediaCollection>[").append(getMedias().size()).append("]}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Identity is the realm path, table name and row index, not the field values, so two
        // proxies for one row are equal and hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int, as Long.hashCode does.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so a plain Result never equals a proxy, even with the same
        // fields.
        if (o == null || getClass() != o.getClass()) return false;

        ResultRealmProxy aResult = (ResultRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aResult.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aResult.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aResult.row.getIndex()) return false;

        return true;
    }

}
