/*
 * Handles a tap on a row of the song list. It closes the keyboard, marks an audio as chosen and
 * refreshes the options menu. It then builds a URI for the song at that adapter position and asks
 * MainActivity to load it with a ChooseSongPathAction.
 */
package app.audio.handlers

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.view.inputmethod.InputMethodManager
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment
import java.io.File

class SongClickHandler(
	val fragment: ChooseSongFragment
) : (Int) -> Unit {
	override fun invoke(position: Int) {
		if(fragment.getMainActivity().keyboardShown) {
			val imm = fragment.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
			// toggleSoftInput flips the keyboard's state, so the flag is cleared to stay in step
			// with it.
			fragment.getMainActivity().keyboardShown = false
		}
		fragment.getMainActivity().audioChosen = true
		fragment.getMainActivity().refreshOptionsMenu(fragment.optionsMenu)
		val song = fragment.adapter.differ.currentList[position]
		val path = song.path
		// A song with a real id is opened through its media store URI; an id of -1 falls back to a
		// file URI built from its path.
		val uri = if(song.id != -1L) {
			ContentUris.withAppendedId(
				if(song.isExternal) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
				song.id
			)
		} else {
			Uri.fromFile(File(path))
		}
		fragment.getMainActivity().loadAudio(uri, ChooseSongPathAction(fragment))
	}
}
