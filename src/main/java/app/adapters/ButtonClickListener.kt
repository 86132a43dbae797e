/*
 * Routes a click inside a row of MyAudiosAdapter: the clicked view is walked up to its row root,
 * that root's adapter position picks the row, and the view's id and the adapter's selection mode
 * pick the callback.
 */
package app.adapters

import android.view.View
import com.pellania.audiospeedchanger.R

/**
 * A row's clicks (kind 0): "show more" opens the row menu; the row itself toggles its selection in
 * selection mode, or else is the row's click.
 */
class ButtonClickListener(private val adapter: MyAudiosAdapter, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // When no position is found, the click is ignored.
        val position = adapter.getPositionOf(adapter.findRowRoot(view)) ?: return
        if (view.id == R.id.show_more) {
            adapter.onShowMoreClick?.invoke(view, position)
        } else if (adapter.isInSelectionMode) {
            val item = adapter.getItems()[position]
            item.selected = !item.selected
            adapter.notifyItemChanged(position)
            adapter.onSelectionChanged?.invoke()
        } else {
            adapter.onItemClick?.invoke(position)
        }
    }
}
