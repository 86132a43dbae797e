/*
 * Handles long presses on ChooseSongAdapter rows: the adapter checks the view's position before
 * the callback runs, and the press is always consumed.
 */
package app.adapters

import android.view.View

/** A long press on a row hands its position to the adapter's onItemLongClick. */
class ChooseSongLongClickListener(private val adapter: ChooseSongAdapter) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val position = adapter.positionOf(view)
        if (adapter.isValidPosition(position)) adapter.onItemLongClick?.invoke(position)
        return true
    }
}
