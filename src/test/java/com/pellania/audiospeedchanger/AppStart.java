/*
 * Drives a full app start in a Robolectric sandbox. Media rows and their files are put in place
 * and the permission is granted before the activity is built, so its first screen already sees the
 * audio. The main looper then runs for about a second. After that, the decor view is walked for
 * texts and drawn to a PNG file.
 */
package com.pellania.audiospeedchanger;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's runner (README): plays the host's part. It fills the media provider with
 * the audio files of the folder -Dmusic (as a device's media scanner would), gives MediaPlayer its
 * media info, grants the read
 * permission the home screen asks for, launches MainActivity, prints the texts on the screen and
 * writes a screenshot to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMediaProvider.install();
        // MediaPlayer's media info for every data source, as a device's decoder would find it.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // Without -Dmusic the folder is samples, relative to the working directory. listFiles
        // gives null when the folder does not exist, and then nothing is added.
        File folder = new File(System.getProperty("music", "samples"));
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) addToMediaStore(app, file, MediaStore.Audio.Media.IS_MUSIC);
        }
        // Granted before the activity is built, so its permission check passes on the first
        // screen.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // setup runs create, start and resume, then makes the activity visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of idling plus 50 ms sleeps, about one second, give background work time
        // to post its results to the main looper.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Puts the file on the device and its row in the media provider; returns the row's URI. */
    static android.net.Uri addToMediaStore(Application app, File file, String kindColumn) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Directories and names without a dot return null. For example, song.mp3 gets the title
        // song, while README is left out.
        if (!file.isFile() || dot < 0) return null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, name.substring(0, dot));
        // The flag column, such as IS_MUSIC, is set to 1.
        values.put(kindColumn, 1);
                // lastModified is in milliseconds, and DATE_ADDED is in seconds.
                values.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
        android.net.Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The provider names the file's place on the device; the file is put there.
        try (android.database.Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File target = new File(cursor.getString(0));
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING lets a second run overwrite the copy from the first.
            java.nio.file.Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.out.println("media: " + uri + " " + target);
            return uri;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are not printed; the walk is depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
