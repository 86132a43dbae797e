/*
 * Callback that receives the name chosen for a recording. It toggles the soft keyboard away if it
 * is shown, stores the name on the fragment and starts the export; the second argument is ignored.
 */
package app.audio.handlers

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.pellania.audiospeedchanger.fragments.RecordVoiceFragment

class RecordNameHandler(
	val fragment: RecordVoiceFragment
) : (String, String?) -> Unit {
	override fun invoke(audioName: String, second: String?) {
		if(fragment.getMainActivity().keyboardShown) {
			val imm = fragment.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
		}
		fragment.recordingName = audioName
		fragment.exportRecording()
	}
}
