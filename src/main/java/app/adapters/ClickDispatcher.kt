/*
 * Routes clicks from several screens through one View.OnClickListener, choosing the behaviour by
 * the kind number given at construction and casting target to the matching type. For adapter rows
 * it resolves the clicked row's position and invokes the adapter's callback only for a valid
 * position. For the filter dialog it closes the dialog and, on OK, passes the checked radio button
 * id on. Any other kind forwards the view id to the fragment.
 */
package app.adapters

import android.view.View
import app.dialog.FilterSongsDialog
import com.pellania.audiospeedchanger.R
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment

// kind 0: ChooseSongAdapter rows, 1: FilterSongsDialog buttons, otherwise: ChooseSongFragment views.
class ClickDispatcher(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as ChooseSongAdapter
                if (view.id == R.id.root) {
                    val position = adapter.positionOf(view)
                    if (adapter.isValidPosition(position)) {
                        adapter.onItemClick?.invoke(position)
                    }
                } else if (view.id == R.id.row_show_more) {
                    // The "show more" button sits directly inside the row root.
                    val position = adapter.positionOf(view.parent as View)
                    if (adapter.isValidPosition(position)) {
                        adapter.onShowMoreClick?.invoke(view, position)
                    }
                }
            }
            1 -> {
                // The dialog is dismissed for every button; only OK reports the selection.
                val dialog = target as FilterSongsDialog
                dialog.dismiss()
                if (view.id == R.id.ok) {
                    val checkedRadioButtonId = dialog.binding!!.radioButtons.checkedRadioButtonId
                    dialog.onFilterChanged?.invoke(checkedRadioButtonId)
                }
            }
            else -> (target as ChooseSongFragment).onFabClicked(view.id)
        }
    }
}
