package app.audio.handlers

import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import output.DstAudio

internal suspend fun CreatingAudioFragment.startCreationSetup(
	callback: (Boolean) -> Unit
) {
	val activity = getMainActivity()
	// Read before the session is restored and handed to it.
	val restoredSession = CreatingAudioFragment.isCreationIdle(this)
	withContext(Dispatchers.IO) {
		RestoreSessionCoroutine(
			activity,
			restoredSession
		)
	}
	// Refills DstAudio, whose path the check below needs.
	withContext(Dispatchers.IO) { loadParams() }
	getMainActivity().collapseActionBar(false)
	// Succeeds only with an edit, a selected audio and a destination path; otherwise the activity
	// is notified before the callback.
	if(getMainActivity().audioEdit != null && getMainActivity().getSelectedAudios()
			.isNotEmpty() && DstAudio.path.isNotEmpty()
	) {
		callback(true)
	} else {
		getMainActivity().onCreationSetupFailed()
		callback(false)
	}
}
