/*
 * Lists AudioTrack2 items in a RecyclerView and switches between a normal mode, with a music icon
 * and show-more button, and a selection mode with checkboxes. The list lives in an
 * AsyncListDiffer, and each item's selected flag is changed in place, so the selection methods
 * call notifyItemRangeChanged themselves to get rows rebound. isInSelectionMode, selectAll and
 * countSelected share that list and report through onSelectionChanged. Row clicks go through a
 * ButtonClickListener and long presses through an ItemLongClickListener, both given this adapter.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioTrack2
import app.audio.ViewUtilsKt
import com.pellania.audiospeedchanger.R

/**
 * Adapter for the My Audios list, with a normal mode and a selection mode. Uses
 * DiffUtil for item animations.
 */
class MyAudiosAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<MyAudiosAdapter.MyAudiosViewHolder>() {

    // Callbacks wired by the host.
    var onSelectionChanged: (() -> Unit)? = null
    var onItemLongClick: ((Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    var onShowMoreClick: ((View, Int) -> Unit)? = null
    var onAllSelectionChanged: (() -> Unit)? = null

    inner class MyAudiosViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(R.id.audio_title)!!
        val extension: TextView = itemView.findViewById(R.id.row_extension)!!
        val circleBackground: View = itemView.findViewById(R.id.circle_bg)!!
        val checkbox: CheckBox = itemView.findViewById(R.id.left_checkbox)!!
        val musicIcon: ImageView = itemView.findViewById(R.id.row_music_symbol)!!
        val showMoreButton: ImageButton = itemView.findViewById(R.id.show_more)!!
        val backgroundLayer: View = itemView.findViewById(R.id.bg_layer)!!
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.root)!!
    }

    val differ = AsyncListDiffer(this, MyAudiosDiffCallback())

    /**
     * Registers ListUpdateListener with the differ so it hears each time a new current list is
     * committed.
     */
    init {
        differ.addListListener(ListUpdateListener(this))
    }

    /**
     * Sets every item's flag in place; because the list object is unchanged the differ sees no
     * difference, so all rows are marked changed, e.g. 12 items rebind positions 0 to 11.
     */
    fun selectAll(newState: Boolean) {
        for (item in getItems()) item.selected = newState
        notifyItemRangeChanged(0, getItems().size)
        onSelectionChanged?.invoke()
    }

    /**
     * Setting the same value again does nothing. Turning it on rebinds all rows so
     * onBindViewHolder swaps icons for checkboxes; turning it off first clears every selection
     * through selectAll.
     */
    var isInSelectionMode = false
        set(value) {
            if (value != field) {
                field = value

                if (field) {
                    notifyItemRangeChanged(0, getItems().size)
                    onSelectionChanged?.invoke()
                } else {
                    selectAll(false)
                    onSelectionChanged?.invoke()
                }
            }
        }

    fun getItems(): List<AudioTrack2> = differ.currentList

    /**
     * Counts items with selected set; the guard throws if the Int count wraps past Int.MAX_VALUE
     * to a negative value. An empty list returns 0.
     */
    fun countSelected(): Int {
        val items = getItems()
        var count = 0
        if (items.isNotEmpty()) {
            for (item in items)
                if (item.selected)
                    if (++count < 0) throw ArithmeticException("Count overflow has happened.")
        }
        return count
    }

    /**
     * Same title means same item; contents are compared by mediaId, or by path when the old
     * track's mediaId is -1.
     */
    class MyAudiosDiffCallback : DiffUtil.ItemCallback<AudioTrack2>() {
        override fun areItemsTheSame(oldItem: AudioTrack2, newItem: AudioTrack2): Boolean {
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: AudioTrack2, newItem: AudioTrack2): Boolean {
            return if (oldItem.mediaId != -1L)
                oldItem.mediaId == newItem.mediaId
            else
                oldItem.path == newItem.path
        }
    }

    /** Returns the layout position of [view]'s row, or null if it is out of range. */
    fun getPositionOf(view: View): Int? {
        val rawPosition = (recyclerView.getChildViewHolder(view) as MyAudiosViewHolder).layoutPosition
        // Positions outside the current list, such as RecyclerView.NO_POSITION or an index past a
        // shrunken list, become null so callers can skip the click.
        return rawPosition.takeIf { it in getItems().indices }
    }

    /** Returns [view] if it is the row's root (R.id.root), otherwise its parent. */
    fun findRowRoot(view: View): View {
        var current = view
        if (current.id != R.id.root)
            current = current.parent as View
        return current
    }

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: MyAudiosViewHolder, position: Int) {
        try {
            val track = differ.currentList[position]
            holder.title.text = track.title

            // Every visibility and checkbox state is set in both branches because holders are
            // recycled between modes and between rows.
            if (isInSelectionMode) {
                ViewUtilsKt.hideView(holder.musicIcon)
                ViewUtilsKt.hideView(holder.showMoreButton)
                ViewUtilsKt.showView(holder.checkbox)
                ViewUtilsKt.setViewShown(holder.backgroundLayer, track.selected)
                holder.checkbox.isChecked = track.selected
                // In selection mode the circle loses its background, while normal mode sets the
                // mp3 or m4a drawable chosen by the artist text.
                holder.circleBackground.background = null

                if (track.artist.contains("mp3")) {
                    holder.extension.text = "mp3"
                } else {
                    holder.extension.text = "m4a"
                }
            } else {
                ViewUtilsKt.showView(holder.musicIcon)
                ViewUtilsKt.showView(holder.showMoreButton)
                ViewUtilsKt.hideView(holder.checkbox)
                ViewUtilsKt.hideView(holder.backgroundLayer)

                if (track.artist.contains("mp3")) {
                    holder.circleBackground.setBackgroundResource(R.drawable.selector_mp3_bg)
                    holder.extension.text = "mp3"
                } else {
                    holder.circleBackground.setBackgroundResource(R.drawable.selector_m4a_bg)
                    holder.extension.text = "m4a"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyAudiosViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_my_audios, parent, false)
        // A new listener per holder; the root, the circle and the show-more button share it.
        val clickListener = ButtonClickListener(this, 0)
        return MyAudiosViewHolder(view).also {
            it.showMoreButton.setOnClickListener(clickListener)
            it.rootLayout.setOnClickListener(clickListener)
            it.circleBackground.setOnClickListener(clickListener)
            it.rootLayout.setOnLongClickListener(ItemLongClickListener(this))
        }
    }
}
