package app.audio.handlers

import android.os.Bundle
import com.pellania.audiospeedchanger.JNI
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import java.io.File
import output.DstAudio

/**
 * Saves the current edit and destination to audio_data.txt; loadParams reads the destination keys
 * back.
 */
internal fun CreatingAudioFragment.exportParams() {
	getMainActivity().prepareExport()

	val bundle = Bundle().apply {
		putString("dstAudioPath", DstAudio.path)
		putString("dstAudioTitle", DstAudio.title)
		putString("dstAudioMimeType", DstAudio.mimeType)
		// first() throws when no audio is selected, and audioEdit and audioInfo must be non-null.
		putString("srcAudioPath", getMainActivity().getSelectedAudios().first().path)
		putFloat("voiceNormFactor", JNI.getVoiceNormFactor())
		putFloat("tempoFactor", getMainActivity().tempoFactor)
		putFloat("pitchFactor", getMainActivity().pitchFactor)
		putInt("sampleRate", getMainActivity().audioEdit!!.audioInfo!!.sampleRate)
		putInt("voiceVolume", MainActivity.voiceVolume)
		putBoolean("bounded", getMainActivity().bounded)

		val arrayOfFilters = getMainActivity().audioEdit!!.getFilters()
		val arrayOfTrims = getMainActivity().audioEdit!!.getTrims()
		// Items are joined with "$", so three filters give "a$b$c"; an empty list leaves the key
		// out.
		if(arrayOfFilters.isNotEmpty()) {
			val sb0 = StringBuilder()
			sb0.append("")
			var has0 = 0
			arrayOfFilters.forEach {
				// Counts items so "$" goes only between them.
				has0++
				if(has0 > 1) {
					sb0.append("$")
				}
				sb0.append(it.toString())
			}
			sb0.append("")
			putString("arrayOfFilters", sb0.toString())
		}
		if(arrayOfTrims.isNotEmpty()) {
			val sb1 = StringBuilder()
			sb1.append("")
			var has1 = 0
			arrayOfTrims.forEach {
				has1++
				if(has1 > 1) {
					sb1.append("$")
				}
				sb1.append(it.toString())
			}
			sb1.append("")
			putString("arrayOfTrims", sb1.toString())
		}
	}

	MainActivity.saveBundle(bundle, File(getMainActivity().filesDir, "audio_data.txt"))
}
