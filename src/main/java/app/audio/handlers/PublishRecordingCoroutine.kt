package app.audio.handlers

import android.net.Uri
import com.pellania.audiospeedchanger.fragments.RecordVoiceFragment
import app.audio.Utils
import app.audio.ViewUtilsKt

internal suspend fun RecordVoiceFragment.publishRecording(
	onPublishedCallback: ((Uri) -> Unit)?
) {
	// Publishes the recording named recordingName under "Speed Changer Recordings"; the media store
	// takes its type from the m4a name (it refuses "audio/x-m4a").
	val uri = Utils.publishAudioFileInMediaStoreIfPossible(
		getMainActivity().applicationContext, recordingFile, Utils.getRecordingsRelativePath(),
		"Speed Changer Recordings",
		recordingName, null
	)
	// The count starts at 1 when unset, so the first publish stores 2.
	ViewUtilsKt.putPrefInt(getMainActivity(), "nRec", ViewUtilsKt.getPrefInt(getMainActivity(), "nRec", 1) + 1)
	onPublishedCallback?.invoke(uri!!)
}

/** The screen's launch of publishRecording. */
class PublishRecordingCoroutine(
	private val fragment: RecordVoiceFragment,
	private val onPublishedCallback: ((Uri) -> Unit)?,
	completion: kotlin.coroutines.Continuation<*>?
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = fragment.publishRecording(onPublishedCallback)
}
