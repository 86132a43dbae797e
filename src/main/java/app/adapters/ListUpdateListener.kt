/*
 * Bridges the AsyncListDiffer to the adapter's onAllSelectionChanged, so the host refreshes after
 * every list swap, whatever the two lists hold.
 */
package app.adapters

import androidx.recyclerview.widget.AsyncListDiffer
import app.audio.AudioTrack2

/** Tells the host each time the adapter's differ applies a new list. */
class ListUpdateListener(private val adapter: MyAudiosAdapter) : AsyncListDiffer.ListListener<AudioTrack2> {
    override fun onCurrentListChanged(previousList: List<AudioTrack2>, currentList: List<AudioTrack2>) {
        adapter.onAllSelectionChanged?.invoke()
    }
}
