package com.velvaren.group;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * What the phone itself holds for a job (the gallery's photos, the contacts), served as the
 * platform's provider under its authority would: every query answers the rows given, in the
 * columns given.
 */
public class DeviceContent extends ContentProvider {

    private static String[] columns;
    private static Object[][] rows;

    /** Puts rows on the device under an authority, e.g. "media" or "com.android.contacts". */
    public static void serve(String authority, String[] columns, Object[]... rows) {
        DeviceContent.columns = columns;
        DeviceContent.rows = rows;
        Robolectric.buildContentProvider(DeviceContent.class).create(authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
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
