/*
 * Draws and edits one SoundTrack: the decoded waveform, the play cursor, two trim markers and the
 * envelope of the current filter. Cuts are CutFilters in the track's filter list, so screen
 * columns map to source frames with the cut frames left out (frameToPixel, pixelToFrame), and
 * every redraw goes through that mapping. setTrack starts the engine's per-column gain decode;
 * onWaveformLoaded then draws the filters on fresh heights, sets bounds and markers, and reports
 * to loadListener. Edits follow a fixed order: clearDrawnFilters, redrawFilters, updateBounds,
 * redrawEnvelope. While playing, refreshPlayback reposts itself every 40 ms to move the cursor and
 * follow it.
 */
package com.pellania.audiospeedchanger.myviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.soundtrack.ui.SoundTrackEnvolventeListener
import app.soundtrack.ui.SoundTrackLoadCallback
import app.soundtrack.ui.SoundTrackPlayAction
import app.soundtrack.ui.SoundTrackStopAction
import audio.playback.AudioPlayer
import audio.playback.NativeLoadListener
import audio.playback.SoundTrack
import audio.segments.CurveSegment
import audio.segments.CutFilter
import audio.segments.GainSegment
import audio.segments.RampSegment
import audio.segments.ResampleSegment
import audio.segments.Segment
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.R
import com.pellania.audiospeedchanger.audio.MarkerView
import com.pellania.audiospeedchanger.audio.WaveformView
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

/**
 * The editor's track: the waveform with its play cursor, the two trim markers, the envelope of the
 * filter being edited and the progress of the waveform's decode. Positions on screen are columns
 * of the waveform at its zoom level; the sound track keeps frames and seconds.
 */
@Suppress("UNCHECKED_CAST")
class SoundTrackLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    WaveformView.WaveformListener, MarkerView.MarkerListener {

    interface CommonEventsListener {
        fun onTouchDown()
        fun onTouchUp()
    }

    interface StopListener {
        fun onStopped()
    }

    interface PlaybackListener {
        fun onSeekStart()
        fun onSeekEnd()
        fun onSeekTo(pos: Int)
    }

    interface PlayingEventsListener {
        fun onPlaybackTimeChanged(secs: Float)
        fun onPlaybackSynced()
    }

    lateinit var activity: MainActivity
    /**
     * Set by setTrack; almost every method returns early while it is null.
     */
    @JvmField var soundTrack: SoundTrack? = null
    @JvmField var commonEventsListener: CommonEventsListener? = null
    @JvmField var stopListener: StopListener? = null
    @JvmField var playbackListener: PlaybackListener? = null
    @JvmField var playingEventsListener: PlayingEventsListener? = null
    /** Told whether the waveform loaded, and when the markers set new trims. */
    @JvmField var loadListener: ((Boolean) -> Unit)? = null
    @JvmField var trimListener: (() -> Unit)? = null
    /**
     * Turned on when playback starts, off when the user scrolls.
     */
    @JvmField var autoScroll = false
    @JvmField var userScrolling = false
    lateinit var waveform: WaveformView
    lateinit var envolvente: Envolvente
    lateinit var progress: ProgressCircle
    lateinit var startMarker: MarkerView
    lateinit var endMarker: MarkerView
    /**
     * The zoom level last drawn; -1 forces a full redraw on the first draw after load.
     */
    private var drawnZoom = -1
    /**
     * The raw x of the marker press and the selection columns at that moment; onMove measures each
     * drag from them.
     */
    private var pressRawX = 0f
    private var pressStart = 0
    private var pressEnd = 0

    fun getSoundTrack(): SoundTrack? = soundTrack

    override fun onFinishInflate() {
        super.onFinishInflate()
        waveform = findViewById(R.id.waveform)!!
        envolvente = findViewById(R.id.envolvente)!!
        progress = findViewById(R.id.progress)!!
        startMarker = findViewById(R.id.start_marker)!!
        endMarker = findViewById(R.id.end_marker)!!
        waveform.setListener(this)
        startMarker.setListener(this)
        endMarker.setListener(this)
        envolvente.setOnFingerTouchListener(SoundTrackEnvolventeListener(this))
        envolvente.visibility = View.INVISIBLE
        startMarker.visibility = View.INVISIBLE
        endMarker.visibility = View.INVISIBLE
    }

    /**
     * A new track: the engine works out its frame gains, one for each waveform column at zoom
     * level 1, while the decode's progress shows.
     */
    fun setTrack(track: SoundTrack) {
        soundTrack = track
        // A stop in the track's player reaches this layout through SoundTrackStopAction.
        track.player?.stopCallback = SoundTrackStopAction(this) as Function0<Unit>
        progress.setIndeterminate(false)
        progress.setProgress(0)
        progress.visibility = View.VISIBLE
        val buffer = track.buffer
        // Each gain covers samplesPerPixel times bytesPerSample frames.
        val framesPerGain = waveform.samplesPerPixel * buffer.bytesPerSample
        // Four bytes per gain, one gain per column, rounded up; for example, 10000 frames at 256
        // frames per gain give 40 gains, so 160 bytes.
        val decodeBuffer = ByteBuffer.allocateDirect((buffer.totalFrames + framesPerGain - 1) / framesPerGain * 4)
        buffer.decodeBuffer = decodeBuffer
        // The engine fills the buffer and reports progress and completion through
        // NativeLoadListener, which ends in onWaveformLoaded.
        buffer.nativeBridge.startFrameGains(decodeBuffer, framesPerGain, buffer.totalFrames,
            NativeLoadListener(Ref.IntRef(), SoundTrackLoadCallback(this, buffer), buffer))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Before the load there is nothing to draw; after it, a new size needs filters, bounds and
        // markers again.
        if (waveform.isLoaded) {
            clearDrawnFilters()
            redrawFilters()
            updateBounds()
        }
    }

    /** The column of a source frame, the cut frames before it left out. */
    fun frameToPixel(frame: Int): Int {
        var f = frame
        for (cut in cuts()) {
            // Each earlier cut removes its frames before the position, up to the position itself;
            // with a cut from 100 to 300, frame 500 becomes 300 and frame 200, inside the cut,
            // becomes 100.
            if (cut.startFrame < frame) f -= minOf(frame, cut.endFrame - cut.trimEnd) - cut.startFrame
        }
        return waveform.samplesToPixels(f)
    }

    /** The source frame of a column, the cut frames before it counted in. */
    fun pixelToFrame(pixel: Int): Int {
        var f = waveform.pixelsToSamples(pixel)
        // Cuts are added in source order, since each one shifts the frames after it; with a cut
        // from 100 to 300, column frame 300 becomes 500.
        for (cut in cuts().sortedBy { it.startFrame }) {
            if (cut.startFrame <= f) f += cut.endFrame - cut.trimEnd - cut.startFrame
        }
        // The result is kept between 0 and the track's length, or only at 0 when there is no
        // track.
        val total = soundTrack?.buffer?.totalFrames ?: f
        return f.coerceIn(0, total)
    }

    private fun cuts(): List<Segment> = soundTrack?.filters?.filter { it is CutFilter } ?: emptyList()

    /** The track's end, the scroll range and the markers, after a load, zoom or cut. */
    fun updateBounds() {
        waveform.trackEnd = waveform.mLenByZoomLevel
        // The scroll can run from half a view before the start to half a view before the end; for
        // example, with width 1000 and trackEnd 3000 the offset stays between -500 and 2500.
        val max = maxOf(0, waveform.trackEnd - width / 2)
        waveform.scrollOffset = waveform.scrollOffset.coerceIn(-width / 2, max)
        updateMarkers()
    }

    fun updateMarkers() {
        val track = soundTrack ?: return
        // The trim frames become columns with the cuts left out, so the markers sit on the cut
        // waveform.
        waveform.selectionStart = frameToPixel(track.trimStart)
        waveform.selectionEnd = frameToPixel(track.trimEnd)
        // The borders show only when trims keep part of the track.
        waveform.showBorders = track.trimStart > 0 || track.trimEnd < track.buffer.totalFrames
        // Each marker is centred on its column, relative to the scroll.
        startMarker.translationX = (waveform.selectionStart - waveform.scrollOffset - startMarker.paramWidth / 2).toFloat()
        endMarker.translationX = (waveform.selectionEnd - waveform.scrollOffset - endMarker.paramWidth / 2).toFloat()
    }

    /** The envelope of the filter being edited: its line, and its points to drag. */
    fun redrawEnvelope() {
        val path = envolvente.path
        path.reset()
        envolvente.trimPath.reset()
        val segment = soundTrack?.currentSegment
        // Cuts have no envelope, so only the line is cleared and there are no points to drag.
        if (segment == null || segment is CutFilter) {
            envolvente.controlPoints = null
            envolvente.invalidate()
            return
        }
        // Only the part of the filter between its own trims is drawn.
        val x1 = frameToPixel(segment.startFrame + segment.trimStart) - waveform.scrollOffset
        val x2 = frameToPixel(segment.endFrame - segment.trimEnd) - waveform.scrollOffset
        when (segment) {
            is RampSegment, is CurveSegment -> {
                val a = if (segment is RampSegment) segment.startGain else (segment as CurveSegment).startGain
                val b = if (segment is RampSegment) segment.endGain else (segment as CurveSegment).endGain
                path.moveTo(x1.toFloat(), gainToY(a).toFloat())
                val steps = 32
                for (i in 1..steps) {
                    val t = i / steps.toFloat()
                    // A smoothstep easing from a to b: at t = 0.5 the gain is halfway, and the
                    // curve is flat at both ends.
                    val g = (b - a) * (t * t * (3 - 2 * t)) + a
                    path.lineTo(x1 + (x2 - x1) * t, gainToY(g).toFloat())
                }
                envolvente.setControlPoints(0, x1, gainToY(a), x2, gainToY(b))
            }
            is GainSegment -> {
                path.moveTo(x1.toFloat(), gainToY(segment.gain).toFloat())
                path.lineTo(x2.toFloat(), gainToY(segment.gain).toFloat())
                envolvente.setControlPoints(1, x1, gainToY(segment.gain), x2, 0)
            }
            is ResampleSegment -> {
                // The rise at each end is sourceRate frames wide on the left and targetRate frames
                // wide on the right, converted to columns, and neither may pass the middle, so the
                // line keeps a flat top between xa and xb.
                val ramp = waveform.samplesToPixels(segment.sourceRate)
                val xa = minOf(x1 + ramp, (x1 + x2) / 2)
                val xb = maxOf(x2 - waveform.samplesToPixels(segment.targetRate), (x1 + x2) / 2)
                // The line starts and ends at startRatio and runs at endRatio on its flat top.
                path.moveTo(x1.toFloat(), gainToY(segment.startRatio).toFloat())
                path.lineTo(xa.toFloat(), gainToY(segment.endRatio).toFloat())
                path.lineTo(xb.toFloat(), gainToY(segment.endRatio).toFloat())
                path.lineTo(x2.toFloat(), gainToY(segment.startRatio).toFloat())
                envolvente.setControlPoints(3, x1, gainToY(segment.endRatio), x2, gainToY(segment.startRatio))
            }
        }
        envolvente.invalidate()
    }

    /** The envelope's height for a gain: 1 on the waveform's top edge, 0 on its midline. */
    private fun gainToY(gain: Float): Int =
        ((envolvente.height - waveform.height) / 2f + (1 - gain) * waveform.height / 2f).toInt()

    /** The play cursor at the track's position, the time to the listener, the view following. */
    fun refreshPlayback() {
        val track = soundTrack ?: return
        if (!waveform.isLoaded) return
        val secs = track.getPosition()
        // The position in seconds becomes a source frame, then a column; for example, 2 s at 44100
        // Hz is frame 88200.
        waveform.setPlayback(frameToPixel((secs * track.buffer.sampleRate).toInt()))
        // The view follows the cursor only while playing, while auto-scroll is on and while the
        // activity allows it.
        if (autoScroll && track.playing && activity.shouldFollowPlayback()) followPlayback()
        playingEventsListener?.onPlaybackTimeChanged(secs)
        waveform.invalidate()
        // While playing, the cursor moves on 25 times a second.
        removeCallbacks(playbackTicker)
        if (track.playing) postDelayed(playbackTicker, 40)
    }

    private val playbackTicker = Runnable { refreshPlayback() }

    /** The editor's view is gone (a rotation, or another screen): its cursor stops moving. */
    override fun onDetachedFromWindow() {
        // Without this, the queued tick would keep running against a view that is gone.
        removeCallbacks(playbackTicker)
        super.onDetachedFromWindow()
    }

    /** Scrolls so that the play cursor stays in view. */
    fun followPlayback() {
        val x = waveform.playback - waveform.scrollOffset
        // When the cursor leaves the view or passes four fifths of it, the view scrolls so the
        // cursor sits at one fifth; for example, with width 1000 a cursor at 850 moves to 200.
        if (x < 0 || x > width * 4 / 5) {
            waveform.scrollOffset = waveform.playback - width / 5
            updateBounds()
            redrawEnvelope()
        }
    }

    fun clearDrawnFilters() = waveform.resetHeights()

    /** Every filter on the fresh heights: gains first, then the cuts from the last one back. */
    fun redrawFilters() {
        val track = soundTrack ?: return
        if (!waveform.isLoaded) return
        // Non-cut filters go first, in list order.
        for (s in track.filters) if (s !is CutFilter) waveform.drawFilter(s)
        // The cuts follow, sorted by their start frame from last to first.
        for (s in track.filters.filter { it is CutFilter }.sortedByDescending { it.startFrame }) waveform.drawFilter(s)
    }

    fun deleteFilter(s: Segment) {
        val track = soundTrack ?: return
        // Saved before removing so the delete can be undone.
        track.saveState()
        track.filters.remove(s)
        // A deleted current filter is no longer shown or edited.
        if (track.currentSegment === s) track.currentSegment = null
        clearDrawnFilters()
        redrawFilters()
        updateBounds()
        redrawEnvelope()
        waveform.invalidate()
    }

    /** A seek in the native player's service started its playback. */
    fun onPlaybackStarted() {
        // The pending seek is over and the track counts as playing; refreshPlayback starts the
        // cursor ticks.
        soundTrack?.seekPending = false
        soundTrack?.playing = true
        autoScroll = true
        refreshPlayback()
    }

    /** Moves the play cursor; a playing track goes on from there. */
    fun setPlaybackTime(secs: Float) {
        val track = soundTrack ?: return
        track.startPosition = secs
        // A seek is pending only when a playing track seeks in native mode; SoundTrackPlayAction
        // runs once the player has seeked.
        track.seekPending = track.playing && AudioPlayer.nativeMode
        // The time is given in milliseconds, for example 1.25 s as 1250.
        if (track.playing) track.player?.seekTo((secs * 1000).toInt(), SoundTrackPlayAction(this) as Function0<Unit>)
        refreshPlayback()
    }

    /** Pauses what plays, or plays from secs. */
    fun seekToSeconds(secs: Float) {
        val track = soundTrack ?: return
        val player = track.player ?: return
        // It toggles: a playing track pauses and the stop listener syncs; otherwise playback
        // starts at secs.
        if (player.isPlaying()) {
            track.pause(null)
            stopListener?.onStopped()
        } else {
            track.startPosition = secs
            track.seekPending = AudioPlayer.nativeMode
            player.seekTo((secs * 1000).toInt(), SoundTrackPlayAction(this) as Function0<Unit>)
        }
    }

    fun pauseAndSync() {
        val track = soundTrack ?: return
        if (track.playing) track.pause(null)
        // The listener syncs even when nothing was playing.
        playingEventsListener?.onPlaybackSynced()
        refreshPlayback()
    }

    /** A new zoom level (the zoom bar sets it on the waveform): filters, bounds and envelope follow before it shows. */
    override fun dispatchDraw(canvas: Canvas) {
        // The zoom is checked on every draw, so a zoom change redraws filters, bounds and envelope
        // once before the frame shows.
        if (soundTrack != null && waveform.isLoaded && waveform.zoomLevel != drawnZoom) {
            clearDrawnFilters()
            redrawFilters()
            updateBounds()
            redrawEnvelope()
            drawnZoom = waveform.zoomLevel
        }
        super.dispatchDraw(canvas)
    }

    override fun onFrameDrawn() {}

    override fun onSeek(offset: Float) {
        userScrolling = true
        // Scrolling by hand stops the view from following playback.
        autoScroll = false
        waveform.scrollOffset += offset.toInt()
        updateBounds()
        redrawEnvelope()
        waveform.invalidate()
    }

    override fun onScrollStart(offset: Float) {}

    override fun onSelectionStart(secs: Float) {
        val track = soundTrack ?: return
        val listener = playbackListener ?: return
        listener.onSeekStart()
        // The tapped time becomes a column, then a source frame with the cuts counted in,
        // bracketed by seek start and end.
        listener.onSeekTo(pixelToFrame(waveform.secondsToPixels(secs.toDouble())))
        listener.onSeekEnd()
    }

    override fun onRangeChanged(start: Float, end: Float) {}

    override fun onTouchReleased() {
        userScrolling = false
    }

    override fun onPress(x: Float) {
        pressRawX = x
        // The selection columns at the press are the reference for the whole drag.
        pressStart = waveform.selectionStart
        pressEnd = waveform.selectionEnd
    }

    override fun onMove(markerView: MarkerView, x: Float) {
        val track = soundTrack ?: return
        val dx = (x - pressRawX).toInt()
        if (markerView === startMarker) {
            // The start marker stays between column 0 and the end marker's column at the press,
            // and the end marker between the start's column and the track's end, so they never
            // cross; for example, start 100, end 400, a drag of +500 leaves start at 400.
            track.trimStart = pixelToFrame((pressStart + dx).coerceIn(0, pressEnd))
        } else {
            track.trimEnd = pixelToFrame((pressEnd + dx).coerceIn(pressStart, waveform.trackEnd))
        }
        updateMarkers()
        waveform.invalidate()
    }

    override fun onRelease() {
        val track = soundTrack ?: return
        // The engine gets the new trims only on release, not during the drag.
        track.updateTrims()
        // trimListener shows or hides the trim buttons for the new trims.
        trimListener?.invoke()
    }

    /** Cuts the trimmed ranges (outside true) or the kept range out of the track. */
    fun cutSelection(outside: Boolean) {
        val track = soundTrack ?: return
        if (outside) {
            // Only non-empty ranges become cuts; for example, 1000 frames trimmed to 200 to 700
            // give cuts 0 to 200 and 700 to 1000.
            if (track.trimStart > 0) track.filters.add(CutFilter(0, track.trimStart))
            if (track.trimEnd < track.buffer.totalFrames) track.filters.add(CutFilter(track.trimEnd, track.buffer.totalFrames))
        } else if (track.trimEnd > track.trimStart) {
            track.filters.add(CutFilter(track.trimStart, track.trimEnd))
        }
        // After any cut the trims cover the whole track again.
        track.setTrims(0, track.buffer.totalFrames)
        track.updateFilters()
        clearDrawnFilters()
        redrawFilters()
        updateBounds()
        refreshPlayback()
    }

    companion object {
        /** Sets the inner (isEnd false) or outer level of the fade region being edited. */
        @JvmStatic
        fun updateMarkerValue(layout: SoundTrackLayout, value: Float, isEnd: Boolean) {
            val segment = layout.soundTrack?.currentSegment as? ResampleSegment ?: return
            // The value is written to the filter, then only its heights are cleared and drawn
            // again.
            if (isEnd) segment.startRatio = value else segment.endRatio = value
            layout.waveform.clearFilter(segment)
            layout.waveform.drawFilter(segment)
            layout.redrawEnvelope()
            layout.waveform.invalidate()
        }

        @JvmStatic
        fun onWaveformLoaded(layout: SoundTrackLayout, loaded: Boolean) {
            // The progress circle goes away on both success and failure.
            layout.progress.visibility = View.GONE
            if (loaded) {
                layout.clearDrawnFilters()
                layout.redrawFilters()
                layout.updateBounds()
                // The markers and envelope are hidden until a successful load, so they never show
                // over an empty waveform.
                layout.startMarker.visibility = View.VISIBLE
                layout.endMarker.visibility = View.VISIBLE
                layout.envolvente.visibility = View.VISIBLE
                layout.refreshPlayback()
            } else {
                Toast.makeText(layout.context, R.string.cannot_open_audio, Toast.LENGTH_SHORT).show()
            }
            // Called in both cases; MainFragment enables its controls only on true.
            layout.loadListener?.invoke(loaded)
        }
    }
}
