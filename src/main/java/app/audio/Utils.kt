/*
 * A stateless object of helpers for storage locations, file names, locale, intents and the media
 * store. requiresScopedStorage splits most of them into two paths: Android 10 and later use
 * MediaStore relative paths and app-private folders, while earlier versions can use the public
 * Music folder and plain file paths. The main flow is insertAudioIntoMediaStore. It takes a free
 * display name from getAvailableDisplayName and publishes the file. If that fails, it moves the
 * file into getRecordingsDirectory or getAudiosDirectory and renames it with buildUniqueFilePath
 * and removeExtension. publishAudioFileInMediaStoreIfPossible runs the same work on the IO
 * dispatcher.
 */
package app.audio

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment.DIRECTORY_MUSIC
import android.os.Environment.getExternalStoragePublicDirectory
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
import android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI
import android.text.TextUtils
import com.pellania.audiospeedchanger.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Utils {

    /**
     * Returns the total of files deleted straight from disk plus rows the content resolver reports
     * as deleted. Tracks whose mediaId is -1 have no media store row, so their path is deleted
     * directly. All other ids are removed in a single resolver call.
     */
    fun deleteSongs(context: Context, songs: ArrayList<AudioTrack2>): Int {
        var deletedWithoutContentResolver = 0
        val songsIdList = ArrayList<String>(songs.size)
        // Walks the list from the end, so ids are collected in reverse order; the IN clause does
        // not depend on order.
        var i = songs.size - 1
        while (i >= 0) {
            val track = songs[i]
            if (track.mediaId != -1L) {
                songsIdList.add(track.mediaId.toString())
            } else {
                if (File(track.path).delete()) deletedWithoutContentResolver++
            }
            i--
        }
        val songsIdStr = songsIdList.toTypedArray()
        // One placeholder per id keeps the ids as bound arguments; for three ids this builds "_id
        // in (?,?,?)".
        val selection = String.format("_id in (%s)", TextUtils.join(",", Collections.nCopies(songsIdStr.size, "?")))
        // Only the first song's volume flag picks the collection, so every song passed in is
        // treated as living on that same volume.
        val uri = if (songs[0].external) {
            EXTERNAL_CONTENT_URI
        } else {
            INTERNAL_CONTENT_URI
        }
        val deletedByContentResolver: Int = context.contentResolver.delete(uri, selection, songsIdStr)
        return deletedWithoutContentResolver + deletedByContentResolver
    }

    /**
     * Reads the first configured locale on Android N and later, or the single legacy locale on
     * older versions. An empty locale list gives null, and null compared with "USA" yields false.
     */
    fun isLocaleUsa(context: Context): Boolean {
        val locale = if (SDK_INT >= Build.VERSION_CODES.N) {
            if (context.resources.configuration.locales.isEmpty) {
                null
            } else {
                context.resources.configuration.locales[0]
            }
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
        // isO3Country is the three-letter ISO country code, so only a locale whose country is the
        // United States matches.
        return locale?.isO3Country == "USA"
    }

    /**
     * Clears what the folder holds but never deletes the folder itself; a non-directory argument
     * or an unreadable listing (null) does nothing.
     */
    fun deleteFolderContents(folder: File) {
        if (folder.isDirectory) {
            val fc = folder.listFiles()
            if (fc != null) {
                for (f in fc) {
                    // For each child directory, plain files inside it are deleted and deeper
                    // directories are cleared by recursion before deleting the child. File.delete
                    // only removes empty directories, and every delete result is ignored.
                    if (f.isDirectory) {
                        if (f.isDirectory) {
                            val innerFiles = f.listFiles()
                            if (innerFiles != null) {
                                for (innerFile in innerFiles) {
                                    if (innerFile.isDirectory) {
                                        deleteFolderContents(innerFile)
                                    } else {
                                        innerFile.delete()
                                    }
                                }
                            }
                            f.delete()
                        }
                    } else {
                        f.delete()
                    }
                }
            }
        }
    }

    /**
     * Files under the app's internal or external files directory count as readable by a substring
     * match on the absolute path. Outside them, Android 10 and later answer false without touching
     * the file. Older versions ask File.canRead.
     */
    fun canAccessFile(context: Context, file: File): Boolean {
        val internalCacheDir = context.filesDir
        val externalCacheDir = context.getExternalFilesDir(null)
        val pathToCheck = file.absolutePath
        val internalPath = internalCacheDir.absolutePath
        return if (pathToCheck.contains(internalPath)) {
            true
        } else if (externalCacheDir != null && pathToCheck.contains(externalCacheDir.absolutePath)) {
            true
        } else if (requiresScopedStorage()) {
            false
        } else {
            file.canRead()
        }
    }

    /**
     * Prefers the app's external files directory and uses internal storage when
     * getExternalFilesDir returns null, as it does when external storage is unavailable. mkdir
     * creates only the last level, which is enough because the base already exists.
     */
    fun getAudiosDirectory(context: Context): File {
        val baseDirectory = context.getExternalFilesDir(null) ?: context.filesDir
        val directory = File(baseDirectory, "my_audios")
        if (!directory.exists()) directory.mkdir()
        return directory
    }

    /**
     * Same base choice as getAudiosDirectory, but for a separate "recordings" folder;
     * insertAudioIntoMediaStore picks between the two when it keeps a file privately.
     */
    fun getRecordingsDirectory(context: Context): File {
        val baseDirectory = context.getExternalFilesDir(null) ?: context.filesDir
        val directory = File(baseDirectory, "recordings")
        if (!directory.exists()) directory.mkdir()
        return directory
    }

    /**
     * Passing a null theme on Android M and later matches the older single-argument lookup, which
     * ignores themes.
     */
    fun getColorCompat(context: Context, resId: Int): Int {
        return if (SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(resId, null)
        } else {
            @Suppress("DEPRECATION")
            context.resources.getColor(resId)
        }
    }

    fun formatDate(date: Long): String {
        // "HH" is the 24-hour clock. The date is shown in the device's default time zone.
        val sdformat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
        // A Calendar in the default zone carries the millisecond timestamp into a Date for the
        // formatter.
        val cal = Calendar.getInstance()
        cal.timeInMillis = date
        return sdformat.format(cal.time)
    }

    /**
     * Returns 0 whenever the duration cannot be read: an unreadable source, a missing duration key
     * (the !! throws and is caught) or a non-integer value all fall into the catch. The retriever
     * is released in finally on every path.
     */
    fun getAudioDurationMs(context: Context, f: File): Long {
        var durationMs: Long = 0
        val retriever = MediaMetadataRetriever()
        try {
            val uri = Uri.fromFile(f)
            retriever.setDataSource(context, uri)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            durationMs = Integer.parseInt(duration!!).toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return durationMs
    }

    /**
     * Returns the text after the last dot: "/a/song.tar.gz" gives "gz". A path with no dot yields
     * -1 + 1 = 0, so the whole path comes back.
     */
    fun getFileExtension(path: String): String {
        return path.substring(path.lastIndexOf(".") + 1)
    }

    /**
     * Takes the text after the last "/"; a path without a slash is returned unchanged.
     */
    fun getFileName(path: String): String {
        return path.substring(path.lastIndexOf("/") + 1)
    }

    /**
     * "/music/live.take2.mp3" first becomes "live.take2.mp3", then is cut at the last dot to
     * "live.take2"; a name with no dot is kept whole.
     */
    fun getFileNameWithoutExtension(path: String): String {
        val first = path.substring(path.lastIndexOf("/") + 1)
        val index = first.lastIndexOf(".")
        return first.substring(0, if (index == -1) first.length else index)
    }

    /**
     * Uses the first entry of the locale list on Android N and later, or the legacy single locale
     * before that.
     */
    fun getCurrentLocale(context: Context): Locale {
        return if (SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            @Suppress("DEPRECATION")
            context.resources.configuration.locale
        }
    }

    /**
     * The public Music folder is used only when it is writable and scoped storage does not apply;
     * otherwise audio goes to the app-private "my_audios" folder.
     */
    fun getAppMusicDirectory(context: Context): File {
        val baseDirectory = getExternalStoragePublicDirectory(DIRECTORY_MUSIC)
        return if (baseDirectory.canWrite() && !requiresScopedStorage()) {
            val directory = File(baseDirectory, "Speed Changer")
            if (!directory.exists()) directory.mkdir()
            directory
        } else {
            getAudiosDirectory(context)
        }
    }

    /**
     * Needs mkdirs because two levels may be missing. If the public folder still does not exist
     * afterwards, the private recordings folder is returned.
     */
    fun getMusicRecordingsDirectory(context: Context): File {
        val baseDirectory = getExternalStoragePublicDirectory(DIRECTORY_MUSIC)
        return if (baseDirectory.canWrite() && !requiresScopedStorage()) {
            val directory = File(baseDirectory, "Speed Changer/Recordings")
            if (!directory.exists()) directory.mkdirs()
            // Fall back to the app's own folder if the public one could not be created
            if (!directory.exists()) getRecordingsDirectory(context) else directory
        } else {
            getRecordingsDirectory(context)
        }
    }

    /**
     * Has the trailing slash MediaStore uses for RELATIVE_PATH values. insertAudioIntoMediaStore
     * also compares against this exact string to decide which private folder receives a file it
     * keeps locally.
     */
    fun getRecordingsRelativePath(): String {
        return "${DIRECTORY_MUSIC}/Speed Changer/Recordings/"
    }

    /**
     * Always under internal storage, unlike the other private folders, which prefer external
     * files.
     */
    fun getVoiceDirectory(context: Context): File {
        val baseDirectory = context.filesDir
        val directory = File(baseDirectory, "voice")
        if (!directory.exists()) directory.mkdir()
        return directory
    }

    /**
     * Collects candidate Uris and returns only the first, or null when none is found.
     */
    fun getUriFromIntent(intent: Intent): Uri? {
        val uriList = arrayListOf<Uri>()
        // On Jelly Bean MR2 and later, clip data wins over the data Uri. Without either, a "data"
        // string extra is read as "|"-separated file paths: "/a.mp3|/b.mp3" yields file Uris for
        // both and returns the one for "/a.mp3".
        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (intent.clipData != null) {
                val clipData = intent.clipData!!
                val itemCount = clipData.itemCount
                for (i in 0 until itemCount) {
                    val item = clipData.getItemAt(i)
                    uriList.add(item.uri)
                }
            } else if (intent.data != null) {
                uriList.add(intent.data!!)
            } else {
                val filePathExtra = intent.getStringExtra("data")
                if (filePathExtra != null) {
                    filePathExtra.split("|").forEach {
                        val uri = Uri.fromFile(File(it))
                        uriList.add(uri)
                    }
                }
            }
        } else {
            // Older versions look at the data Uri first and fall back to the first clip item.
            var uri = intent.data
            if (uri == null) {
                val clipData = intent.clipData
                if (clipData != null && clipData.itemCount > 0) {
                    uri = clipData.getItemAt(0).uri
                }
            }
            if (uri != null) {
                uriList.add(uri)
            }
        }
        return if (uriList.isEmpty()) null else uriList[0]
    }

    /**
     * Appends " (1)", " (2)" and so on until no audio row has that display name in relativePath.
     * With "Song" and ".mp3", if "Song.mp3" and "Song (1).mp3" are taken, the result is "Song
     * (2).mp3". Without scoped storage nothing is queried, so name plus extension is returned
     * unchanged.
     */
    fun getAvailableDisplayName(context: Context, relativePath: String, name: String, extension: String): String {
        var index = 0
        var suffix = ""
        while (true) {
            val fileName = "$name$suffix$extension"
            val fileExists = if (requiresScopedStorage()) {
                var exists = false
                val proj = arrayOf(MediaStore.Audio.Media.RELATIVE_PATH, MediaStore.Audio.Media.DISPLAY_NAME)
                val sortOrder = null
                val collection = EXTERNAL_CONTENT_URI
                val selection = "((${MediaStore.Audio.Media.RELATIVE_PATH} = ?) AND (${MediaStore.Audio.Media.DISPLAY_NAME} = ?))"
                val selectionArgs = arrayOf(relativePath, fileName)
                // A null cursor is treated as no match, so the current candidate is accepted.
                context.contentResolver.query(collection, proj, selection, selectionArgs, sortOrder)?.use {
                    exists = it.moveToFirst()
                }
                exists
            } else {
                false
            }
            if (fileExists) {
                index++
                suffix = " ($index)"
            } else {
                return "$name$suffix$extension"
            }
        }
    }

    /**
     * Returns only a file name, not a path. Spaces become underscores and every character other
     * than a letter, digit or underscore is dropped. Numbers 1 to 999 are then appended until the
     * file is absent in the directory.
     */
    fun buildUniqueFilePath(directory: String, name: String, extension: String): String {
        val sanitizedName = name.replace(" ", "_")
        val sb = StringBuilder()
        for (it in 0 until sanitizedName.length) {
            if (sanitizedName[it].isLetterOrDigit() || sanitizedName[it] == '_') {
                sb.append(sanitizedName[it])
            }
        }
        val tempName = sb.toString()
        sb.clear()

        // Adding the separator and the leading dot lets callers pass "/dir" or "/dir/" and "mp3"
        // or ".mp3" alike: "/dir", "My song!", "mp3" probes "/dir/My_song.mp3", then
        // "/dir/My_song1.mp3".
        val tempDirectory =
            if (!directory.endsWith("/")) "$directory/"
            else directory
        val tempExtension =
            if (!extension.startsWith(".")) ".$extension"
            else extension

        var index = 0
        while (index < 1000) {
            sb.append(tempDirectory).append(tempName)
            if (index > 0) {
                sb.append(index)
            }
            sb.append(tempExtension)

            val file = File(sb.toString())
            if (!file.exists()) {
                if (index > 0) {
                    sb.clear()
                    sb.append(tempName).append(index).append(tempExtension)
                } else {
                    sb.clear()
                    sb.append(tempName).append(tempExtension)
                }
                return sb.toString()
            }
            index++
            sb.clear()
        }

        // Reached after 1000 taken candidates; sb was cleared at the end of the last pass, so this
        // yields the bare name without any number.
        return sb.append(tempName).append(tempExtension).toString()
    }

    /**
     * Moves the blocking media store and file work onto Dispatchers.IO and returns the published
     * Uri, or null when the audio was kept in the app's folders instead.
     */
    suspend fun publishAudioFileInMediaStoreIfPossible(context: Context, file: File, relativePath: String, album: String,
                                                       title: String, mimeType: String?): Uri? = withContext(Dispatchers.IO) {
        insertAudioIntoMediaStore(context, file, relativePath, album, title, mimeType)
    }

    /**
     * Returns a media store Uri on success or null. With scoped storage, a new row receives a copy
     * of the bytes and the source file is deleted afterwards. Without it, a row points at the
     * existing file through the DATA column. Any null outcome moves the file into a private
     * folder.
     */
    fun insertAudioIntoMediaStore(context: Context, audioFile: File, relativePath: String, album: String,
                                  audioTitle: String, mimeType: String?): Uri? {
        var uri: Uri? = null
        if (requiresScopedStorage()) {
            val file = audioFile.absolutePath
            val uniqueName = getAvailableDisplayName(context, relativePath, audioTitle, "." + getFileExtension(file))
            val resolver: ContentResolver = context.contentResolver
            val annotationValues = ContentValues()
            annotationValues.put(MediaStore.Audio.Media.DISPLAY_NAME, uniqueName)
            annotationValues.put(MediaStore.Audio.Media.OWNER_PACKAGE_NAME, "com.example.audiospeedchanger")
            annotationValues.put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
            annotationValues.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath)
            // The media store row is created first and the bytes copied into it afterwards; if
            // opening a stream or the copy throws, the row is deleted and null returned so the
            // fallback below keeps the file.
            synchronized(ExternalSongsViewModel.lock) {
                uri = resolver.insert(EXTERNAL_CONTENT_URI, annotationValues)
                if (uri != null) {
                    try {
                        val outputStream: OutputStream? = resolver.openOutputStream(uri!!)
                        var inputStream: InputStream? = null
                        try {
                            inputStream = resolver.openInputStream(Uri.fromFile(audioFile))
                            // Copies in 4096-byte chunks until read returns -1 at end of stream.
                            val buf = ByteArray(4096)
                            do {
                                val numBytesRead: Int = inputStream!!.read(buf)
                                if (numBytesRead < 0) break
                                outputStream!!.write(buf, 0, numBytesRead)
                            } while (true)
                        } catch (e: Exception) {
                            outputStream?.close()
                            inputStream?.close()
                            throw e
                        }
                        outputStream?.close()
                        inputStream?.close()
                        context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri!!))
                        // The source is deleted only after both streams closed without an
                        // exception, so the row holds the full bytes before the original goes
                        // away.
                        audioFile.delete()
                    } catch (e: Exception) {
                        resolver.delete(uri!!, null, null)
                        uri = null
                    }
                }
            }
        } else {
            val appName = context.resources.getString(R.string.app_name)
            // DATE_ADDED is stored in seconds, so the milliseconds are divided by 1000.
            val now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000
            val duration = getAudioDurationMs(context, audioFile)
            val size = audioFile.length()
            val value = ContentValues()
            value.put(MediaStore.Audio.Media.TITLE, audioTitle)
            value.put(MediaStore.Audio.Media.ARTIST, appName)
            value.put(MediaStore.Audio.Media.ALBUM, album)
            value.put(MediaStore.Audio.Media.SIZE, size)
            value.put(MediaStore.Audio.Media.DURATION, duration)
            if (mimeType != null) {
                value.put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
            }
            value.put(MediaStore.Audio.Media.DATE_ADDED, now)
            value.put(MediaStore.Audio.Media.DATA, audioFile.absolutePath)
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                value.put(MediaStore.Audio.Media.OWNER_PACKAGE_NAME, "com.example.audiospeedchanger")
            }
            val resolver: ContentResolver = context.contentResolver
            uri = resolver.insert(EXTERNAL_CONTENT_URI, value)
            if (uri != null) {
                val filePathColumn = arrayOf(MediaStore.Audio.Media.DATA)
                // Reads back the stored DATA path to check that the row refers to a file that
                // exists. If not, the row is removed and null is returned, which sends the file to
                // the private fallback.
                val cursor = context.contentResolver.query(uri!!, filePathColumn, null, null, null)
                val filePath = if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)).apply { cursor.close() }
                } else {
                    cursor?.close()
                    null
                }
                if (filePath != null && File(filePath).exists()) {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                    context.sendBroadcast(intent)
                } else {
                    resolver.delete(uri!!, null, null)
                    uri = null
                }
            }
        }

        // Not published in the media store: keep the audio in the app's own folder instead
        if (uri == null) {
            val audioDirectory =
                if (relativePath == getRecordingsRelativePath()) getRecordingsDirectory(context)
                else getAudiosDirectory(context)
            val newAudioFile = File(audioDirectory, audioFile.name)
            var fileMoved = true
            // Copying is needed only when the file is not already in the target folder. The source
            // is deleted only if the channel copy finished without an exception.
            if (newAudioFile.parentFile != audioFile.parentFile) {
                if (!newAudioFile.parentFile!!.exists()) newAudioFile.parentFile!!.mkdirs()
                var source: FileChannel? = null
                var dest: FileChannel? = null
                try {
                    if (!newAudioFile.exists()) newAudioFile.createNewFile()
                    source = FileInputStream(audioFile).channel
                    dest = FileOutputStream(newAudioFile).channel
                    dest.transferFrom(source, 0, source.size())
                    source.close()
                    dest.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    source?.close()
                    dest?.close()
                    fileMoved = false
                }
                if (fileMoved) audioFile.delete()
            }

            val path = newAudioFile.absolutePath
            val extension = getFileExtension(path)
            val file = File(path)
            var fileUri = Uri.fromFile(file)
            try {
                // Uses the same numbered display name as the media store path, so a kept file ends
                // up named like a published one would be.
                val uniqueName = getAvailableDisplayName(context, relativePath, audioTitle, ".$extension")
                val renameTo = File(file.parentFile, uniqueName)
                // The store knows no name in the app's folder, so a file there is never replaced.
                if ((renameTo == file || !renameTo.exists()) && file.renameTo(renameTo)) {
                    fileUri = Uri.fromFile(renameTo)
                } else {
                    // If the rename is refused or the name is taken, a sanitized, numbered file
                    // name is built instead; for a display name "Take (1).m4a" this starts from
                    // "Take_1.m4a".
                    val uniquePathWithoutExtension = removeExtension(uniqueName)

                    val uniqueFilePath = buildUniqueFilePath(file.parentFile!!.absolutePath, uniquePathWithoutExtension, extension)
                    val renameTo = File(file.parentFile, uniqueFilePath)
                    if (file.renameTo(renameTo)) {
                        fileUri = Uri.fromFile(renameTo)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return uri
    }

    /**
     * Cuts at the last dot only: "a.b.mp3" gives "a.b", and a name without a dot is returned
     * unchanged.
     */
    fun removeExtension(fileName: String): String {
        val index = fileName.lastIndexOf(".")
        return if (index != -1) {
            fileName.substring(0, index)
        } else {
            fileName
        }
    }

    /**
     * True from Android 10 (API 29) on, since P is API 28.
     */
    fun requiresScopedStorage(): Boolean {
        return SDK_INT > Build.VERSION_CODES.P
    }

    /**
     * Only builds the path; the file is neither created nor read here.
     */
    fun getSessionFile(context: Context): File {
        return File(context.filesDir, "session.txt")
    }

    /**
     * Converts 8dp to pixels with the screen density: at density 2.0 this returns 16f.
     */
    fun getEightDpPx(context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return (8f * metrics.density)
    }
}
