package com.fenterex.kikapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the app's files to Kik, read-only, as
 * content://&lt;authority&gt;/&lt;encoded file path&gt;.
 */
public class KikContentProvider extends ContentProvider {

    /**
     * init must run before getContentUri, since the authority is read on every call.
     */
    private static String sAuthority;

    /**
     * Must match the provider's authority in the manifest.
     */
    public static void init(String authority) {
        sAuthority = authority;
    }

    public static Uri getContentUri(String path) {
        // appendPath encodes the whole path as one segment, slashes included, so openFile gets it
        // back decoded from getLastPathSegment.
        return new Uri.Builder().scheme("content").authority(sAuthority).appendPath(path).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored, so the file always opens read-only.
        return ParcelFileDescriptor.open(new File(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Only file access is offered. Queries, types and writes return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
