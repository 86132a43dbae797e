/*
 * Wraps Robolectric's fake media provider and registers it under the MediaStore authority, so the
 * app's content resolver calls reach this class and are forwarded to the fake after adjustment.
 * install must run before the activity is built: it empties the static cursor list and registers a
 * fresh provider, and that provider's onCreate attaches the fake to the same context. Every query
 * is narrowed to the URI's volume, and insert tags each row with that volume, so the two stay
 * consistent. delete and update first read the affected rows' file paths through this class's own
 * query and then act on the files. Every write ends with a change notification.
 */
package com.pellania.audiospeedchanger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's media provider for the start runner and the tests: Robolectric's fake, plus what a
 * device's provider does and the fake does not: it tells observers of each change, deletes the
 * rows a selection names in a collection (the fake deletes by item only), keeps each row on the
 * volume it was inserted into (the fake keeps one table for all), deletes a row's file with it and
 * renames the file with its display name.
 */
public class DeviceMediaProvider extends ContentProvider {
    /**
     * The fake holds all rows, so every call goes through it; it can only be used once onCreate
     * has attached it.
     */
    final FakeMediaProvider media = new FakeMediaProvider();
    /** The cursors it has handed out, so that a test can see each one closed. */
    static final List<Cursor> cursors = new CopyOnWriteArrayList<>();

    /**
     * The list is static and outlives each provider instance, so cursors from earlier tests are
     * dropped before the new provider registers.
     */
    static void install() {
        cursors.clear();
        Robolectric.setupContentProvider(DeviceMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        media.attachInfo(getContext(), null);
        return true;
    }

    /**
     * The notification always goes to the external audio URI, whichever URI changed, so observers
     * of that collection hear of every insert, update and delete.
     */
    void changed() {
        getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Example: selection "is_music != 0" with args {"1"} becomes "(is_music != 0) AND
        // VOLUME_NAME = ?" with args {"1", volume}; the volume is always last, matching the
        // appended placeholder. A null args array becomes a one-slot array.
        String volume = MediaStore.MediaColumns.VOLUME_NAME + " = ?";
        selection = TextUtils.isEmpty(selection) ? volume : "(" + selection + ") AND " + volume;
        args = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = MediaStore.getVolumeName(uri);
        Cursor rows = media.query(uri, projection, selection, args, sortOrder);
        // Cursors opened inside delete and update come through here too, so allClosed also covers
        // them.
        cursors.add(rows);
        return rows;
    }

    static boolean allClosed() {
        return cursors.stream().allMatch(Cursor::isClosed);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so that adding the volume leaves the caller's object unchanged.
        values = new ContentValues(values);
        values.put(MediaStore.MediaColumns.VOLUME_NAME, MediaStore.getVolumeName(uri));
        Uri row = media.insert(uri, values);
        changed();
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        List<File> files = new ArrayList<>();
        // The file paths are read while the rows still exist; after the delete this query would
        // find nothing.
        try (Cursor rows = query(uri, new String[]{MediaStore.Audio.Media.DATA}, selection, args, null)) {
            while (rows.moveToNext()) files.add(new File(rows.getString(0)));
        }
        // On a collection URI with a selection, each matching row is deleted through its own item
        // URI, which the fake handles. The lookup query also applies the volume restriction.
        if (selection != null && uri.getLastPathSegment().equals("media")) {
            try (Cursor rows = query(uri, new String[]{MediaStore.Audio.Media._ID}, selection, args, null)) {
                while (rows.moveToNext()) count += media.delete(ContentUris.withAppendedId(uri, rows.getLong(0)), null, null);
            }
        } else {
            count = media.delete(uri, selection, args);
        }
        // The files are removed only after their rows, and a failed File.delete is ignored.
        for (File file : files) file.delete();
        changed();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only a change of display name leads to a rename; other updates go straight to the fake.
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name != null) {
            try (Cursor rows = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
                // The rename happens only when exactly one row matches; with zero or several rows
                // the update proceeds without touching any file.
                if (rows.getCount() == 1 && rows.moveToFirst()) {
                    File file = new File(rows.getString(0));
                    File renamed = new File(file.getParentFile(), name);
                    // If the target name exists or the rename fails, DATA keeps the old path, so
                    // the row never points at a file that was not moved.
                    if (!renamed.exists() && file.renameTo(renamed)) {
                        values = new ContentValues(values);
                        values.put(MediaStore.MediaColumns.DATA, renamed.getPath());
                    }
                }
            }
        }
        int count = media.update(uri, values, selection, args);
        changed();
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
