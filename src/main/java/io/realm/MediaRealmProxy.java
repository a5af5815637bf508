package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zenvolia.model.Media;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Realm proxy for Media: its two strings are read from and written to the underlying row.
 */
public class MediaRealmProxy extends Media
        implements RealmObjectProxy
{

    /**
     * These are set by validateTable. Until it runs they are 0, so every accessor depends on it
     * having run.
     */
    private static long INDEX_URL;
    private static long INDEX_PREVIEWURL;
    /**
     * Field name to column position; null until validateTable runs.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("url");
        fieldNames.add("previewUrl");
        // The same order in which initTable creates the columns.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getUrl() {
        // Reads from the row; the proxy holds no field values of its own.
        return row.getString(INDEX_URL);
    }

    @Override
    public void setUrl(String value) {
        row.setString(INDEX_URL, value);
    }

    @Override
    public String getPreviewUrl() {
        return row.getString(INDEX_PREVIEWURL);
    }

    @Override
    public void setPreviewUrl(String value) {
        row.setString(INDEX_PREVIEWURL, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // The table is created only when absent, so this can run on every open without adding
        // columns twice.
        if (!transaction.hasTable("class_Media")) {
            Table table = transaction.getTable("class_Media");
            table.addColumn(ColumnType.STRING, "url");
            table.addColumn(ColumnType.STRING, "previewUrl");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_Media");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Media")) {
            // Any mismatch throws, so the realm must be migrated before this class is used.
            throw new RealmMigrationNeededException(transaction.getPath(), "The Media class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Media");
        // An extra or missing column fails here, before any names are checked.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long columnIndex = table.getColumnIndex(fieldName);
            // getColumnIndex gives -1 for an unknown name.
            if (columnIndex == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type Media");
            } else {
                columnIndices.put(fieldName, columnIndex);
            }
        }
        // These follow the file's column order, which need not match FIELD_NAMES.
        INDEX_URL = table.getColumnIndex("url");
        INDEX_PREVIEWURL = table.getColumnIndex("previewUrl");

        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'url'");
        }
        if (columnTypes.get("url") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'url'");
        }
        if (!columnTypes.containsKey("previewUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'previewUrl'");
        }
        if (columnTypes.get("previewUrl") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'previewUrl'");
        }
    }

    public static String getTableName() {
        return "class_Media";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new Media row, as Media has no primary key. A key that is absent leaves the
     * field unset; JSON null stores "".
     */
    public static Media createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row is made before parsing, so a JSONException leaves it in place unless the caller
        // cancels the transaction.
        Media obj = realm.createObject(Media.class);
        if (json.has("url")) {
            if (json.isNull("url")) {
                obj.setUrl("");
            } else {
                // getString turns a non-string value into text, e.g. 5 becomes "5".
                obj.setUrl(json.getString("url"));
            }
        }
        if (json.has("previewUrl")) {
            if (json.isNull("previewUrl")) {
                obj.setPreviewUrl("");
            } else {
                obj.setPreviewUrl(json.getString("previewUrl"));
            }
        }
        return obj;
    }

    /**
     * Names not listed are skipped, and absent ones leave the field unset. JSON null stores "".
     * The row is made before reading starts.
     */
    public static Media createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Media obj = realm.createObject(Media.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("url")) {
                // A null must be consumed with skipValue, because nextString throws on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUrl("");
                } else {
                    // nextString also accepts a number token and returns its text.
                    obj.setUrl(reader.nextString());
                }
            } else if (name.equals("previewUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPreviewUrl("");
                } else {
                    obj.setPreviewUrl(reader.nextString());
                }
            } else {
                // Skips the whole value, including nested objects and arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a realm with the same path is returned unchanged; anything else
     * is copied into a new row, as Media has no key to update by.
     */
    public static Media copyOrUpdate(Realm realm, Media object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Compared by path, so the same file opened through another Realm instance also counts as
        // managed.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Every other call adds a row, even when the field values equal an existing one.
        return copy(realm, object, update, cache);
    }

    public static Media copy(Realm realm, Media newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Media realmObject = realm.createObject(Media.class);
        // Cached so that callers which check the cache link later references to this same row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Null fields are stored as "".
        realmObject.setUrl(newObject.getUrl() != null ? newObject.getUrl() : "");
        realmObject.setPreviewUrl(newObject.getPreviewUrl() != null ? newObject.getPreviewUrl() : "");
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted object, or one from a closed realm, prints a marker instead of reading its
        // row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Media = [");
        stringBuilder.append("{url:");
        stringBuilder.append(getUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{previewUrl:");
        stringBuilder.append(getPreviewUrl());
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
        // getClass rather than instanceof, so only two MediaRealmProxy objects can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        MediaRealmProxy aMedia = (MediaRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aMedia.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aMedia.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aMedia.row.getIndex()) return false;

        return true;
    }

}
