/*
 * Holds the editor's live edit of one song and keeps the native engine in step with it. Trims are
 * kept as a frame range and sent as pairs of cut ranges, while filters are kept as Segment objects
 * and sent as five floats each. Both go to JNI and to the activity's audioEdit lists through
 * updateTrims and updateFilters. Every undoable change must call saveState first, and undo and
 * redo swap whole snapshots and push them at once.
 */
package audio.playback

import android.os.Bundle
import audio.segments.CurveSegment
import audio.segments.CutFilter
import audio.segments.GainSegment
import audio.segments.RampSegment
import audio.segments.ResampleSegment
import audio.segments.Segment
import com.pellania.audiospeedchanger.JNI
import com.pellania.audiospeedchanger.MainActivity

/**
 * The loaded song as the editor plays and edits it: its player, the kept range between the trim
 * markers and the filters (segments), which it passes on to the engine.
 */
class SoundTrack(val activity: MainActivity, @JvmField val buffer: PlaybackBuffer, @JvmField val path: String) {
    @JvmField var playing = false
    @JvmField var player: AudioPlayer? = AudioPlayer(activity, buffer)
    /** The filter being edited with the envelope. */
    @JvmField var currentSegment: Segment? = null
    @JvmField val filters = ArrayList<Segment>()
    /** Where playback starts, in seconds, while nothing plays. */
    @JvmField var startPosition = 0f
    /** A seek sent to the native player's service, which has not run it yet: the engine's position is the old one. */
    @JvmField var seekPending = false
    /** The kept range, in source frames: the rest is trimmed. */
    @JvmField var trimStart = 0
    /**
     * Starting at the full length keeps the whole song until trims are set.
     */
    @JvmField var trimEnd = buffer.totalFrames

    /**
     * Stacks of snapshots, newest last: the filter copies and the two trim frames.
     */
    private val undoStates = ArrayList<Pair<List<Segment>, IntArray>>()
    private val redoStates = ArrayList<Pair<List<Segment>, IntArray>>()

    /**
     * For example, 441000 frames at 44100 Hz give 10 s.
     */
    val duration: Float get() = buffer.totalFrames / buffer.sampleRate.toFloat()

    /** The playing position in seconds, or where playback will start. */
    fun getPosition(): Float {
        val p = player
        // The player is read only while something plays and no seek is waiting; otherwise
        // startPosition holds the answer.
        if (p == null || seekPending || !(playing || p.isPlaying())) return startPosition
        val ms = p.getPositionMillis()
        // A negative position is taken as the end; 2500 ms gives 2.5 s.
        return if (ms < 0) duration else ms / 1000f
    }

    /** The end was reached. */
    fun stop() {
        playing = false
        startPosition = duration
    }

    fun pause(cb: (() -> Unit)?) {
        // The position is taken before playing goes false, because getPosition reads the player
        // only while something plays.
        startPosition = getPosition()
        playing = false
        val p = player
        if (p != null) {
            // In native mode a pause action is sent; otherwise the player is stopped.
            if (AudioPlayer.nativeMode) p.sendPauseAction() else p.stop()
        }
        cb?.invoke()
    }

    fun setTrims(start: Int, end: Int) {
        trimStart = start
        trimEnd = end
        updateTrims()
    }

    /** The trimmed ranges, start and end frame each: before the kept range and after it. */
    fun getTrims(): List<Int> {
        val trims = ArrayList<Int>()
        // For example, 1000 frames kept from 100 to 800 give [0, 100, 800, 1000], and the full
        // range gives an empty list.
        if (trimStart > 0) trims.addAll(listOf(0, trimStart))
        if (trimEnd < buffer.totalFrames) trims.addAll(listOf(trimEnd, buffer.totalFrames))
        return trims
    }

    /** Five values a filter, as the engine takes them: type, start and end frame, two levels. */
    fun getFilterValues(): List<Float> {
        val values = ArrayList<Float>()
        for (s in filters) {
            // Cuts use their raw start, while other filters move it by their trimStart; every end,
            // cuts included, is pulled in by trimEnd. A gain of 2 over 100..500 with trims 10 and
            // 20 gives [id, 110, 480, 2, 2].
            val start = if (s is CutFilter) s.startFrame else s.startFrame + s.trimStart
            val levels = when (s) {
                is RampSegment -> listOf(s.startGain, s.endGain)
                is CurveSegment -> listOf(s.startGain, s.endGain)
                is GainSegment -> listOf(s.gain, s.gain)
                is ResampleSegment -> listOf(s.startRatio, s.endRatio)
                else -> listOf(0f, 0f)
            }
            values.addAll(listOf(s.typeId().toFloat(), start.toFloat(), (s.endFrame - s.trimEnd).toFloat()))
            values.addAll(levels)
        }
        return values
    }

    /** The trims go to the engine and to the activity's edit, which the render takes. */
    fun updateTrims() {
        val trims = getTrims()
        // The second argument counts ranges, which take two ints each.
        JNI.updateTrimsArray(trims.toIntArray(), trims.size / 2)
        activity.audioEdit?.getTrims()?.apply { clear(); addAll(trims) }
    }

    fun updateFilters() {
        val values = getFilterValues()
        JNI.updateFiltersArray(values.toFloatArray(), values.size / 5)
        activity.audioEdit?.getFilters()?.apply { clear(); addAll(values) }
    }

    /** The kept range and the filters of a saved session. */
    fun restore(session: Bundle) {
        trimStart = session.getInt("trimStart", 0)
        trimEnd = session.getInt("trimEnd", buffer.totalFrames)
        filters.clear()
        // Segment texts are joined by '|', and empty pieces, including those from an absent key,
        // add nothing. Only fields change here, so updateTrims and updateFilters must follow for
        // the engine to see them.
        for (text in session.getString("segments", "").split('|')) if (text.isNotEmpty()) filters.add(segmentOf(text))
    }

    /** A filter from the text Segment.serialize wrote, by its type id. */
    private fun segmentOf(text: String): Segment {
        // The id is the text before the first ';' and must be an integer, or toInt throws. Ids
        // other than 0, 1, 2 and 4 make a ResampleSegment, and the constructor values hold only
        // until load reads the text.
        val segment = when (text.substringBefore(';').toInt()) {
            0 -> RampSegment(0, 0, 0f, 1f)
            1 -> GainSegment(0, 0, 1f)
            2 -> CurveSegment(0, 0, 0f, 1f)
            4 -> CutFilter(0, 0)
            else -> ResampleSegment(0, 0, 1f, 1f)
        }
        segment.load(text)
        return segment
    }

    /**
     * Segments are copied, so later edits to the live filters leave the snapshot as it was.
     */
    private fun state() = Pair(filters.map { it.copy() }, intArrayOf(trimStart, trimEnd))

    private fun restore(state: Pair<List<Segment>, IntArray>) {
        filters.clear()
        filters.addAll(state.first)
        // The edited segment may not be in the restored list, so no segment stays selected.
        currentSegment = null
        trimStart = state.second[0]
        trimEnd = state.second[1]
        updateTrims()
        updateFilters()
    }

    /** Keeps the edit as it is before a change, for undo. */
    fun saveState() {
        undoStates.add(state())
        // A new change starts a fresh branch, so the undone states can no longer be redone.
        redoStates.clear()
    }

    fun canUndo() = undoStates.isNotEmpty()

    fun canRedo() = redoStates.isNotEmpty()

    fun undo() {
        if (undoStates.isEmpty()) return
        // The present state goes onto the other stack first, so redo can return to it.
        redoStates.add(state())
        restore(undoStates.removeAt(undoStates.size - 1))
    }

    fun redo() {
        if (redoStates.isEmpty()) return
        undoStates.add(state())
        restore(redoStates.removeAt(redoStates.size - 1))
    }
}
