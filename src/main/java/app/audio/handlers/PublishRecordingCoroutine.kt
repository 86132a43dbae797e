package app.audio.handlers

import android.net.Uri
import com.pellania.audiospeedchanger.fragments.RecordVoiceFragment
import utils.MediaStoreUtils
import utils.Prefs

internal suspend fun RecordVoiceFragment.publishRecording(
	onPublishedCallback: ((Uri) -> Unit)?
) {
	// Publishes the recording as m4a named recordingName under "Speed Changer Recordings".
	val uri = MediaStoreUtils.saveToMediaStore(
		getMainActivity().applicationContext, recordingFile, MediaStoreUtils.getTargetDirectory(),
		"Speed Changer Recordings",
		recordingName, "audio/x-m4a"
	)
	// The count starts at 1 when unset, so the first publish stores 2.
	Prefs.putInt(getMainActivity(), "nRec", Prefs.getInt(getMainActivity(), "nRec", 1) + 1)
	onPublishedCallback?.invoke(uri)
}
