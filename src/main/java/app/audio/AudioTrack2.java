package app.audio;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A track found on the device. mediaId is -1 when no MediaStore id is known; then every URI is
 * built from path.
 */
public final class AudioTrack2 {
    public final String title;
    public final String artist;
    public String path;
    public final long mediaId;
    public final boolean external;
    public boolean selected;

    public AudioTrack2(String title, String artist, String path, long mediaId, boolean external) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.mediaId = mediaId;
        this.external = external;
    }

    /**
     * A URI for the file: a file URI up to API 23, a FileProvider content URI above it,
     * and {@link #mediaStoreUri()} when the file can't be accessed or shared.
     */
    public final Uri getPlayableUri(Context context) {
        Uri uri;
        if (Utils.INSTANCE.canAccessFile(context, new File(this.path))) {
            Uri fromFile;
            if (Build.VERSION.SDK_INT <= 23) {
                //Old devices use the file URI directly
                fromFile = Uri.fromFile(new File(this.path));

            } else {
                try {
                    // The authority must match the provider declared in the manifest. A file
                    // outside its configured paths throws and falls back to mediaStoreUri.
                    fromFile = FileProvider.getUriForFile(context, "com.pellania.audiospeedchanger.provider", new File(this.path));
                } catch (Exception e) {
                    fromFile = mediaStoreUri();
                }
            }
            uri = fromFile;
        } else {
            uri = mediaStoreUri();
        }
        return uri;
    }

    /**
     * Resolve a URI for this track: the MediaStore content URI when the id is known,
     * otherwise {@link #getPlayableUri(Context)} if the file can be accessed.
     */
    public final Uri resolveUri(Context context) {
        if (this.mediaId != -1) {
            return mediaStoreUri();
        }
        if (Utils.INSTANCE.canAccessFile(context, new File(this.path))) {
            return getPlayableUri(context);
        }
        return mediaStoreUri();
    }

    public final Uri mediaStoreUri() {
        if (mediaId != -1) {
            Uri contentUriBase;
            if (external) {
                contentUriBase = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUriBase = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            }
            Uri trackUri = ContentUris.withAppendedId(contentUriBase, mediaId);
            return trackUri;
        }
        Uri fromFile = Uri.fromFile(new File(this.path));
        return fromFile;
    }
}
