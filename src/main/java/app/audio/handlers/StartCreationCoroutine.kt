/*
 * Starts a render. If a params export is pending, the flag is cleared and the params are written
 * on the IO dispatcher. Then, only when CreatingAudioFragment reports creation as idle, a tagged
 * one-time AudioCreatorWorker is enqueued, and its progress and status are mirrored into
 * MainActivity's creation bar and texts. The observer is bound to viewLifecycleOwner, so updates
 * stop when the fragment's view is destroyed. StartCreationCoroutine is the block the fragment
 * launches to run this.
 */
package app.audio.handlers

import android.view.View
import app.audio.ViewUtilsKt
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellania.audiospeedchanger.AudioCreatorWorker
import com.pellania.audiospeedchanger.R
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import output.DstAudio

internal suspend fun CreatingAudioFragment.startCreation() {
	if(getMainActivity().paramsExportPending) {
		// The flag is cleared before the export, so a repeated call does not write the params
		// again.
		getMainActivity().paramsExportPending = false
		withContext(Dispatchers.IO) { exportParams() }
	}
	// When a render is not idle, nothing is enqueued, though the export above has already run.
	if(CreatingAudioFragment.isCreationIdle(this)) {
		// Create and set the request
		val audioCreatorRequest = OneTimeWorkRequest.Builder(AudioCreatorWorker::class.java)
			.addTag("AudioCreatorWorker")
			.build()

		// Get the work manager and update the UI accordingly
		val mWorkManager = WorkManager.getInstance(getMainActivity())
		mWorkManager.getWorkInfoByIdLiveData(audioCreatorRequest.id)
			.observe(viewLifecycleOwner) { workInfo: WorkInfo? ->
				if(workInfo != null && getMainActivity().creationScreenShown) {
					val progress = workInfo.progress
					val progressText = progress.getInt(Progress.PROGRESS, 0)
					val processing = progress.getString(StatusKey.PROCESSING)
					if(CreationStatus.PROCESSING == processing) {
						// Progress is floored at 0.1 before truncation, so 0 or a negative value
						// like -5 becomes 0.1 and then 0, while 42 stays 42.
						val vForBar = max(progressText.toDouble(), 0.1)
						getMainActivity().creationProgressBar.setIndeterminate(false)
						getMainActivity().creationProgressBar.setProgress(vForBar.toInt())
						getMainActivity().creationPercentText.setText(progressText.toString() + "%")
						getMainActivity().creationStatusText.text = "Initializing acceleration"
					} else if(CreationStatus.PROCESSING_SECONDARY == processing) {
						getMainActivity().creationProgressBar.setIndeterminate(false)
						getMainActivity().creationProgressBar.setProgress(progressText)
						getMainActivity().creationPercentText.setText(progressText.toString() + "%")
						getMainActivity().creationStatusText.text = getMainActivity().getString(
							R.string.waiting_previous_processes
						)
					} else if(CreationStatus.PROCESSING_COMPLETED == processing) {
						getMainActivity().creationProgressBar.setIndeterminate(true)
						getMainActivity().creationPercentText.visibility = View.GONE
						getMainActivity().creationStatusText.text = getMainActivity().getString(
							R.string.saved_in, DstAudio.path
						)
					} else {
						// Any other status, including none reported yet, shows an indeterminate
						// bar with blank percent text.
						getMainActivity().creationProgressBar.setIndeterminate(true)
						getMainActivity().creationPercentText.visibility = View.VISIBLE
						getMainActivity().creationPercentText.text = ""
						getMainActivity().creationStatusText.text = getMainActivity().getString(
							R.string.will_be_soon
						)
					}
				}
			}
		ViewUtilsKt.putPrefBoolean(getMainActivity(), "key_rr", true)
		// Finished renders leave the tag's list first, so that its first entry is this render.
		mWorkManager.pruneWork()
		mWorkManager.enqueue(audioCreatorRequest)
	}
}

/** The block CreatingAudioFragment launches in its lifecycle scope: startCreation(). */
class StartCreationCoroutine(private val fragment: CreatingAudioFragment) : suspend (CoroutineScope) -> Unit {
	/**
	 * Runs startCreation; the scope argument is not used.
	 */
	override suspend fun invoke(scope: CoroutineScope) = fragment.startCreation()
}
