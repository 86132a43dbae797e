package app.audio

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import com.pellania.audiospeedchanger.MainActivity

import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("NAME_SHADOWING")

class SoundLoader {
    /**
     * Supplies the content resolver and the app music directory used by the lookups.
     */
    private val activity: MainActivity
    /**
     * Set by every getSoundPath call, so reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var downloadDir: File

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    fun decodeUri(uri: String): String {
        var uri = uri
        try {
            if (!uri.startsWith("content://com.")) uri =
                URLDecoder.decode(uri, "UTF-8")
        } catch (e: Exception) {
            // fall back to replacing only the common escapes
            var m :  Matcher
            // This branch runs when decoding throws, e.g. on a "%" not followed by two hex digits.
            // Only these four escapes are replaced, one after another.
            m = Pattern.compile("%20").matcher(uri)
            uri = m.replaceAll(" ")
            m = Pattern.compile("%2B").matcher(uri)
            uri = m.replaceAll("+")
            m = Pattern.compile("%3D").matcher(uri)
            uri = m.replaceAll("=")
            m = Pattern.compile("%3F").matcher(uri)
            uri = m.replaceAll("?")
        }
        return uri
    }

    suspend fun getSoundPath(
        uri: Uri,
        downloadDir: File,
        onProgress: (Int) -> Unit
    ): String? {
        // Kept in the field because the copy code inside the coroutine reads it through
        // this@SoundLoader.
        this.downloadDir = downloadDir
        var path = withContext(Dispatchers.IO) {
        // Cleared at the start of each call, so a cancel left over from an earlier load does not
        // stop this one.
        cancelled = false
        var path: String? = uri.toString() // "content://media/external/audio/media/4007"

        try {
            // try to get the path directly
            if (!path!!.startsWith("/")) {// not a path like "/storage/..."
                // case like "file:///storage/..."
                if (path.startsWith("file://"))
                    path = path.substring(7)
                else {
                    var found = false
                    val authority = uri.authority
                    // Only for this authority with "Music/" in its path: the file name is looked
                    // up in the app music directory and used only if that file exists.
                    if (authority != null && authority.contains("com.appure")) {
                        val uriPath = uri.path
                        if (uriPath != null && uriPath.contains("Music/")) {
                            val filename = Utils.getFileName(uriPath)
                            val f = File(
                                Utils.getAppMusicDirectory(activity),
                                filename
                            )
                            if (f.exists()) {
                                path = f.absolutePath
                                found = true
                            }
                        }
                    }
                    if (!found) {
                        path =FileUtils.getPathFromUri(activity, uri)
                        if(path==null){
                            var column = "_data"
                            val projection = arrayOf<String>(column)
                            val cursor = activity.contentResolver.query(uri, projection, null, null, null)
                            if (cursor != null) {
                                // Reads the first row only. A missing column (index -1) or a
                                // failing getString leaves path null.
                                cursor.moveToFirst()
                                val column_index =
                                    cursor.getColumnIndex(projection[0])
                                if (column_index >= 0)
                                    path = try {
                                        cursor.getString(column_index)
                                    } catch (e: Exception) {
                                        null
                                    }
                                else
                                    path = null
                                cursor.close()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the lookups sends control on to the copy step with no path.
            path = null
        }

        var f: File
        if (path != null) {
            f = File(path)
            // A path that names no existing file gets one decoding pass, e.g. for escaped spaces.
            if (!f.exists()) {
                path = decodeUri(path)
            }
        }

        if (path != null) {
            f = File(path)
            // Only a path that passes this check returns here. Otherwise the path is kept as the
            // fallback result for the failures below.
            if (Utils.canAccessFile(activity, f))
                return@withContext path
        }

        val resolver: ContentResolver
        val mime: String?
        var extension: String?
        val cursor: Cursor?
        try {
            resolver = activity.contentResolver
            mime = resolver.getType(uri)
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            cursor = resolver.query(uri, null, null, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // If the resolver or the query fails, the earlier path is returned even though it
            // failed the access check.
            return@withContext path
        }
        var displayName: String? = null
        var filename: String? = null
        // -1 means the size is unknown, and progress is reported only when the size is above 0.
        var filesize: Long = -1
        try {
            var sizeIndex = -1
            var nameIndex = -1
            if (cursor != null) {
                sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                // Any exception in this block resets the size to -1 and the name to "audio".
                filesize = cursor.getLong(sizeIndex)
                displayName = cursor.getString(nameIndex)
                // The leading "/" means lastIndexOf always finds a slash, so "dir/song.mp3"
                // becomes "song.mp3" and then "song", while "song.mp3" alone still becomes "song".
                filename = "/".plus(displayName)
                filename =
                    filename.substring(
                        filename.lastIndexOf("/") + 1
                    ) //quitar ruta
                val i = filename.lastIndexOf(".")
                filename = filename.substring(0, if (i == -1) filename.length else i) // quitar extensión
                cursor.close()
            } else
                filename = "audio"
        } catch (e: Exception) {
            filesize = -1
            filename = "audio"
            e.printStackTrace()
            cursor?.close()
        }

        try {
            if (extension == null)
                // Extension fallbacks in order: MimeTypeMap, then the table in mimeToExtension,
                // then the text after the last dot of the display name. If all fail, the result is
                // null.
                extension = mimeToExtension(resolver.getType(uri))
            if ((extension == null) && (displayName != null) &&
                (!displayName.isEmpty())
            ) {
                val i = displayName.lastIndexOf(".")
                if (i != -1) extension = displayName.substring(i + 1)
            }
            if (extension == null)
                return@withContext null
            Utils.deleteFolderContents(this@SoundLoader.downloadDir)
            val f2 = File(this@SoundLoader.downloadDir, "$filename.$extension")
            // An existing file with the same name is reused without copying. The generic name
            // "audio" is excluded because it says nothing about the source.
            if (f2.exists() && filename != "audio") return@withContext f2.absolutePath

            val inputStream = resolver.openInputStream(uri) ?: return@withContext null
            var outputStream: FileOutputStream? = null
            try {
                outputStream = FileOutputStream(f2)
                // Copies in 4096-byte chunks, and counter holds the total bytes written so far.
                val buf = ByteArray(4096)
                var counter = 0
                var len = inputStream.read(buf, 0, buf.size)
                var progress = -1
                var progressCache = -1
                while (true) {
                    if(cancelled)
                        break
                    if(len<0)
                        break
                    outputStream.write(buf, 0, len)
                    counter += len
                    if (filesize > 0L) {
                        // Float division gives a whole percent, e.g. 4096 of 8192 bytes gives 50.
                        // When the size is unknown (-1) or 0 no progress is reported.
                        progress = ((counter / (filesize * 1f)) * 100).toInt()
                        // Calls the callback only when the whole percent changes. A 1 MB file read
                        // in 256 chunks therefore gives about 100 calls, not 256.
                        if (progressCache != progress) {
                            progressCache = progress
                            onProgress(progress)
                        }
                    }
                    len = inputStream.read(buf, 0, buf.size)
                }
                outputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed copy is removed, so a truncated file is never returned.
                outputStream?.close()
                f2.delete()
                inputStream.close()
                return@withContext null
            }
            // On cancel, the partial file is removed and null is returned once the input is
            // closed.
            if(cancelled){
                if (f2.exists())
                    f2.delete()
            }
            inputStream.close()
            if (cancelled)
                return@withContext null
            return@withContext f2.path
        } catch (e: Exception) {
            // keep the path found so far
            e.printStackTrace()
            // An exception outside the copy itself returns the path found before, which may be
            // null.
            return@withContext path
        }
    }

        // Checked again after the coroutine returns, so a cancel during the lookups also gives
        // null.
        if (cancelled)
            return null
        if(path!=null && !File(path).exists())
            // A result that names no file is decoded once more before it is returned.
            return decodeUri(path)
        else
            return path
    }

    /**
     * Maps a MIME type to an extension by scanning a flat array of type/extension pairs. For
     * example, "audio/mpeg" gives "mp3" and "audio/aac" gives "AAC", with the stored case kept. A
     * null or unlisted type gives null.
     */
    fun mimeToExtension(mimeType: String?): String? {
        if (mimeType == null)
            return null
        val s = arrayOf(
            "audio/audible", "aa",
            "audio/aac", "AAC",
            "audio/vnd.audible.aax", "aax",
            "audio/ac3", "ac3",
            "audio/vnd.dlna.adts", "ADT",
            "audio/aiff", "aif",
            "audio/basic", "au",
            "audio/annodex", "axa",
            "audio/x-caf", "caf",
            "audio/flac", "flac",
            "audio/x-gsm", "gsm",
            "audio/x-mpegurl", "m3u",
            "audio/m4a", "m4a",
            "audio/m4b", "m4b",
            "audio/m4p", "m4p",
            "audio/x-m4r", "m4r",
            "audio/mid", "mid",
            "audio/mpeg", "mp3",
            "audio/ogg", "ogg",
            "audio/scpls", "pls",
            "audio/x-pn-realaudio-plugin", "rpm",
            "audio/x-pn-realaudio", "ra",
            "audio/x-sd2", "sd2",
            "audio/x-smd", "smd",
            "audio/wav", "wav",
            "audio/x-wav", "wav",
            "audio/vnd.wave", "wav",
            "audio/wave", "wav",
            "audio/x-ms-wax", "wax",
            "audio/x-ms-wma", "wma",
            "audio/x-m4a", "m4a"
        )
        var i = 0
        // The bound s.size - 1 keeps s[i + 1] inside the array while i steps over pairs.
        while (i < s.size - 1) {
            // Matches by substring and the first pair wins, so a more specific type is listed before
            // a shorter one it contains.
            if (mimeType.contains(s[i]))
                return s[i + 1]
            i += 2
        }
        return null
    }

    companion object {
        @Volatile var cancelled = false
            set(value) {field = value}
    }

}
