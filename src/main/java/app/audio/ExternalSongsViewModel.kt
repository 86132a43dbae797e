/*
 * Builds the song list for one of two modes by merging audio files in an app-specific folder with
 * matching MediaStore rows, then posts it to songs. loadSongs does the work on the IO dispatcher,
 * and on its first call registers an observer that reruns it whenever external audio media change;
 * onCleared unregisters that observer. setSearchQuery reloads only when the query changes,
 * narrowing MediaStore rows by title. songs must be assigned before loadSongs runs, since posting
 * asserts it non-null.
 */
package app.audio

import android.app.Application
import android.database.Cursor
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pellania.audiospeedchanger.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

class ExternalSongsViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {
    /**
     * getSongs and getSelectedSong assert both this and its value non-null; getSongCount returns 0
     * instead.
     */
    @JvmField
    var songs: MutableLiveData<List<AudioTrack2>>? = null

    @JvmField
    var searchQuery: String? = ""
    @JvmField val searching = MutableLiveData(false)
    private var observer: LambdaContentObserver? = null

    /**
     * 1 picks the recordings folders, locally and in MediaStore; other values pick the general
     * ones.
     */
    var mode: Int = 0
    @JvmField var selectedIndex: Int = 0
    var pendingReload = false

    override fun onCleared() {
        observer?.let {
            getApplication<Application>().contentResolver.unregisterContentObserver(it)
        }
    }

    fun loadSongs(){
        // Registered once; notifications for the audio URI or its descendants rerun loadSongs on
        // the main looper.
        if(observer == null){
            getApplication<Application>().contentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, LambdaContentObserver(
                { loadSongs() }, Handler(Looper.getMainLooper())).also { observer = it })
        }
        viewModelScope.launch(Dispatchers.IO) {
            val list = mutableListOf<AudioTrack2>()
            val application = getApplication<Application>()
            val localDir =
                    if(mode == 1) File(application.getExternalFilesDir(null)
                            ?: application.filesDir, "recordings")
                    else File(application.getExternalFilesDir(null)
                            ?: application.filesDir, "my_audios")
            if(!localDir.exists()) localDir.mkdir()
            // lock lives in the companion, so folder listings are serialized across every
            // instance.
            synchronized(lock) {
                localDir.listFiles()?.forEach {
                    MainActivity.songFromPath(it.absolutePath)?.let { song -> list.add(song) }
                }
            }

            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val args = mutableListOf<String>()
            val dir: String
            val filter: String
            // Above API 28 rows are matched on relative path, older ones on album; LIKE without
            // wildcards needs the whole value to match, e.g. Music/Speed Changer/ for mode 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                dir = if (mode == 1) Environment.DIRECTORY_MUSIC + "/Speed Changer/Recordings/"
                else Environment.DIRECTORY_MUSIC + "/Speed Changer/"
                filter = MediaStore.Audio.AudioColumns.RELATIVE_PATH
            } else {
                dir = if (mode == 1) "Speed Changer Recordings" else "Speed Changer"
                filter = MediaStore.Audio.AudioColumns.ALBUM
            }
            val criteria: String
            if (!searchQuery.isNullOrEmpty()) {
                // the query is turned into the LIKE pattern; the stored query stays as typed
                val pattern = "%" + searchQuery!!.lowercase(Locale.ROOT) + "%"
                // Placeholders bind in order, folder first, so args are added in that sequence;
                // typing Rock gives %rock%.
                criteria = "(($filter LIKE ?) AND (" + MainActivity.titleColumnName + " LIKE ?))"
                args.add(dir)
                args.add(pattern)
            } else {
                criteria = "($filter LIKE ?)"
                args.add(dir)
            }
            // Newest first; a null cursor leaves only the local files.
            application.contentResolver.query(uri, projection, criteria, args.toTypedArray(), "date_added DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    fromCursor(cursor)?.let { list.add(it) }
                }
            }
            // postValue because this runs off the main thread.
            songs!!.postValue(list)
        }
    }

    fun setSearchQuery(f: String?) {
        if (f != searchQuery) {
            searchQuery = f
            loadSongs()
        }
    }

    fun getSongs() = songs!!.value!!
    /**
     * selectedIndex must be within the list, or indexing throws.
     */
    fun getSelectedSong() = getSongs()[selectedIndex]
    fun getSongCount() = if(songs?.value == null) 0 else getSongs().size

    companion object {
        val projection = arrayOf(
            MediaStore.Audio.AudioColumns._ID,
            MainActivity.titleColumnName,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.DATA,
        )
        val lock = Any()

        /**
         * Rows with a null path give null; the title loses its last extension, e.g. song.mp3
         * becomes song, and any path not ending in mp3 is tagged m4a.
         */
        fun fromCursor(cursor: Cursor): AudioTrack2? {
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA)) ?: return null
            val columnIndex = cursor.getColumnIndexOrThrow(MainActivity.titleColumnName)
            val nameWithExtension = cursor.getString(columnIndex)
            val name = if (nameWithExtension != null) {
                val pos = nameWithExtension.lastIndexOf(".")
                if (pos != -1) nameWithExtension.substring(0, pos) else nameWithExtension
            } else ""
            val artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
            val extension = if(path.endsWith("mp3")) "mp3" else "m4a"
            return AudioTrack2(name, extension, path, id, true)
        }
    }
}
