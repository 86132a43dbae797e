/*
 * Loads the saved bundle and, when there is one, restores DstAudio's path, title and mime type,
 * using empty strings for missing keys; the bundle, or null, is returned as is.
 */
package app.audio.handlers

import android.os.Bundle
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import output.DstAudio

internal fun CreatingAudioFragment.loadParams(): Bundle? {
	val bundle = MainActivity.loadBundle(getMainActivity())
	when {
		bundle != null -> {
			DstAudio.path = bundle.getString("dstAudioPath", "")
			DstAudio.title = bundle.getString("dstAudioTitle", "")
			DstAudio.mimeType = bundle.getString("dstAudioMimeType", "")
		}
	}
	return bundle
}
