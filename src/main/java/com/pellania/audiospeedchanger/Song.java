/*
 * Holds the metadata of one audio item and turns it into a Uri for opening or playing it. A
 * mediaId of -1 means the item has no MediaStore entry and is reached through its path; any other
 * id is resolved as a MediaStore audio content Uri on the external or internal volume. The item
 * can be passed between components as a Parcelable. Only title, artist, album, path, mediaId,
 * isSelected, isExternal, isFavorite and playCount are written, so isPhone, isAlarm and
 * isNotification come back false after a parcel round trip.
 */
package com.pellania.audiospeedchanger;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class Song implements Parcelable {
    public String title;
    public String artist;
    public String album;
    public String path;
    /**
     * -1 is the value that marks an item with no MediaStore entry; getPlayableUri and
     * getContentUri both branch on it.
     */
    public long mediaId;
    public boolean isSelected = false;
    public boolean isExternal;
    public boolean isFavorite = false;
    public int playCount = 0;
    public boolean isPhone;
    public boolean isAlarm;
    public boolean isNotification;

    public Song(String title, String artist, String album, String path, long mediaId, boolean isExternal) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.mediaId = mediaId;
        this.isExternal = isExternal;
    }

    /** A device audio as SongsViewModel reads it from MediaStore. */
    public Song(String path, String title, String artist, String album, boolean isPhone, boolean isAlarm,
                boolean isNotification, long id, boolean isExternal) {
        // The parameter order differs from the constructor it calls (here path comes first), so
        // arguments are reordered when they are passed on.
        this(title, artist, album, path, id, isExternal);
        this.isPhone = isPhone;
        this.isAlarm = isAlarm;
        this.isNotification = isNotification;
    }

    public long getId() {
        return mediaId;
    }

    public Uri getFileUri(Context context) {

        // A readable file gets a plain file Uri up to API 23 and a FileProvider Uri after that. If
        // the provider call throws, the content Uri is used instead.
        if (new File(path).canRead()) {

            if (Build.VERSION.SDK_INT <= 23) {
                return Uri.fromFile( new File(path) );
            } else {
                try {
                    return FileProvider.getUriForFile(context, "com.pellania.audiospeedchanger.provider", new File(path));
                } catch (Exception e) {
                    return getContentUri();
                }
            }
        }
        // For an unreadable path with mediaId -1, the content Uri is itself a file Uri of the same
        // path.
        return getContentUri();
    }

    public Uri getPlayableUri(Context context) {
        // MediaStore items always play through their content Uri; only items without a library
        // entry try the file path first.
        if (mediaId == -1L) {
            if (new File(path).canRead()) {
                return getFileUri(context);
            } else {
                return getContentUri();
            }
        } else {
            return getContentUri();
        }
    }

    public Uri getContentUri() {
        if (mediaId != -1L) {
            // Example: mediaId 42 with isExternal true gives the external audio collection Uri
            // with 42 appended.
            return ContentUris.withAppendedId( (isExternal) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Audio.Media.INTERNAL_CONTENT_URI , mediaId);
        } else {
            // not in lib
            return Uri.fromFile(new File(path));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Storing the Song data to Parcel object
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // every value after a mismatch is read into the wrong field.
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(path);
        dest.writeLong(mediaId);
        // Booleans are written as one byte each and read back as true for any nonzero value.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isExternal ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeInt(playCount);
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }
        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them; fields it does not read keep their
     * defaults.
     */
    public Song(Parcel in) {
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        path = in.readString();
        mediaId = in.readLong();
        isSelected = in.readByte() != 0;
        isExternal = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        playCount = in.readInt();
    }
}
