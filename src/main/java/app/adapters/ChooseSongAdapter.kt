/*
 * Shows a list of Song rows in a RecyclerView and reports taps back to the host through three
 * optional callbacks. The list lives in an AsyncListDiffer, so callers submit new lists to differ
 * and the diffing decides which rows to rebind, while getItemCount and onBindViewHolder both read
 * differ.currentList. Each row's card and show-more button share one ClickDispatcher, which calls
 * positionOf and isValidPosition before invoking onItemClick or onShowMoreClick.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.pellania.audiospeedchanger.Song
import com.pellania.audiospeedchanger.R

class ChooseSongAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<ChooseSongAdapter.ChooseSongViewHolder>() {

    /**
     * Built once and shared by every row; it works out the row from the clicked view at click
     * time, so recycled holders need no new listeners.
     */
    private val clickListener = ClickDispatcher(this, 0)

    @JvmField val differ = AsyncListDiffer(this, ChooseSongDiffCallback())

    @JvmField var onItemLongClick : ((Int) -> Unit)? = null
    @JvmField var onItemClick : ((Int) -> Unit)? = null
    @JvmField var onShowMoreClick : ((View, Int) -> Unit)? = null

    /**
     * Rows count as the same song when titles match; contents are compared by id, or by path when
     * the old song's id is -1, e.g. two songs with id -1 and paths a.mp3 and b.mp3 differ.
     */
    class ChooseSongDiffCallback : DiffUtil.ItemCallback<Song>() {
        override fun areItemsTheSame(oldItem: Song, newItem: Song): Boolean {
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: Song, newItem: Song): Boolean {
            return if (oldItem.id != -1L)
                oldItem.id == newItem.id
            else
                oldItem.path == newItem.path
        }
    }

    class ChooseSongViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(R.id.row_title)!!
        val artist: TextView = itemView.findViewById(R.id.row_artist)!!
        val album: TextView = itemView.findViewById(R.id.row_album)!!
        val extension: TextView = itemView.findViewById(R.id.row_extension)!!
        val icon: ImageView = itemView.findViewById(R.id.row_icon)!!
    }

    /** Returns the layout position of the row whose root is [view]. */
    internal fun positionOf(view: View): Int =
        (recyclerView.getChildViewHolder(view) as ChooseSongViewHolder).layoutPosition

    /**
     * Rejects layout positions outside the current list, such as RecyclerView.NO_POSITION (-1) or
     * an index past the end after the list shrank.
     */
    internal fun isValidPosition(position: Int): Boolean =
        position >= 0 && position < differ.currentList.size

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: ChooseSongViewHolder, position: Int) {
        try {
            val item = differ.currentList[position]

            holder.title.text = item.title
            // A null artist or the literal placeholder <unknown> sets an empty label rather than
            // leaving a recycled row's old text.
            if (item.artist != null && item.artist != "<unknown>")
                holder.artist.text = item.artist
            else
                holder.artist.text = ""
            if (item.album != null && item.album != "<unknown>")
                holder.album.text = item.album
            else
                holder.album.text = ""
            run {
                val path = item.path
                // The extension is whatever follows the last dot, e.g. /music/track.flac gives
                // flac; a path with no dot gives an empty label.
                val dot = path.lastIndexOf(".")
                holder.extension.text = if (dot != -1) {
                    path.substring(dot + 1)
                } else {
                    ""
                }
            }
            when {
                item.isPhone -> {
                    holder.icon.setImageResource(R.drawable.ic_phone_24dp)
                }
                item.isAlarm -> {
                    holder.icon.setImageResource(R.drawable.ic_alarm_24dp)
                }
                item.isNotification -> {
                    holder.icon.setImageResource(R.drawable.ic_notifications_24dp)
                }
                else -> {
                    holder.icon.setImageResource(R.drawable.ic_music_note_24dp)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseSongViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eligible_audios, parent, false)
        val morebtn = view.findViewById<ImageButton>(R.id.row_show_more)!!
        morebtn.setOnClickListener(clickListener)
        val root = view.findViewById<CardView>(R.id.root)!!

        root.run {
            setOnClickListener(clickListener)
            setOnLongClickListener(ChooseSongLongClickListener(this@ChooseSongAdapter))
        }
        return ChooseSongViewHolder(view)
    }
}
