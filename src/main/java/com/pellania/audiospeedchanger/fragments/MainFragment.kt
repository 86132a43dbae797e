/*
 * Runs the editor screen and ties together the native engine (JNI), the SoundTrack, its
 * SoundTrackLayout, the PlayerController and the rulers. onViewCreated wires the listeners and
 * registers the player command receiver, then loadTrack hands the selected path to the engine off
 * the main thread. It builds the SoundTrack and AudioEdit and restores a saved edit of the same
 * file, and startTrack pushes trims, filters, volume and tempo/pitch to the engine before the
 * waveform decodes. Every edit (cut, new filter, clear, undo, redo) follows the same order: pause
 * playback, save state for undo, change the track, send its filters to the engine, redraw the
 * layout, refresh the undo/redo buttons. The edit is written as a session Bundle on stop and on
 * export, and the session is deleted on goBack.
 */
package com.pellania.audiospeedchanger.fragments

import android.animation.ValueAnimator
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import app.audio.PlayerController
import app.audio.Utils
import app.audio.TrackListener
import app.audio.ViewUtilsKt
import app.audio.handlers.ActivityFragment
import app.audio.handlers.MainFragmentClickListener
import app.audio.handlers.MainFragmentLaunchAction
import app.audio.handlers.MainFragmentPitchAction
import app.audio.handlers.MainFragmentRulerListener
import app.audio.handlers.MainFragmentSoundTrackAction
import app.audio.handlers.MainFragmentTempoAction
import app.audio.handlers.MainFragmentTempoAndPitchAction
import app.audio.handlers.MainMenuClickListener
import app.audio.handlers.PlayerCommandReceiver
import app.audio.handlers.SoundTrackListener
import app.audio.handlers.SoundTrackLoadAction
import app.audio.handlers.ZoomSeekBarListener
import app.audio.handlers.TrimAnimationListener
import audio.playback.AudioPlayer
import audio.playback.PlaybackBuffer
import audio.playback.SoundTrack
import audio.segments.CurveSegment
import audio.segments.GainSegment
import audio.segments.RampSegment
import audio.segments.ResampleSegment
import app.dialog.ExportDialog
import bindings.MainBinding
import com.pellania.audiospeedchanger.audio.AudioEdit
import output.DstAudio
import java.io.File
import com.pellania.audiospeedchanger.JNI
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.R
import com.pellania.audiospeedchanger.myviews.RulerDecimal
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The editor (destination_main): the chosen song's waveform with its trim markers and filters, the
 * player, and the rulers for speed, tempo, pitch and volume.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class MainFragment : ActivityFragment() {

    /**
     * Null between onDestroyView and the next onCreateView; callbacks that can arrive late check
     * it before use.
     */
    @JvmField var binding: MainBinding? = null
    /**
     * Created in onViewCreated; its pending callbacks are cleared in onDestroyView.
     */
    lateinit var uiHandler: Handler
    /** The voice volume ruler's slide started while playing. */
    @JvmField var wasPlaying = false
    /**
     * Set in onViewCreated, so getAudioPlayer throws if called before that.
     */
    private var audioPlayer: PlayerController? = null
    /**
     * Kept so onDestroyView can unregister the same instance.
     */
    private var receiver: PlayerCommandReceiver? = null
    /**
     * Set in onCreateOptionsMenu; until then updateUndoRedoButtons does nothing.
     */
    private var optionsMenu: Menu? = null

    /**
     * Acts on the slider's grandparent, not on the view passed in; the cast fails if that
     * grandparent is not a View.
     */
    fun removeSliderView(view: View) = RemoveViewFromParent(view.parent.parent as View)()

    fun getAudioPlayer(): PlayerController = audioPlayer!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is never called and the undo/redo items never exist.
        setHasOptionsMenu(true)
        val b = MainBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiHandler = Handler(Looper.getMainLooper())
        val b = binding!!
        val activity = getMainActivity()
        // After a restart the edit comes back from the session.
        if (activity.getSelectedItems().isEmpty()) {
            MainActivity.readSession(Utils.getSessionFile(activity))?.let { MainActivity.restoreSession(activity, it, true) }
        }
        val controller = PlayerController(this)
        audioPlayer = controller
        // The same TrackListener is the layout's playingEventsListener below, so playback time and
        // sync events from the layout reach the controller.
        controller.trackListener = TrackListener(controller)
        val layout = b.soundTrackLayout
        layout.activity = activity
        layout.playbackListener = SoundTrackListener(layout, this)
        layout.playingEventsListener = controller.trackListener
        layout.stopListener = object : SoundTrackLayout.StopListener {
            override fun onStopped() {
                // Posted to the layout so that onPlaybackSynced runs after the stop callback
                // returns, not inside it.
                layout.post { controller.trackListener.onPlaybackSynced() }
            }
        }
        // The layout reports the waveform load here; onTrackLoaded enables the controls only when
        // the load succeeded.
        layout.loadListener = { loaded -> onTrackLoaded(loaded) }
        layout.trimListener = { showTrimButtons() }
        layout.commonEventsListener = object : SoundTrackLayout.CommonEventsListener {
            override fun onTouchDown() {
                // The snapshot for undo is taken before the envelope drag changes the current
                // filter.
                activity.soundTrack?.saveState()
                updateUndoRedoButtons()
            }

            override fun onTouchUp() {
                // The engine gets the filters once per gesture, on release, not on every move.
                activity.soundTrack?.updateFilters()
            }
        }

        // Bounded puts the factor on the speed ruler and shows tempo and pitch at 100; unbounded
        // does the reverse. For example, tempoFactor 1.2 while bounded gives speed 120, tempo 100,
        // pitch 100.
        setRuler(b.speedSlider, if (activity.bounded) activity.tempoFactor else 1f, MainFragmentTempoAndPitchAction(this), true)
        setRuler(b.tempoSlider, if (activity.bounded) 1f else activity.tempoFactor, MainFragmentTempoAction(this), false)
        setRuler(b.pitchSlider, if (activity.bounded) 1f else activity.pitchFactor, MainFragmentPitchAction(this), false)
        // Volume in percent from 0 to 200 in steps of 10; refreshWaveform divides it by 100, so
        // the engine gets 0 to 2.
        b.voiceVolumeRuler.setRange(0f, 200f, 10f)
        b.voiceVolumeRuler.setOnSlideStart(MainFragmentSoundTrackAction(this) as Function0<Unit>)
        b.voiceVolumeRuler.setCurrentValue(MainActivity.voiceVolume.toFloat())
        // Like the speed rulers, the listener waits for the first layout so that showing the
        // stored volume does not fire a change.
        b.voiceVolumeRuler.pendingActions.add {
            b.voiceVolumeRuler.setOnVisibleValueChanged(MainFragmentRulerListener(this) as Function2<RulerDecimal, Float, Unit>)
        }

        // The bar runs opposite to the zoom level: level 0 is progress 4, level 4 is progress 0.
        b.zoomBar.progress = 4 - activity.zoomLevel
        b.zoomBar.setOnSeekBarChangeListener(ZoomSeekBarListener(this))
        b.menuButton.setOnClickListener(MainMenuClickListener(this, 0))
        b.pitchReset.setOnClickListener(MainMenuClickListener(this, 1))
        b.speedReset.setOnClickListener(MainFragmentClickListener(this, 2))
        for (close in listOf(b.speedClose, b.tempoClose, b.pitchClose)) close.setOnClickListener(MainFragmentClickListener(this, 3))
        // All four filter buttons share one listener built with code 0.
        for (button in listOf(b.filterGain, b.filterRamp, b.filterCurve, b.filterResample)) {
            button.setOnClickListener(MainFragmentClickListener(this, 0))
        }
        b.bottomBarClose.setOnClickListener(MainFragmentClickListener(this, 1))
        b.filterDelete.setOnClickListener {
            val segment = activity.soundTrack?.currentSegment
            // The confirmation shows only while a filter is selected; SoundTrackLoadAction runs
            // once it is confirmed.
            if (segment != null) {
                ViewUtilsKt.showConfirmationRes(activity, R.string.delete_filter_quest, SoundTrackLoadAction(layout, segment, this) as Function0<Unit>)
            }
        }
        b.trimOutside.setOnClickListener { cutSelection(true) }
        b.trimInside.setOnClickListener { cutSelection(false) }
        // Hidden until the markers keep only part of the track; showTrimButtons shows them.
        b.buttsContainer.visibility = View.GONE

        val commandReceiver = PlayerCommandReceiver(this)
        receiver = commandReceiver
        // Registered here and unregistered in onDestroyView, so notification commands reach the
        // editor only while its view exists.
        LocalBroadcastManager.getInstance(activity).registerReceiver(commandReceiver, IntentFilter("com.pellania.audiospeedchanger.int_from_player"))
        loadTrack()
    }

    /**
     * The ruler shows value (a factor) in percent. Its listener is set once the value is shown,
     * at its first layout, so that showing it changes nothing; a slide or tap on it says whether
     * tempo and pitch change together (bounded).
     */
    private fun setRuler(ruler: RulerDecimal, value: Float, listener: Any, bounded: Boolean) {
        // The range 25 to 300 in steps of 5 is in percent, so factors from 0.25 to 3.
        ruler.setRange(25f, 300f, 5f)
        // Touching the speed ruler (bounded true) links tempo and pitch; touching tempo or pitch
        // unlinks them.
        val onStart: () -> Unit = { getMainActivity().bounded = bounded }
        ruler.setOnSlideStart(onStart)
        ruler.onTap = onStart
        // The factor is shown in percent, for example 1.5 as 150.
        ruler.setCurrentValue(value * 100)
        ruler.pendingActions.add { ruler.setOnVisibleValueChanged(listener as Function2<RulerDecimal, Float, Unit>) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistered before the binding goes, so a late command cannot reach a fragment without
        // a view.
        receiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        receiver = null
        // Posted callbacks would otherwise run against the nulled binding.
        uiHandler.removeCallbacksAndMessages(null)
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The drawer's middle group is shown whenever the editor is in front.
        getMainActivity().navView.menu.setGroupVisible(R.id.nav_middle, true)
    }

    /** The chosen song goes to the engine, then its waveform loads; an edit of it is kept. */
    private fun loadTrack() {
        val activity = getMainActivity()
        val layout = binding!!.soundTrackLayout
        // Only the first selected item is edited.
        val path = activity.getSelectedItems().firstOrNull()?.path
        val track = activity.soundTrack
        if (path == null) {
            // No path takes the same route as a failed load: a toast, and loadListener gets false.
            SoundTrackLayout.onWaveformLoaded(layout, false)
            return
        }
        // The same file is already in the engine, so its track and edit are reused without
        // decoding again.
        if (track != null && track.path == path) {
            startTrack(track)
            return
        }
        layout.progress.setIndeterminate(true)
        layout.progress.visibility = View.VISIBLE
        // Playback goes through the native player and its service, which shows the player
        // notification.
        AudioPlayer.nativeMode = true
        viewLifecycleOwner.lifecycleScope.launch {
            // The engine opens the file off the main thread; a negative result counts as failure.
            val loaded = withContext(Dispatchers.IO) { JNI.setAudioSources(arrayOf(path)) >= 0 }
            // The view was destroyed during the load, so nothing is touched.
            if (binding == null) return@launch
            if (!loaded) {
                SoundTrackLayout.onWaveformLoaded(layout, false)
                return@launch
            }
            val newTrack = SoundTrack(activity, PlaybackBuffer(0), path)
            // Each newly loaded file starts a new AudioEdit from its buffer's info.
            activity.audioEdit = AudioEdit(newTrack.buffer.audioInfo)
            // A saved edit is restored only when it belongs to this same file.
            MainActivity.readSession(Utils.getSessionFile(activity))?.let { if (it.getString("srcAudioPath") == path) newTrack.restore(it) }
            JNI.spSetAudioSource(path, newTrack.buffer.sampleRate, 1024)
            // The track is set on the activity before startTrack so that later callbacks find it.
            activity.soundTrack = newTrack
            startTrack(newTrack)
        }
    }

    /** The track's edit goes to the engine and its waveform loads. */
    private fun startTrack(track: SoundTrack) {
        val activity = getMainActivity()
        // The controller plays this track from now on.
        audioPlayer!!.player = track
        // The engine gets the track's trims and filters before anything plays.
        track.updateTrims()
        track.updateFilters()
        JNI.updateGlobalVolume(MainActivity.voiceVolume / 100f)
        if (activity.bounded) {
            // Factors go to the engine as rounded percent, for example 1.234 as 123; bounded sends
            // one combined change, unbounded sends tempo and pitch apart.
            JNI.spChangeTempoAndPitch(Math.round(activity.tempoFactor * 100))
        } else {
            JNI.spChangeTempo(Math.round(activity.tempoFactor * 100))
            JNI.spChangePitch(Math.round(activity.pitchFactor * 100))
        }
        // The waveform decode starts here; its end comes back through loadListener to
        // onTrackLoaded.
        binding!!.soundTrackLayout.setTrack(track)
    }

    private fun onTrackLoaded(loaded: Boolean) {
        val track = getMainActivity().soundTrack ?: return
        // On a failed load the controls stay disabled.
        if (!loaded) return
        val controller = audioPlayer!!
        controller.setDuration(track.duration)
        // Playback resumes at the track's stored position, which may come from a restored session.
        controller.changePlaybackTime(track.startPosition, true)
        controller.enableControls()
        showTrimButtons()
        updateUndoRedoButtons()
    }

    /** The trim buttons show while the markers keep part of the track, sliding apart. */
    private fun showTrimButtons() {
        val b = binding ?: return
        val track = getMainActivity().soundTrack ?: return
        // Full trims (0 to totalFrames) hide the buttons; any trimmed frame at either end shows
        // them.
        val partial = track.trimStart > 0 || track.trimEnd < track.buffer.totalFrames
        if (!partial) {
            b.buttsContainer.visibility = View.GONE
            return
        }
        // Already shown, so the slide animation is not played again.
        if (b.buttsContainer.visibility == View.VISIBLE) return
        b.buttsContainer.visibility = View.VISIBLE
        val outsideParams = b.trimOutside.layoutParams as FrameLayout.LayoutParams
        val containerParams = b.buttsContainer.layoutParams as FrameLayout.LayoutParams
        val width = b.trimInside.layoutParams.width
        // Animates from 0 to the inside button's width; TrimAnimationListener moves the buttons
        // and container at each step.
        val animator = ValueAnimator.ofInt(0, width)
        animator.addUpdateListener(TrimAnimationListener(outsideParams, b.trimOutside, width, containerParams, width, width, b.buttsContainer))
        animator.start()
    }

    private fun cutSelection(outside: Boolean) {
        val track = getMainActivity().soundTrack ?: return
        val layout = binding!!.soundTrackLayout
        // Paused first so the engine does not play while its filters change.
        pausePlaybackForEdit(track)
        // The state is saved before the cut so that undo restores the trims and filters from
        // before it.
        track.saveState()
        // The layout adds the cut filters and resets the trims to the whole track, so the buttons
        // then hide.
        layout.cutSelection(outside)
        showTrimButtons()
        updateUndoRedoButtons()
    }

    fun pausePlaybackForEdit(track: SoundTrack) {
        if (track.playing) audioPlayer!!.pauseWithCallback(null)
    }

    /** A filter button: its filter over the kept part of the track, its envelope to edit. */
    fun onFilterButton(id: Int) {
        val track = getMainActivity().soundTrack ?: return
        val layout = binding!!.soundTrackLayout
        val start = track.trimStart
        val end = track.trimEnd
        val segment = when (id) {
            // These are the starting values of each filter; the user then drags its envelope.
            R.id.filter_gain -> GainSegment(start, end, 0.5f)
            R.id.filter_ramp -> RampSegment(start, end, 0f, 1f)
            R.id.filter_curve -> CurveSegment(start, end, 1f, 0f)
            R.id.filter_resample -> ResampleSegment(start, end, 1f, 0.3f)
            else -> return
        }
        pausePlaybackForEdit(track)
        // Saved before the filter is added so that undo removes it.
        track.saveState()
        track.filters.add(segment)
        // Made current so that redrawEnvelope draws this filter's points.
        track.currentSegment = segment
        // The engine gets the new filter list before the view redraws.
        track.updateFilters()
        layout.clearDrawnFilters()
        layout.redrawFilters()
        layout.redrawEnvelope()
        layout.envolvente.startAnimation(true)
        layout.waveform.invalidate()
        updateUndoRedoButtons()
    }

    fun onToolbarAction(id: Int) {
        val b = binding ?: return
        val track = getMainActivity().soundTrack
        when (id) {
            R.id.action_show_voice_markers -> {
                // The bar of filter buttons unfolds and the current filter's envelope is drawn
                // again.
                b.bottomBar.show()
                b.soundTrackLayout.redrawEnvelope()
                b.soundTrackLayout.envolvente.startAnimation(true)
            }
            R.id.action_ok -> {
                val dialog = ExportDialog()
                // The dialog's answer goes to export, which leaves the editor.
                dialog.onExportListener = { name: String, mimeType: String -> export(name, mimeType) }
                ViewUtilsKt.showDialogFragment(getMainActivity(), dialog, "Export")
            }
            // Without a loaded track, undo and redo do nothing.
            R.id.action_undo, R.id.action_redo -> if (track != null) {
                pausePlaybackForEdit(track)
                if (id == R.id.action_undo) track.undo() else track.redo()
                // Undo or redo can change both trims and filters, so filters, bounds, envelope,
                // cursor and trim buttons are all redrawn.
                b.soundTrackLayout.clearDrawnFilters()
                b.soundTrackLayout.redrawFilters()
                b.soundTrackLayout.updateBounds()
                b.soundTrackLayout.redrawEnvelope()
                b.soundTrackLayout.refreshPlayback()
                showTrimButtons()
                updateUndoRedoButtons()
            }
        }
    }

    /** The editor's drawer items: clear the filters, or go to another screen. */
    fun handleNavItem(id: Int) {
        when (id) {
            R.id.nav_clear_voice_filters -> {
                val track = getMainActivity().soundTrack ?: return
                val layout = binding!!.soundTrackLayout
                pausePlaybackForEdit(track)
                // Saved first so the clear can be undone.
                track.saveState()
                // The filter list holds the cuts too, so clearing it also undoes every cut; that
                // is why updateBounds follows.
                track.filters.clear()
                track.currentSegment = null
                track.updateFilters()
                layout.clearDrawnFilters()
                layout.updateBounds()
                layout.redrawEnvelope()
                layout.waveform.invalidate()
                updateUndoRedoButtons()
            }
            R.id.nav_my_audios -> toggleContextualMenu(R.id.destination_my_audios, Bundle().apply { putBoolean("goBackToRoot", false) })
            R.id.nav_recordings -> toggleContextualMenu(R.id.destination_my_recordings, null)
            R.id.nav_help -> toggleContextualMenu(R.id.destination_help, null)
        }
    }

    override fun onContextualItemClicked(item: MenuItem): Boolean {
        handleNavItem(item.itemId)
        // The drawer closes after any item, whether or not the item did anything.
        getMainActivity().drawer.closeDrawers()
        return true
    }

    override fun toggleContextualMenu(action: Int, extras: Bundle?) {
        super.toggleContextualMenu(action, extras)
        // Playback stops before every navigation away from the editor.
        stopPlayback()
        NavHostFragment.findNavController(this).navigate(action, extras)
    }

    fun updateUndoRedoButtons() {
        val menu = optionsMenu ?: return
        val track = getMainActivity().soundTrack
        // With no track, both undo and redo are disabled.
        ViewUtilsKt.setMenuItemEnabled(menu.findItem(R.id.action_undo), track != null && track.canUndo())
        ViewUtilsKt.setMenuItemEnabled(menu.findItem(R.id.action_redo), track != null && track.canRedo())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_bar_main, menu)
        optionsMenu = menu
        updateUndoRedoButtons()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onToolbarAction(item.itemId)
        return true
    }

    fun onSeekStart() {
        // Auto-scroll is off while the seek bar is dragged so that the view does not jump under
        // the finger.
        binding?.soundTrackLayout?.autoScroll = false
    }

    fun onSeekEnd() {
        binding?.soundTrackLayout?.autoScroll = true
    }

    /** Back: leaving the edit is confirmed first. */
    override fun onContextualMenuHidden() = goBackConfirming()

    fun goBackConfirming() {
        // MainFragmentLaunchAction runs only once the user confirms.
        ViewUtilsKt.showConfirmationRes(getMainActivity(), R.string.go_back_quest, MainFragmentLaunchAction(this) as Function0<Unit>)
    }

    /** The edit is dropped and the home screen shows again. */
    fun goBack() {
        stopPlayback()
        getMainActivity().soundTrack = null
        // The session is deleted so that a restart does not bring the dropped edit back.
        Utils.getSessionFile(getMainActivity()).delete()
        getMainActivity().goBack()
    }

    /**
     * The export dialog's answer: the audio to create goes to the app's folder under that name, and
     * the creating screen writes the render parameters (paramsExportPending) and renders it. Its
     * MIME type is the one the media store gives its extension (it refuses others, such as the
     * dialog's "audio/m4a").
     */
    private fun export(name: String, mimeType: String) {
        val activity = getMainActivity()
        stopPlayback()
        val folder = Utils.getAudiosDirectory(activity)
        // Only "audio/mpeg" gives mp3; any other type gives m4a.
        val extension = if (mimeType == "audio/mpeg") "mp3" else "m4a"
        // The name is made unique in the audio folder, so no existing file is overwritten.
        DstAudio.path = File(folder, Utils.buildUniqueFilePath(folder.path, name, extension)).path
        DstAudio.title = name
        // The media store's type for the extension is preferred; the dialog's type is kept only
        // when the map knows none.
        DstAudio.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: mimeType
        activity.paramsExportPending = true
        // The edit is saved before leaving so that it survives the render screen and a restart.
        saveSession()
        toggleContextualMenu(R.id.destination_creating_audio, null)
    }

    override fun onStop() {
        super.onStop()
        // Every stop writes the session, so a killed process can restore the edit in
        // onViewCreated.
        saveSession()
    }

    /** The edit to session.txt, which restoreSession and the editor read back after a restart. */
    private fun saveSession() {
        val activity = getMainActivity()
        // With no track nothing is written and any older session file stays.
        val track = activity.soundTrack ?: return
        val session = Bundle()
        session.putString("srcAudioPath", track.path)
        session.putFloat("tempoFactor", activity.tempoFactor)
        session.putFloat("pitchFactor", activity.pitchFactor)
        session.putBoolean("bounded", activity.bounded)
        session.putInt("voiceVolume", MainActivity.voiceVolume)
        session.putInt("trimStart", track.trimStart)
        session.putInt("trimEnd", track.trimEnd)
        // Each filter is serialized and the results are joined with "|".
        session.putString("segments", track.filters.joinToString("|") { it.serialize() })
        // The flat trims and filter values the engine takes are also kept, as arrays.
        session.putIntArray("arrayOfTrims", track.getTrims().toIntArray())
        session.putFloatArray("arrayOfFilters", track.getFilterValues().toFloatArray())
        MainActivity.saveBundle(session, Utils.getSessionFile(activity))
    }

    private fun stopPlayback() {
        val track = getMainActivity().soundTrack ?: return
        // The track is paused, then the native player's service is told to stop.
        pausePlaybackForEdit(track)
        getMainActivity().sendServiceAction("action_stop", null, null)
    }

    companion object {
        /** A ruler's value in percent as a factor: 150 is 1.5. */
        @JvmStatic
        fun toFraction(fragment: MainFragment, value: Float): Float = value / 100f

        /** The voice volume goes to the engine and the waveform shows it. */
        @JvmStatic
        fun refreshWaveform(fragment: MainFragment) {
            // Percent becomes a gain, for example 150 as 1.5.
            JNI.updateGlobalVolume(MainActivity.voiceVolume / 100f)
            // The waveform redraws so that it shows the new volume.
            fragment.binding?.waveform?.invalidate()
        }
    }
}
