package com.pellania.audiospeedchanger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.FileNotFoundException;

/**
 * The device's media provider for the start runner and the tests: Robolectric's fake, plus what a
 * device's provider does and the fake does not: it tells observers of each change, and deletes the
 * rows a selection names in a collection (the fake deletes by item only).
 */
public class DeviceMediaProvider extends ContentProvider {
    final FakeMediaProvider media = new FakeMediaProvider();

    static void install() {
        Robolectric.setupContentProvider(DeviceMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        media.attachInfo(getContext(), null);
        return true;
    }

    void changed() {
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return media.query(uri, projection, selection, args, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = media.insert(uri, values);
        changed();
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        if (selection != null && uri.getLastPathSegment().equals("media")) {
            try (Cursor rows = media.query(uri, new String[]{MediaStore.Audio.Media._ID}, selection, args, null)) {
                while (rows.moveToNext()) count += media.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
            }
        } else {
            count = media.delete(uri, selection, args);
        }
        changed();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = media.update(uri, values, selection, args);
        changed();
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
