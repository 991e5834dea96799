/*
 * A content provider whose only work is initialization. When Android creates the provider it calls
 * onCreate on the main thread, which initializes Version and then AppInitializer with the
 * provider's context. Every query, insert, update, delete and type request returns null or 0.
 */
package com.oplus.tingle.ipc.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.sdp.bootstrap2.AppInitializer;
import com.oplus.sdp.version.Version;

public class TingleProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Version.initialize(getContext());
        AppInitializer.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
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
