/*
 * Handles long presses on MyAudiosAdapter rows; a view with no position skips the callback, yet
 * returning true still consumes the press.
 */
package app.adapters

import android.view.View

/** A long press on a row hands its position to the adapter's onItemLongClick. */
class ItemLongClickListener(private val adapter: MyAudiosAdapter) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.getPositionOf(view)?.let { adapter.onItemLongClick?.invoke(it) }
        return true
    }
}
