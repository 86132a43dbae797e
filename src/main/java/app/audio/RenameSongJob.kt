/*
 * Renames a song on the IO dispatcher, then handles the result back on the caller's context. Songs
 * with media id -1 are renamed on disk, keeping their old extension; others get their title column
 * updated through the content resolver. A zero result shows a rename error, and a successful disk
 * rename clears the current fragment's selection.
 */
package app.audio

import android.content.ContentUris
import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import com.pellania.audiospeedchanger.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class RenameSongJob(private val activity: MainActivity,
                   private val song: AudioTrack2,
                   private val newName: String
) {
    suspend fun run() {
        val successfullyRenamed = withContext(Dispatchers.IO) {
        // Text after the last dot of the path, e.g. a.m4a gives m4a.
        val extension = song.path.substring(song.path.lastIndexOf(".") + 1)
        if(song.mediaId == -1L){
            val file = File(song.path)
            val directory = file.parentFile
            val dotPos = newName.lastIndexOf(".")
            val fileWithoutExtension =
                if (dotPos != -1) newName.substring(0, dotPos) else newName
            // The new name's own extension is dropped, e.g. x.wav for a.mp3 gives x.mp3.
            val dest = File(directory, "$fileWithoutExtension.$extension")
            if (file.renameTo(dest)) {
                song.path = dest.absolutePath
                1
            } else
                0
        } else {
            // Above API 28 the extension is appended unless already present, e.g. Tune becomes
            // Tune.mp3.
            val name = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
                !newName.endsWith(".$extension")) {
                "$newName.$extension"
            } else newName

            val contentValues = ContentValues().apply { put(MainActivity.titleColumnName, name) }
            val contentResolver = activity.contentResolver
            val uri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    song.mediaId)
            try {
                // The updated row count is the result, so matching no row counts as failure.
                contentResolver.update(uri, contentValues, null, null)
            } catch (e: Exception) {
                0
            }
        }
    }
        // The wait screen is hidden whether or not the rename succeeded.
        activity.showPleaseWait(false)
        if (successfullyRenamed == 0)
            MainActivity.showRenameError(activity)
        else if(song.mediaId == -1L){
            activity.currentFragment?.let { if(it.isAdded) it.onSelectionCleared() }
        }
    }
}
