/*
 * Loads the device's audio files from MediaStore into a LiveData list for the UI, filtered either
 * by a free-text query or by a filter code. loadSongs registers a content observer once. It then
 * runs queryAudio on the IO dispatcher against the external and internal audio tables, turns each
 * row into a Song via addSongs, and posts the combined list to songs. A non-empty query takes
 * precedence over filterKind. Both are read inside the background load, so callers set them before
 * calling loadSongs.
 */
package app.audio

import android.app.Application
import android.database.Cursor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SongsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Mode codes for queryAudio: internalMode selects the internal audio table, and any other
     * value, including externalMode, selects the external one.
     */
    private val internalMode = 2
    private val externalMode = 1
    /**
     * Must be assigned before loadSongs runs, because the load posts its result through a non-null
     * assertion on this field.
     */
    @JvmField var songs: MutableLiveData<ArrayList<Song>>? = null
    /**
     * Filter code used when query is empty. 0 to 3 pick ringtones, music, alarms or notifications
     * by their flag column, 4 and 5 match names ending in mp3 or m4a, and 6 or any unknown code
     * applies no filter.
     */
    @JvmField var filterKind: Int = 6
    @JvmField var query: String? = ""

    private var observer: ContentChangeObserver? = null

    companion object {
        val PROJECTION = arrayOf(
            "_id",
            MainActivity.titleColumnName,
            "_data",
            "artist",
            "album",
            "is_ringtone",
            "is_music",
            "is_alarm",
            "is_notification"
        )
    }

    private fun queryAudio(mode: Int): Cursor? {
        val uri = if (mode == internalMode) MediaStore.Audio.Media.INTERNAL_CONTENT_URI
        else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        var selection: String?
        val selectionArgs = arrayListOf<String>()

        // The query is wrapped in wildcards and matched against title, artist and album, plus the
        // display name above API 28. For "rock" each placeholder gets "%rock%", giving four
        // arguments on newer devices and three on older ones, so the argument count always matches
        // the placeholders.
        if (!query.isNullOrEmpty()) {
            val q = "%$query%"
            val displayNameClause =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                    "(_display_name LIKE ?) OR "
                else ""
            selection =
                "($displayNameClause (TITLE LIKE ?)" +
                        " OR (ARTIST LIKE ?)" +
                        " OR (ALBUM LIKE ?))"

            if (displayNameClause.isNotEmpty())
                selectionArgs.add(q)
            selectionArgs.add(q)
            selectionArgs.add(q)
            selectionArgs.add(q)
        } else {
            // A default that each case of the when below replaces. The flag cases 0 to 3 use
            // literal comparisons and leave selectionArgs empty.
            selection = "(_display_name LIKE ?)"
            when (filterKind) {
                4 -> {
                    // Up to API 28 the suffix is matched against the _DATA file path instead of
                    // the display name.
                    selection =
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                            "(_display_name LIKE ?)"
                        else "(_DATA LIKE ?)"
                    selectionArgs.add("%mp3")
                }
                5 -> {
                    selection =
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                            "(_display_name LIKE ?)"
                        else "(_DATA LIKE ?)"
                    selectionArgs.add("%m4a")
                }
                6 -> {
                    selectionArgs.clear()
                    selection = null
                }
                0 -> {
                    selection = "(IS_RINGTONE == 1)"
                }
                1 -> {
                    selection = "(IS_MUSIC == 1)"
                }
                2 -> {
                    selection = "(IS_ALARM == 1)"
                }
                3 -> {
                    selection = "(IS_NOTIFICATION == 1)"
                }
                else -> {
                    selectionArgs.clear()
                    selection = null
                }
            }
        }

        val projection = PROJECTION

        val sortOrder = "${MainActivity.titleColumnName} ASC"

        // An empty argument list is passed as null, because the flag and unfiltered selections
        // have no placeholders. Rows come back sorted ascending by the title column.
        return getApplication<Application>().contentResolver.query(
            uri,
            projection,
            selection,
            if (selectionArgs.isEmpty()) null else selectionArgs.toTypedArray(),
            sortOrder
        )
    }

    /**
     * Reads every remaining row of the cursor into songL, tagging each with isExternal, and skips
     * rows whose _data path is null. Each column looked up here must be in PROJECTION, or
     * getColumnIndexOrThrow throws.
     */
    private fun addSongs(cursor: Cursor, songL: ArrayList<Song>, isExternal: Boolean) {
        while (cursor.moveToNext()) {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                ?: continue
            val titleIndex =
                cursor.getColumnIndexOrThrow(MainActivity.titleColumnName)
            var title = ""
            if (cursor.getString(titleIndex) != null) {
                title = cursor.getString(titleIndex)
                // The last dot and what follows are cut, so "track.mp3" becomes "track" and
                // "a.b.c" becomes "a.b". A null title stays empty.
                val dot = title.lastIndexOf(".")
                if (dot != -1)
                    title = title.substring(0, dot)
            }
            val artist =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
            val album =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM))
            val isRingtone =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) > 0
            val isMusic =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) > 0
            val isAlarm =
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) > 0
            val isNotification = cursor.getInt(
                cursor.getColumnIndexOrThrow(
                    MediaStore.Audio.Media.IS_NOTIFICATION
                )
            ) > 0
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
            songL.add(
                Song(
                    path,
                    title,
                    artist,
                    album,
                    isRingtone,
                    isAlarm,
                    isNotification,
                    id,
                    isExternal
                )
            )
        }
    }

    /**
     * Unregisters the observer added by loadSongs, so it no longer triggers reloads once the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        observer?.let {
            getApplication<Application>().contentResolver.unregisterContentObserver(it)
        }
    }

    fun loadSongs() {
        // The observer is created only on the first call. Later calls, including the ones it
        // triggers, only rerun the query.
        if (observer == null) {
            val context = getApplication<Application>()
            // Reload the list whenever the external audio collection changes
            val contentObserver = ContentChangeObserver({
                loadSongs()
            }, Handler(Looper.getMainLooper()))
            context.contentResolver.registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true,
                contentObserver
            )
            observer = contentObserver
        }
        // The queries and cursor reads run off the main thread, so the result is handed back with
        // postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val songL = ArrayList<Song>()

            val cur: Cursor? = queryAudio(internalMode)
            val cur2: Cursor? = queryAudio(externalMode)

            // Rows from cur2 are added before those from cur. Each cursor is closed once read.
            cur2?.use {
                addSongs(cur2, songL, true)
            }
            cur?.use {
                addSongs(cur, songL, false)
            }

            songs!!.postValue(songL)
        }
    }
}
