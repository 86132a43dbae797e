/*
 * Prepares the creation screen. It restores the session through RestoreSessionCoroutine and
 * reloads the saved params, both on the IO dispatcher, and then collapses the action bar. The
 * callback gets true only when an audio edit, a selected audio and a non-empty destination path
 * all exist; otherwise MainActivity.onCreationSetupFailed runs before the callback gets false.
 */
package app.audio.handlers

import app.audio.RestoreSessionCoroutine
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import output.DstAudio

internal suspend fun CreatingAudioFragment.startCreationSetup(
	callback: (Boolean) -> Unit
) {
	val activity = getMainActivity()
	// Idle state is read on the calling thread before the IO switch and passed into the restore.
	val creationIdle = CreatingAudioFragment.isCreationIdle(this)
	withContext(Dispatchers.IO) {
		(RestoreSessionCoroutine(
			activity,
			creationIdle,
			null
		) as suspend CoroutineScope.() -> Any?)(this)
	}
	withContext(Dispatchers.IO) { loadParams() }
	getMainActivity().collapseActionBar(false)
	if(getMainActivity().audioEdit != null && getMainActivity().getSelectedAudios()
			.isNotEmpty() && DstAudio.path.isNotEmpty()
	) {
		callback(true)
	} else {
		getMainActivity().onCreationSetupFailed()
		callback(false)
	}
}

/** The block CreatingAudioFragment launches in its lifecycle scope: startCreationSetup(callback). */
class StartCreationSetupCoroutine(
	private val fragment: CreatingAudioFragment,
	private val callback: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) = fragment.startCreationSetup(callback)
}
