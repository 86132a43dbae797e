/*
 * Acts as the picker's document provider: query answers one row with the URI's last segment as the
 * name and SIZE as the size, and openFile writes SIZE zero bytes to a cache file and returns it
 * read-only. install resets two static latches, so a test can wait for openFile to start and, when
 * the provider is held, keep openFile blocked until it counts release down.
 */
package com.pellania.audiospeedchanger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part in the import tests: the document provider behind the file picker. It serves an
 * audio of SIZE bytes; while held, opening it waits until the test lets it go on.
 */
public class PickedAudioProvider extends ContentProvider {
    static final int SIZE = 64 * 1024;
    static CountDownLatch opening;
    static CountDownLatch release;

    static void install(boolean held) {
        opening = new CountDownLatch(1);
        // A count of 0 makes await return at once, so an unheld provider opens without waiting.
        release = new CountDownLatch(held ? 1 : 0);
        // The latches are static, so install must run before each test to replace the spent ones.
        Robolectric.setupContentProvider(PickedAudioProvider.class, "picked.audio");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{uri.getLastPathSegment(), SIZE});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        opening.countDown();
        try {
            // Waits at most 5 seconds; after that the file is served whether released or not.
            release.await(5, TimeUnit.SECONDS);
            File file = new File(getContext().getCacheDir(), "picked");
            Files.write(file.toPath(), new byte[SIZE]);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            // Any failure, including an interrupt, is turned into the FileNotFoundException that
            // openFile may throw.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
