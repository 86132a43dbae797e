/*
 * Saves the current render settings into a Bundle and writes it to audio_data.txt in the
 * activity's files directory. The settings are the destination, the first selected source audio,
 * voice normalisation, tempo, pitch, sample rate, volume, bounds, filters and trims. startCreation
 * runs this on the IO dispatcher.
 */
package app.audio.handlers

import android.os.Bundle
import com.pellania.audiospeedchanger.JNI
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import java.io.File
import output.DstAudio

internal fun CreatingAudioFragment.exportParams() {
	getMainActivity().prepareExport()

	val bundle = Bundle().apply {
		putString("dstAudioPath", DstAudio.path)
		putString("dstAudioTitle", DstAudio.title)
		putString("dstAudioMimeType", DstAudio.mimeType)
		// first() throws if no audio is selected.
		putString("srcAudioPath", getMainActivity().getSelectedAudios().first().path)
		putFloat("voiceNormFactor", JNI.getVoiceNormFactor())
		putFloat("tempoFactor", getMainActivity().tempoFactor)
		putFloat("pitchFactor", getMainActivity().pitchFactor)
		// audioEdit and its audioInfo must both be non-null here, or the !! throws.
		putInt("sampleRate", getMainActivity().audioEdit!!.audioInfo!!.sampleRate)
		putInt("voiceVolume", MainActivity.voiceVolume)
		putBoolean("bounded", getMainActivity().bounded)

		val arrayOfFilters = getMainActivity().audioEdit!!.getFilters()
		val arrayOfTrims = getMainActivity().audioEdit!!.getTrims()
		// An empty list leaves the key out.
		if(arrayOfFilters.isNotEmpty()) {
			putFloatArray("arrayOfFilters", arrayOfFilters.toFloatArray())
		}
		if(arrayOfTrims.isNotEmpty()) {
			putIntArray("arrayOfTrims", arrayOfTrims.toIntArray())
		}
	}

	MainActivity.saveBundle(bundle, File(getMainActivity().filesDir, "audio_data.txt"))
}
