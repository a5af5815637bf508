/*
 * Backs a MediaCollection with a Realm table row that holds five link columns to Media rows. Each
 * getter and setter reads or writes one link through a static column index. validateTable fills
 * those indices from the real table, so it must run before any accessor; until then every index
 * holds 0. initTable builds the table schema, and the JSON and copy/update helpers create rows,
 * handing each nested Media to MediaRealmProxy. The copy/update helpers share a cache from source
 * objects to managed objects, and equals and hashCode identify an object by Realm path, table name
 * and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zenvolia.model.Media;
import com.zenvolia.model.MediaCollection;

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

public class MediaCollectionRealmProxy extends MediaCollection
        implements RealmObjectProxy
{

    /**
     * Column position of the gif link in the MediaCollection table. validateTable sets it and the
     * four fields below it, and each getter and setter passes its field straight to the row.
     */
    private static long INDEX_GIF;
    private static long INDEX_MP4;
    private static long INDEX_LOOPEDMP4;
    private static long INDEX_TINYGIF;
    private static long INDEX_WEBM;
    /**
     * Field name to column index map, rebuilt on each validateTable call and null before the first
     * one; getColumnIndices hands out this same map.
     */
    private static Map<String, Long> columnIndices;
    /**
     * Field names in the order initTable adds their columns; validateTable looks up each one and
     * fails if any is absent.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("gif");
        fieldNames.add("mp4");
        fieldNames.add("loopedMp4");
        fieldNames.add("tinyGif");
        fieldNames.add("webm");
        // Wrapped so callers of getFieldNames cannot change the shared list that validateTable
        // iterates.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * A null link gives null. Otherwise the link holds the target row's index in the Media table,
     * and realm.get wraps that row in a Media object.
     */
    @Override
    public Media getGif() {
        if (row.isNullLink(INDEX_GIF)) {
            return null;
        } else {
            return realm.get(Media.class, row.getLink(INDEX_GIF));
        }
    }

    /**
     * Null clears the link. Otherwise only the value's row index is stored, so value must already
     * be backed by a row; the link then points at that row rather than at a copy of the value.
     */
    @Override
    public void setGif(Media value) {
        if (value == null) {
            row.nullifyLink(INDEX_GIF);
        } else {
            row.setLink(INDEX_GIF, value.row.getIndex());
        }
    }


    /**
     * Same pattern as getGif, for the mp4 link column.
     */
    @Override
    public Media getMp4() {
        if (row.isNullLink(INDEX_MP4)) {
            return null;
        } else {
            return realm.get(Media.class, row.getLink(INDEX_MP4));
        }
    }

    /**
     * Same pattern as setGif: null clears the mp4 link, and anything else stores the value's row
     * index.
     */
    @Override
    public void setMp4(Media value) {
        if (value == null) {
            row.nullifyLink(INDEX_MP4);
        } else {
            row.setLink(INDEX_MP4, value.row.getIndex());
        }
    }


    /**
     * Same pattern as getGif, for the loopedMp4 link column.
     */
    @Override
    public Media getLoopedMp4() {
        if (row.isNullLink(INDEX_LOOPEDMP4)) {
            return null;
        } else {
            return realm.get(Media.class, row.getLink(INDEX_LOOPEDMP4));
        }
    }

    /**
     * Same pattern as setGif, for the loopedMp4 link column.
     */
    @Override
    public void setLoopedMp4(Media value) {
        if (value == null) {
            row.nullifyLink(INDEX_LOOPEDMP4);
        } else {
            row.setLink(INDEX_LOOPEDMP4, value.row.getIndex());
        }
    }


    /**
     * Same pattern as getGif, for the tinyGif link column.
     */
    @Override
    public Media getTinyGif() {
        if (row.isNullLink(INDEX_TINYGIF)) {
            return null;
        } else {
            return realm.get(Media.class, row.getLink(INDEX_TINYGIF));
        }
    }

    /**
     * Same pattern as setGif, for the tinyGif link column.
     */
    @Override
    public void setTinyGif(Media value) {
        if (value == null) {
            row.nullifyLink(INDEX_TINYGIF);
        } else {
            row.setLink(INDEX_TINYGIF, value.row.getIndex());
        }
    }


    /**
     * Same pattern as getGif, for the webm link column.
     */
    @Override
    public Media getWebm() {
        if (row.isNullLink(INDEX_WEBM)) {
            return null;
        } else {
            return realm.get(Media.class, row.getLink(INDEX_WEBM));
        }
    }

    /**
     * Same pattern as setGif, for the webm link column.
     */
    @Override
    public void setWebm(Media value) {
        if (value == null) {
            row.nullifyLink(INDEX_WEBM);
        } else {
            row.setLink(INDEX_WEBM, value.row.getIndex());
        }
    }


    /**
     * Builds the class_MediaCollection table only when it does not exist yet. getTable is used to
     * obtain it, after which the five link columns are added in FIELD_NAMES order. An existing
     * table is returned as is, without any check of its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MediaCollection")) {
            Table table = transaction.getTable("class_MediaCollection");
            // A link column needs its target table, so class_Media is created first if absent.
            // After the first pass creates it, the later repeats of this check find it present and
            // do nothing.
            if (!transaction.hasTable("class_Media")) {
                 MediaRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "gif", transaction.getTable("class_Media"));
            if (!transaction.hasTable("class_Media")) {
                 MediaRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "mp4", transaction.getTable("class_Media"));
            if (!transaction.hasTable("class_Media")) {
                 MediaRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "loopedMp4", transaction.getTable("class_Media"));
            if (!transaction.hasTable("class_Media")) {
                 MediaRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "tinyGif", transaction.getTable("class_Media"));
            if (!transaction.hasTable("class_Media")) {
                 MediaRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK, "webm", transaction.getTable("class_Media"));
            table.setPrimaryKey("");
            return table;
        }
        // Reached when the table already exists; validateTable, not this method, checks whether
        // its shape matches.
        return transaction.getTable("class_MediaCollection");
    }

    /**
     * Checks that the stored schema matches the five link fields, throwing
     * RealmMigrationNeededException on the first mismatch. As a side effect it records the live
     * column positions in columnIndices and the INDEX_ fields, which the accessors depend on.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_MediaCollection")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The MediaCollection class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_MediaCollection");
        // The count must be exactly 5, so an extra column fails here just as a missing one does.
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records the name and type of each of the five columns so the per-field checks below can
        // look them up by name.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long columnIndex = table.getColumnIndex(fieldName);
            // getColumnIndex returns -1 for a name the table lacks. For example, a table without a
            // webm column fails here before any type check runs.
            if (columnIndex == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type MediaCollection");
            } else {
                columnIndices.put(fieldName, columnIndex);
            }
        }
        // Positions come from the actual table, so the accessors still work if the stored column
        // order differs from FIELD_NAMES.
        INDEX_GIF = table.getColumnIndex("gif");
        INDEX_MP4 = table.getColumnIndex("mp4");
        INDEX_LOOPEDMP4 = table.getColumnIndex("loopedMp4");
        INDEX_TINYGIF = table.getColumnIndex("tinyGif");
        INDEX_WEBM = table.getColumnIndex("webm");

        // Each field goes through the same four checks in order: the column exists, its type is
        // LINK, class_Media exists, and the column's link target has the same schema as
        // class_Media.
        if (!columnTypes.containsKey("gif")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'gif'");
        }
        if (columnTypes.get("gif") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Media' for field 'gif'");
        }
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Media' for field 'gif'");
        }
        Table table_1 = transaction.getTable("class_Media");
        // hasSameSchema compares the table this column links to with class_Media, so a link to any
        // other table is rejected.
        if (!table.getLinkTarget(INDEX_GIF).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'gif': '" + table.getLinkTarget(INDEX_GIF).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        // Same four checks for mp4.
        if (!columnTypes.containsKey("mp4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mp4'");
        }
        if (columnTypes.get("mp4") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Media' for field 'mp4'");
        }
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Media' for field 'mp4'");
        }
        Table table_2 = transaction.getTable("class_Media");
        if (!table.getLinkTarget(INDEX_MP4).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'mp4': '" + table.getLinkTarget(INDEX_MP4).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        // Same four checks for loopedMp4.
        if (!columnTypes.containsKey("loopedMp4")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'loopedMp4'");
        }
        if (columnTypes.get("loopedMp4") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Media' for field 'loopedMp4'");
        }
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Media' for field 'loopedMp4'");
        }
        Table table_3 = transaction.getTable("class_Media");
        if (!table.getLinkTarget(INDEX_LOOPEDMP4).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'loopedMp4': '" + table.getLinkTarget(INDEX_LOOPEDMP4).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        // Same four checks for tinyGif.
        if (!columnTypes.containsKey("tinyGif")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'tinyGif'");
        }
        if (columnTypes.get("tinyGif") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Media' for field 'tinyGif'");
        }
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Media' for field 'tinyGif'");
        }
        Table table_4 = transaction.getTable("class_Media");
        if (!table.getLinkTarget(INDEX_TINYGIF).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'tinyGif': '" + table.getLinkTarget(INDEX_TINYGIF).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        // Same four checks for webm, the last field.
        if (!columnTypes.containsKey("webm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'webm'");
        }
        if (columnTypes.get("webm") != ColumnType.LINK) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Media' for field 'webm'");
        }
        if (!transaction.hasTable("class_Media")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_Media' for field 'webm'");
        }
        Table table_5 = transaction.getTable("class_Media");
        if (!table.getLinkTarget(INDEX_WEBM).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'webm': '" + table.getLinkTarget(INDEX_WEBM).getName() + "' expected - was '" + table_5.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_MediaCollection";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns null until validateTable has run; after that it returns the live map, which the next
     * validateTable call replaces.
     */
    public static Map<String, Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new MediaCollection row, even when update is true; the flag is only passed
     * on to the nested Media calls. A key that is absent or JSON null leaves that link null. For
     * example, {"gif":{...},"mp4":null} links gif to a Media row built from the inner object, and
     * mp4 and the other three links stay null.
     */
    public static MediaCollection createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        MediaCollection obj = realm.createObject(MediaCollection.class);
        if (json.has("gif") && !json.isNull("gif")) {
            // getJSONObject throws JSONException if the value is not an object. The
            // MediaCollection row and any Media rows made before the throw remain created.
            Media gifObj = MediaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("gif"), update);
            obj.setGif(gifObj);
        }
        if (json.has("mp4") && !json.isNull("mp4")) {
            Media mp4Obj = MediaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mp4"), update);
            obj.setMp4(mp4Obj);
        }
        if (json.has("loopedMp4") && !json.isNull("loopedMp4")) {
            Media loopedMp4Obj = MediaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("loopedMp4"), update);
            obj.setLoopedMp4(loopedMp4Obj);
        }
        if (json.has("tinyGif") && !json.isNull("tinyGif")) {
            Media tinyGifObj = MediaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("tinyGif"), update);
            obj.setTinyGif(tinyGifObj);
        }
        if (json.has("webm") && !json.isNull("webm")) {
            Media webmObj = MediaRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("webm"), update);
            obj.setWebm(webmObj);
        }
        return obj;
    }

    /**
     * The reader must be positioned just before an object. For each key it either builds a Media
     * from the nested object or skips the value, so unknown keys and null values are consumed
     * without changing the row. If a key appears twice, the last value sets the link, and the
     * Media row built from the earlier value remains created.
     */
    public static MediaCollection createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        MediaCollection obj = realm.createObject(MediaCollection.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("gif") && reader.peek() != JsonToken.NULL) {
                Media gifObj = MediaRealmProxy.createUsingJsonStream(realm, reader);
                obj.setGif(gifObj);
            } else if (name.equals("mp4") && reader.peek() != JsonToken.NULL) {
                Media mp4Obj = MediaRealmProxy.createUsingJsonStream(realm, reader);
                obj.setMp4(mp4Obj);
            } else if (name.equals("loopedMp4") && reader.peek() != JsonToken.NULL) {
                Media loopedMp4Obj = MediaRealmProxy.createUsingJsonStream(realm, reader);
                obj.setLoopedMp4(loopedMp4Obj);
            } else if (name.equals("tinyGif") && reader.peek() != JsonToken.NULL) {
                Media tinyGifObj = MediaRealmProxy.createUsingJsonStream(realm, reader);
                obj.setTinyGif(tinyGifObj);
            } else if (name.equals("webm") && reader.peek() != JsonToken.NULL) {
                Media webmObj = MediaRealmProxy.createUsingJsonStream(realm, reader);
                obj.setWebm(webmObj);
            } else {
                // skipValue consumes a whole value, including a nested object or a null, which
                // keeps the reader aligned on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader is positioned after this object.
        reader.endObject();
        return obj;
    }

    /**
     * An object already managed by a Realm with the same path is returned unchanged. Any other
     * object, whether unmanaged or from a different Realm, goes to copy, which always creates a
     * new row. The update flag is only passed on to nested Media copies.
     */
    public static MediaCollection copyOrUpdate(Realm realm, MediaCollection object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and registers it in the cache under the source object before copying any
     * link, so nested copies that look up the source object find this row. Null links are skipped,
     * which leaves the fresh row's link null.
     */
    public static MediaCollection copy(Realm realm, MediaCollection newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        MediaCollection realmObject = realm.createObject(MediaCollection.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);

        {
            Media gifObj = newObject.getGif();
            if (gifObj != null) {
                // A Media already in the cache is linked to its existing managed counterpart
                // instead of being copied again. For example, if gif and mp4 refer to a Media that
                // gets cached while gif is copied, the mp4 lookup finds it and both links point at
                // one row.
                Media cachegif = (Media) cache.get(gifObj);
                if (cachegif != null) {
                    realmObject.setGif(cachegif);
                } else {
                    realmObject.setGif(MediaRealmProxy.copyOrUpdate(realm, gifObj, update, cache));
                }
            }
        }

        {
            // Same cache-or-copy step for mp4.
            Media mp4Obj = newObject.getMp4();
            if (mp4Obj != null) {
                Media cachemp4 = (Media) cache.get(mp4Obj);
                if (cachemp4 != null) {
                    realmObject.setMp4(cachemp4);
                } else {
                    realmObject.setMp4(MediaRealmProxy.copyOrUpdate(realm, mp4Obj, update, cache));
                }
            }
        }

        {
            // Same cache-or-copy step for loopedMp4.
            Media loopedMp4Obj = newObject.getLoopedMp4();
            if (loopedMp4Obj != null) {
                Media cacheloopedMp4 = (Media) cache.get(loopedMp4Obj);
                if (cacheloopedMp4 != null) {
                    realmObject.setLoopedMp4(cacheloopedMp4);
                } else {
                    realmObject.setLoopedMp4(MediaRealmProxy.copyOrUpdate(realm, loopedMp4Obj, update, cache));
                }
            }
        }

        {
            // Same cache-or-copy step for tinyGif.
            Media tinyGifObj = newObject.getTinyGif();
            if (tinyGifObj != null) {
                Media cachetinyGif = (Media) cache.get(tinyGifObj);
                if (cachetinyGif != null) {
                    realmObject.setTinyGif(cachetinyGif);
                } else {
                    realmObject.setTinyGif(MediaRealmProxy.copyOrUpdate(realm, tinyGifObj, update, cache));
                }
            }
        }

        {
            // Same cache-or-copy step for webm.
            Media webmObj = newObject.getWebm();
            if (webmObj != null) {
                Media cachewebm = (Media) cache.get(webmObj);
                if (cachewebm != null) {
                    realmObject.setWebm(cachewebm);
                } else {
                    realmObject.setWebm(MediaRealmProxy.copyOrUpdate(realm, webmObj, update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every link of an existing managed row with the links of newObject. Unlike copy, a
     * null link in newObject clears the matching link here. Nested Media that are not cached are
     * copied with update set to true.
     */
    static MediaCollection update(Realm realm, MediaCollection realmObject, MediaCollection newObject, Map<RealmObject, RealmObjectProxy> cache) {
        {
            Media gifObj = newObject.getGif();
            if (gifObj != null) {
                Media cachegif = (Media) cache.get(gifObj);
                if (cachegif != null) {
                    realmObject.setGif(cachegif);
                } else {
                    realmObject.setGif(MediaRealmProxy.copyOrUpdate(realm, gifObj, true, cache));
                }
            } else {
                // Clearing on null makes the row mirror newObject exactly, rather than keeping its
                // old Media link.
                realmObject.setGif(null);
            }
        }

        {
            // Same replace-or-clear step for mp4.
            Media mp4Obj = newObject.getMp4();
            if (mp4Obj != null) {
                Media cachemp4 = (Media) cache.get(mp4Obj);
                if (cachemp4 != null) {
                    realmObject.setMp4(cachemp4);
                } else {
                    realmObject.setMp4(MediaRealmProxy.copyOrUpdate(realm, mp4Obj, true, cache));
                }
            } else {
                realmObject.setMp4(null);
            }
        }

        {
            // Same replace-or-clear step for loopedMp4.
            Media loopedMp4Obj = newObject.getLoopedMp4();
            if (loopedMp4Obj != null) {
                Media cacheloopedMp4 = (Media) cache.get(loopedMp4Obj);
                if (cacheloopedMp4 != null) {
                    realmObject.setLoopedMp4(cacheloopedMp4);
                } else {
                    realmObject.setLoopedMp4(MediaRealmProxy.copyOrUpdate(realm, loopedMp4Obj, true, cache));
                }
            } else {
                realmObject.setLoopedMp4(null);
            }
        }

        {
            // Same replace-or-clear step for tinyGif.
            Media tinyGifObj = newObject.getTinyGif();
            if (tinyGifObj != null) {
                Media cachetinyGif = (Media) cache.get(tinyGifObj);
                if (cachetinyGif != null) {
                    realmObject.setTinyGif(cachetinyGif);
                } else {
                    realmObject.setTinyGif(MediaRealmProxy.copyOrUpdate(realm, tinyGifObj, true, cache));
                }
            } else {
                realmObject.setTinyGif(null);
            }
        }

        {
            // Same replace-or-clear step for webm.
            Media webmObj = newObject.getWebm();
            if (webmObj != null) {
                Media cachewebm = (Media) cache.get(webmObj);
                if (cachewebm != null) {
                    realmObject.setWebm(cachewebm);
                } else {
                    realmObject.setWebm(MediaRealmProxy.copyOrUpdate(realm, webmObj, true, cache));
                }
            } else {
                realmObject.setWebm(null);
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // An object that is no longer valid returns a fixed text without reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Nested Media contents are not printed, only whether each link is set. A collection with
        // only gif set prints MediaCollection =
        // [{gif:Media},{mp4:null},{loopedMp4:null},{tinyGif:null},{webm:null}].
        StringBuilder stringBuilder = new StringBuilder("MediaCollection = [");
        stringBuilder.append("{gif:");
        stringBuilder.append(getGif() != null ? "Media" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mp4:");
        stringBuilder.append(getMp4() != null ? "Media" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{loopedMp4:");
        stringBuilder.append(getLoopedMp4() != null ? "Media" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tinyGif:");
        stringBuilder.append(getTinyGif() != null ? "Media" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{webm:");
        stringBuilder.append(getWebm() != null ? "Media" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three values equals compares (Realm path, table name, row index), so equal
     * proxies always produce equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Standard 17/31 mixing, which handles a null path or null table name by contributing 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its upper half into its lower half. A
        // small index such as 5 contributes 5 unchanged.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is by row, not by content. Two proxies for different rows with identical links
        // are not equal, while two proxies for the same row are.
        if (this == o) return true;
        // Requires the exact same class, so a plain MediaCollection instance never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        MediaCollectionRealmProxy aMediaCollection = (MediaCollectionRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aMediaCollection.realm.getPath();
        // Null-tolerant path comparison: two null paths count as equal, and a null path never
        // equals a non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aMediaCollection.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aMediaCollection.row.getIndex()) return false;

        return true;
    }

}
