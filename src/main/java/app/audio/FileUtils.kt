/*
 * Maps Android Uris to filesystem paths for code that needs a File rather than a stream.
 * getPathFromUri picks a strategy from the Uri: document Uris by provider authority, other content
 * Uris by their own _data column, and file Uris by their path. The content, downloads and media
 * strategies all end in getDataColumn, which reads that column from the first matching row. The
 * object keeps no state, and a Uri that no branch resolves yields null.
 */
package app.audio

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.util.regex.Pattern

object FileUtils {
    /**
     * Queries only the _data column and returns the first row's value, or null when the cursor is
     * null or empty or the query throws. A null uri reaches the catch through the non-null
     * assertion, so it also yields null. The cursor is closed on both the normal and the exception
     * path.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        var path: String? = null
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(column)
                    path = cursor.getString(columnIndex)
                }
            }
            cursor?.close()
            return path
        } catch (ignored: Exception) {
            cursor?.close()
        }
        return null
    }

    fun getPathFromUri(context: Context, uri: Uri): String? {
        // Document Uris are handled only on API 19 or newer; older devices and non-document Uris
        // go to the else branch. A document Uri from any other authority falls through to the
        // final null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents" == uri.authority) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // Document ids here have the form volume:relative path, so
                    // "primary:Music/a.mp3" becomes the external storage root plus "/Music/a.mp3".
                    // Ids for other volumes fall through to null.
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    var id = DocumentsContract.getDocumentId(uri)
                    // Matches a plain number with an optional sign and decimal part, such as "42"
                    // or "-3.5". A non-matching id is taken as prefix:rest, where rest is either
                    // an absolute path or a numeric id for the lookup below.
                    val pattern = Pattern.compile("[-+]?\\d*\\.?\\d+")
                    if (!pattern.matcher(id).matches()) {
                        val split = id.split(":".toRegex()).toTypedArray()
                        val idPart = split[1]
                        if (idPart.startsWith("/")) {
                            // It was already a path
                            return if (File(idPart).exists()) idPart else null
                        }
                        // If the id is numeric we can use the default procedure below
                        if (pattern.matcher(idPart).matches()) {
                            id = idPart
                        }
                    }
                    val contentUriPrefixesToTry: Array<String> = arrayOf(
                        "content://downloads/public_downloads",
                        "content://downloads/my_downloads",
                        "content://downloads/all_downloads"
                    )
                    var ret: String? = null
                    for (contentUriPrefix in contentUriPrefixesToTry) {
                        val contentUri = id.toLong()
                            .let { ContentUris.withAppendedId(Uri.parse(contentUriPrefix), it) }
                        ret = getDataColumn(context, contentUri, null, null)
                        if (ret != null) break
                    }
                    // When no downloads table knows the id, the display name is read from the
                    // original Uri and looked up as a file in the public Downloads directory. The
                    // path is returned only if that file exists, and a failed query returns null
                    // at once.
                    if (ret == null && uri.toString().contains("providers.downloads")) {
                        var name: String? = null
                        val cursor = try {
                            context.contentResolver.query(uri, null, null, null, null)
                        } catch (e: Exception) {
                            return null
                        }
                        cursor?.let {
                            try {
                                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                it.moveToFirst()
                                name = it.getString(nameIndex)
                                it.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            it.close()
                        }

                        val downloads = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                        )
                        name?.let {
                            val file = File(downloads, it)
                            return if (file.exists()) file.absolutePath else null
                        }
                    }
                    return ret
                } else if ("com.android.providers.media.documents" == uri.authority) {
                    // MediaProvider
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    // The id prefix picks the media collection and split[1] becomes the _id
                    // filter, so "audio:17" queries the external audio table for row 17. Any other
                    // prefix leaves contentUri null, which getDataColumn turns into a null result.
                    val contentUri: Uri? = when (type) {
                        "image" -> {
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        "video" -> {
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        }
                        "audio" -> {
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                        else -> null
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return getDataColumn(context, contentUri, selection, selectionArgs)
                }
        } else {
            // MediaStore (and general)
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                // Non-document content Uris are read through their own _data column, file Uris
                // return their path, and other schemes yield null.
                return getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
        }
        return null
    }
}
