/*
 * Holds the state that the screens share across navigations: the audios chosen for an edit with
 * the song as source, the tempo and pitch factors, the ad objects and the please-wait overlay.
 * Screens call in to open dialogs, run long jobs and show the popup. Importing, renaming and
 * deleting show the overlay first and close it when their coroutine ends. The popup is built by
 * prepareMenu, setMenuItems, showPopup and applyPopupOffsets in that order, and a tap on a row
 * reaches onDismissListener. The companion keeps what other classes need without an activity, such
 * as the created audio's URI and the voice volume, and it reads and writes the session files.
 */
package com.pellania.audiospeedchanger

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.audio.AdsInitListener
import app.audio.BannerAdListener
import app.audio.MaxAdCallback
import app.audio.NativeAdListener
import app.audio.RatingPrompt
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import app.audio.ActionItem
import app.audio.AudioTrack2
import app.audio.DrawerLayoutListener
import app.audio.ExternalSongsViewModel
import app.audio.RenameSongJob
import app.audio.SearchMenuItemListener
import app.audio.SoundLoader
import app.audio.Utils
import app.audio.ViewUtilsKt
import app.audio.handlers.ActivityFragment
import app.dialog.AudioDetailsDialog
import app.dialog.CustomPlayerDialog
import app.dialog.RenameAudioDialog
import audio.playback.SoundTrack
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.pellania.audiospeedchanger.audio.AudioEdit
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The app's one activity: a drawer, the toolbar as action bar and the navigation host of the
 * screens (ActivityFragment), with the please-wait overlay. Back, drawer items, search text and
 * new intents go to the current screen.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Set by the screen that is showing. While it is null, back falls through to the default
     * handling and drawer taps are reported as not handled.
     */
    @JvmField var currentFragment: ActivityFragment? = null
    lateinit var drawer: DrawerLayout
    lateinit var navView: NavigationView
    lateinit var contextualMenuBg: View
    lateinit var contextualMenu: LinearLayout
    /** Called with the popup entry the user taps. */
    @JvmField var onDismissListener: ((ActionItem) -> Unit)? = null
    lateinit var pleaseWaitScreen: View
    lateinit var pleaseWaitText: TextView
    lateinit var navController: NavController
    lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Set by closePleaseWait and cleared by showPleaseWait, so it tells whether the last request
     * was to close the overlay.
     */
    @JvmField var hideWhenFaded = false
    @JvmField val windowRect = Rect()
    /**
     * Filled once in onCreate with the default display's size in pixels.
     */
    @JvmField val screenSize = Point()
    /** The soft keyboard is shown (DrawerLayoutListener). */
    @JvmField var isRestoring = false
    /**
     * Read in onCreate from pref key_fst, 6 when unset.
     */
    @JvmField var filterKind = 6
    /** 1000 while a creation runs, 2000 once it finished (pref rs). */
    @JvmField var launchMode = 0
    @JvmField var shouldOpenMain = false
    @JvmField var returnToMain = false
    @JvmField var pendingUri: Uri? = null
    /**
     * A send or view intent kept until a screen takes it. handleIntent sets it on a fresh start,
     * and for new intents that no resumed screen could take.
     */
    @JvmField var pendingIntent: Intent? = null
    /**
     * Cleared by refreshUi.
     */
    @JvmField var pendingAction: Any? = null
    @JvmField var showBanner = true
    @JvmField var overlayAlpha = 1f
    @JvmField var audioChosen = false
    @JvmField var audioListChanged = false
    /**
     * Set by setupSearchView. While it is null, the action bar never counts as expanded and
     * collapsing does nothing.
     */
    @JvmField var searchItem: MenuItem? = null
    /** The audios of the edit: the song first, then added voices. */
    private val selectedAudios = ArrayList<AudioTrack2>()
    @JvmField val pendingItems = ArrayList<AudioTrack2>()
    @JvmField var sourceAudio: AudioTrack2? = null

    /**
     * Another name for isRestoring, which holds the keyboard state.
     */
    var keyboardShown: Boolean
        get() = isRestoring
        set(value) { isRestoring = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The non-null assertions make a layout without these views fail right at start rather
        // than at first use.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)!!
        navView = findViewById(R.id.nav_view)!!
        contextualMenuBg = findViewById(R.id.contextual_menu_bg)!!
        contextualMenu = findViewById(R.id.contextual_menu)!!
        // A tap on the background around the popup closes it.
        contextualMenuBg.setOnClickListener { hidePopup() }
        pleaseWaitScreen = findViewById(R.id.please_wait_screen)!!
        pleaseWaitText = findViewById(R.id.please_wait_text)!!
        filterKind = ViewUtilsKt.getPrefInt(this, "key_fst", 6)
        launchMode = ViewUtilsKt.getPrefInt(this, "rs", 0)
        // The cast fails unless the container at nav_host_fragment is a NavHostFragment.
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        // The chooser and the editor are both top level, so on them the toolbar shows the drawer
        // button instead of an up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.destination_choose_song, R.id.destination_main))
            .setOpenableLayout(drawer).setFallbackOnNavigateUpListener(app.audio.FallbackNavigateUpListener()).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        navView.setNavigationItemSelectedListener { item -> currentFragment?.onContextualItemClicked(item) ?: false }
        // The size in pixels, kept for later layout math.
        windowManager.defaultDisplay.getSize(screenSize)
        drawer.viewTreeObserver.addOnGlobalLayoutListener(DrawerLayoutListener(this))
        // After a recreation the same launching intent is still attached, so it is read only on a
        // fresh start and not queued twice.
        if (savedInstanceState == null) handleIntent(intent)
        startAdsAndRating()
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        // Only send and view actions are kept. A launcher start or any other action leaves
        // pendingIntent as it was.
        if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW) pendingIntent = intent
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val fragment = currentFragment
        // A resumed screen takes the intent at once. Otherwise the intent waits in pendingIntent
        // for a screen to read it.
        if (fragment != null && fragment.isResumed) fragment.onNewIntent(intent) else handleIntent(intent)
    }

    /**
     * navigateUp opens the drawer on a top-level screen and pops the back stack elsewhere. If
     * neither applies, the default handling runs.
     */
    override fun onSupportNavigateUp(): Boolean =
        NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()

    /** On the top-level screens the toolbar's button opens the drawer, before the screen takes the item. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        item.itemId == android.R.id.home && navController.currentDestination?.id in appBarConfiguration.topLevelDestinations &&
            onSupportNavigateUp() || super.onOptionsItemSelected(item)

    @Deprecated("Routed to the current screen")
    override fun onBackPressed() {
        // One back press undoes one thing, in this order: an open drawer, then an open search,
        // then whatever the screen handles in onContextualMenuHidden. While a screen is
        // registered, the default back never runs from here.
        if (drawer.isDrawerOpen(navView)) drawer.closeDrawers()
        else if (isActionBarExpanded()) collapseActionBar(true)
        else if (currentFragment != null) currentFragment!!.onContextualMenuHidden()
        else super.onBackPressed()
    }

    fun navigateToSongChooser() {
        // popBackStack returns false when the chooser is not on the back stack. Only then is it
        // navigated to, so an existing chooser is returned to instead of stacked again.
        if (!navController.popBackStack(R.id.destination_choose_song, false)) navController.navigate(R.id.destination_choose_song)
    }

    fun goBack() {
        // With nothing left to pop, the activity finishes.
        if (!navController.popBackStack()) finish()
    }

    fun isActionBarExpanded(): Boolean = searchItem?.isActionViewExpanded == true

    fun collapseActionBar(clear: Boolean) {
        val item = searchItem ?: return
        // With clear, the query is emptied before the view collapses, so it is not shown again on
        // the next expand.
        if (clear) (item.actionView as? SearchView)?.setQuery("", false)
        item.collapseActionView()
    }

    fun clearSearch() = collapseActionBar(true)

    fun hideContextualMenu() {
        // Visibility is kept on the background alone, and applyPopupOffsets shows it again.
        contextualMenuBg.visibility = View.GONE
    }

    /**
     * The old rows are removed first, or setMenuItems would add to them.
     */
    fun prepareMenu() = contextualMenu.removeAllViews()

    fun setMenuItems(items: List<ActionItem>) {
        for (item in items) {
            val row = TextView(this)
            // Each row takes its action's id, so rows can be told apart by view id.
            row.id = item.id
            row.setText(item.title)
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
            row.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.popup_padding)
            // The right padding is four times the others: a popup_padding of 8 px gives 8, 8, 32,
            // 8.
            row.setPadding(row.compoundDrawablePadding, row.compoundDrawablePadding, row.compoundDrawablePadding * 4, row.compoundDrawablePadding)
            // The tap goes to whatever listener is set at that moment. With none set, nothing
            // happens.
            row.setOnClickListener { onDismissListener?.invoke(item) }
            contextualMenu.addView(row)
        }
    }

    /** Where the popup of n entries opens beside anchor, inside root: its x, y and height. */
    fun showPopup(root: ViewGroup, anchor: View, n: Int): Triple<Int, Int, Int> {
        val rootPos = IntArray(2)
        val anchorPos = IntArray(2)
        root.getLocationInWindow(rootPos)
        anchor.getLocationInWindow(anchorPos)
        // The popup is n rows tall, so 4 rows of 48 px give 192.
        val height = n * resources.getDimensionPixelOffset(R.dimen.popup_row_height)
        // The top is the anchor's offset inside root, moved up as needed so the popup ends inside
        // root, and never above 0. With root 600 high, popup 192 and anchor at 500: min(500, 408)
        // = 408.
        val y = minOf(anchorPos[1] - rootPos[1], maxOf(0, root.height - height))
        // The popup starts three anchor widths left of the anchor, but never past root's left
        // edge. An anchor at x 700 and 48 wide, with root at 0, gives 556.
        return Triple(maxOf(0, anchorPos[0] - rootPos[0] - anchor.width * 3), y, height)
    }

    /**
     * The values from showPopup, relative to root, are applied as translations. Showing the
     * background is what makes the popup visible.
     */
    fun applyPopupOffsets(x: Int, y: Int, height: Int) {
        contextualMenu.translationX = x.toFloat()
        contextualMenu.translationY = y.toFloat()
        contextualMenu.minimumHeight = height
        contextualMenuBg.visibility = View.VISIBLE
    }

    fun hidePopup() = hideContextualMenu()

    fun setupSearchView(item: MenuItem) {
        searchItem = item
        // The item's action view must be a SearchView, or the cast fails.
        val searchView = item.actionView as SearchView
        searchView.queryHint = getString(R.string.search)
        item.setOnMenuItemClickListener(SearchMenuItemListener(searchView))
        item.setOnActionExpandListener(SearchCollapseListener(searchView))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting is consumed and does nothing more. Every change of the text goes to the
            // current screen.
            override fun onQueryTextSubmit(query: String): Boolean = true
            override fun onQueryTextChange(newText: String): Boolean {
                currentFragment?.onQueryChanged(newText)
                return true
            }
        })
    }

    fun refreshOptionsMenu(menu: Menu?) {
        invalidateOptionsMenu()
    }

    /** The menu is rebuilt, but not while the search is open: a rebuild would close it and lose the query. */
    fun postMenuChange() {
        if (!isActionBarExpanded()) invalidateOptionsMenu()
    }

    fun refreshUi() {
        // Any pending action is dropped before the menu is rebuilt.
        pendingAction = null
        invalidateOptionsMenu()
    }

    /** The screens set their titles on the activity; the toolbar shows them. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // The support action bar shows the title. Without one, only the window title changes.
        supportActionBar?.title = title
    }

    /** Shows the please-wait overlay, with a text and a cancel action on tap when given. */
    fun showPleaseWait(text: String?, onCancel: (() -> Unit)?) {
        hideWhenFaded = false
        pleaseWaitText.text = text ?: getString(R.string.please_wait)
        // With no onCancel, a listener left by an earlier call is removed.
        pleaseWaitScreen.setOnClickListener(if (onCancel == null) null else View.OnClickListener { onCancel() })
        // Reset to full opacity, whatever alpha an earlier fading close left behind.
        pleaseWaitScreen.alpha = 1f
        ViewUtilsKt.showView(pleaseWaitScreen)
    }

    fun closePleaseWait(fade: Boolean) {
        hideWhenFaded = true
        if (fade) {
            // The fade starts from the current alpha, so closing an overlay that is already part
            // faded goes on from there. The listener gets every animated value.
            val animator = android.animation.ValueAnimator.ofFloat(pleaseWaitScreen.alpha, 0f)
            animator.addUpdateListener(app.audio.PleaseWaitFadeListener(this))
            animator.start()
        } else ViewUtilsKt.hideView(pleaseWaitScreen)
    }

    fun hidePleaseWait() = closePleaseWait(false)

    /**
     * true shows the default text with no cancel action; false closes the overlay at once, with no
     * fade.
     */
    fun showPleaseWait(show: Boolean) = if (show) showPleaseWait(null, null) else closePleaseWait(false)

    fun setLoading(loading: Boolean) = showPleaseWait(loading)

    /**
     * Busy means the overlay's visibility is VISIBLE.
     */
    fun isBusy(): Boolean = pleaseWaitScreen.visibility == View.VISIBLE

    /** Stops what plays in the background before the app exits. */
    fun releaseResources() {
        sendServiceAction("action_stop", null, null)
    }

    fun sendServiceAction(command: String, extra1: String?, extra2: String?) {
        // The player service runs only while the editor plays; otherwise there is nothing to tell.
        if (AudioPlayerService.running) sendPlayerAction(command, extra1, extra2)
    }

    /** Resolves a readable path for the audio, copying it into the app's files when needed. */
    fun importAudio(uri: Uri, callback: (String?) -> Any?) = copyAudio(uri, File(filesDir, "imported"), callback)

    /** The same for a recorded voice, copied into the voices' folder. */
    fun importUri(uri: Uri, callback: (String?) -> Any?) = copyAudio(uri, Utils.getVoiceDirectory(this), callback)

    private fun copyAudio(uri: Uri, downloadDir: File, callback: (String?) -> Any?) {
        // The overlay shows before the copy starts and is closed before the callback runs.
        showPleaseWait(getString(R.string.please_wait), SetFlagTrue)
        // The job is tied to the activity's lifecycle, so it is cancelled if the activity is
        // destroyed before it ends.
        lifecycleScope.launch {
            // The folder is created first. mkdirs does nothing when it already exists.
            downloadDir.mkdirs()
            val path = SoundLoader(this@MainActivity).getSoundPath(uri, downloadDir) { progress ->
                runOnUiThread { pleaseWaitText.text = getString(R.string.please_wait) + " " + progress + "%" }
            }
            closePleaseWait(false)
            // The callback gets the path as resolved, which may be null.
            callback(path)
        }
    }

    fun loadAudio(uri: Uri, callback: (String?) -> Any?) = importAudio(uri, callback)

    fun onOpenDocumentFailed() {
        Toast.makeText(this, R.string.no_file_picker, Toast.LENGTH_SHORT).show()
    }

    /** The song at path becomes the audio of the edit. */
    fun chooseAudio(path: String) {
        // A path with no file is ignored, and the selection and source stay as they were.
        val track = songFromPath(path) ?: return
        sourceAudio = track
        // Put first, so the song stays ahead of the voices. A second call adds another entry in
        // front; it does not replace the first.
        selectedAudios.add(0, track)
    }

    /** A recorded voice joins the audios of the edit. */
    fun addAudio(path: String) {
        // Voices go to the end, after the song. A missing file is skipped.
        songFromPath(path)?.let { selectedAudios.add(it) }
    }

    fun resetSelection() {
        selectedAudios.clear()
        sourceAudio = null
    }

    fun getPendingItems(): ArrayList<AudioTrack2> = pendingItems

    fun getSelectedItems(): ArrayList<AudioTrack2> = selectedAudios

    fun removeItems(items: ArrayList<AudioTrack2>) = items.clear()

    fun openDefaultSong() {
        Toast.makeText(this, R.string.cannot_open_audio, Toast.LENGTH_SHORT).show()
    }

    fun resetAudioCreation() {
        launchMode = 0
        // rs is written back as 0 as well, so the next onCreate reads 0 for launchMode.
        ViewUtilsKt.putPrefInt(this, "rs", 0)
        ViewUtilsKt.putPrefString(this, "cau", null)
        createdAudioUri = null
    }

    /**
     * The extension fills the second value of AudioTrack2, as in songFromPath.
     */
    fun toAudioTrack(song: Song): AudioTrack2 =
        AudioTrack2(song.title, Utils.getFileExtension(song.path), song.path, song.id, song.isExternal)

    /** The preview player. */
    fun playAudio(track: AudioTrack2, show: Boolean) {
        val dialog = CustomPlayerDialog()
        dialog.audioFile = track
        // The duration in seconds as a float: 95,500 ms gives 95.5.
        dialog.duration = Utils.getAudioDurationMs(this, File(track.path)) / 1000f
        ViewUtilsKt.showDialogFragment(this, dialog, "CustomPlayer")
    }

    fun renameAudio(track: AudioTrack2) {
        val dialog = RenameAudioDialog()
        dialog.renameButtonText = getString(R.string.rename)
        dialog.setNewName(track.title)
        // The track's second value holds the extension, and it goes to the dialog as extension.
        dialog.extension = track.artist
        // The dialog's second argument is not used. The rename runs in the lifecycle scope behind
        // the overlay.
        dialog.onRename = { name: String, _: String ->
            showPleaseWait(true)
            lifecycleScope.launch { RenameSongJob(this@MainActivity, track, name).run() }
            Unit
        }
        ViewUtilsKt.showDialogFragment(this, dialog, "RenameAudio")
    }

    fun deleteAudio(track: AudioTrack2) {
        // Nothing is deleted until the user confirms. From then on, the overlay shows and the
        // deletion runs on the IO dispatcher.
        ViewUtilsKt.showConfirmationRes(this, R.string.delete_audio_quest) {
            showPleaseWait(true)
            lifecycleScope.launch(Dispatchers.IO) { ShowIntResultOnUi(this@MainActivity)(deleteSongJob(this@MainActivity, track)) }
            Unit
        }
    }

    /** Deletes the selected ones of the items. */
    fun deleteSelectedSongs(items: List<AudioTrack2>) {
        // Only the items marked selected are kept. They go into a new list, so later changes to
        // the given list do not reach the background job.
        val selected = ArrayList(items.filter { it.selected })
        showPleaseWait(true)
        lifecycleScope.launch(Dispatchers.IO) { ShowIntResultOnUi(this@MainActivity)(deleteSelectedSongsJob(this@MainActivity, selected)) }
    }

    fun shareAudio(track: AudioTrack2) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "audio/*"
        intent.putExtra(Intent.EXTRA_STREAM, track.getPlayableUri(this))
        // The read flag lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    fun showDetails(track: AudioTrack2) {
        val file = File(track.path)
        val dialog = AudioDetailsDialog()
        dialog.title = track.title
        dialog.path = track.path
        // Size in mebibytes with two decimals, written in the default locale: 3,145,728 bytes give
        // 3.00 MB.
        dialog.size = String.format("%.2f MB", file.length() / 1048576f)
        // The extension from the artist slot gives the MIME type. When the map knows none, the
        // bare extension is shown.
        dialog.mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(track.artist) ?: track.artist
        dialog.dateAdded = Utils.formatDate(file.lastModified())
        val seconds = Utils.getAudioDurationMs(this, file) / 1000
        // 125 seconds show as 2:05. Part seconds are dropped by the integer division.
        dialog.duration = String.format("%d:%02d", seconds / 60, seconds % 60)
        ViewUtilsKt.showDialogFragment(this, dialog, "AudioDetails")
    }

    // Creating audio

    fun getSelectedAudios(): ArrayList<AudioTrack2> = selectedAudios

    /** The render parameters are to be written (ExportParamsCoroutine) when the creation starts. */
    @JvmField var paramsExportPending = false
    /** The edit of the loaded audio, which the render parameters carry. */
    @JvmField var audioEdit: AudioEdit? = null
    /**
     * 1 by default, also when a restored session lacks the value.
     */
    @JvmField var tempoFactor = 1f
    @JvmField var pitchFactor = 1f
    /** One factor for tempo and pitch (the speed ruler). */
    @JvmField var bounded = false
    @JvmField var adLoading = false
    /** Continue of the creating screen, waiting for the ad being loaded. */
    @JvmField var pendingAdHandler: (() -> Unit)? = null
    @JvmField var lastInterstitialTime = 0L
    @JvmField var maxInterstitial: MaxInterstitialAd? = null
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var adTimeout = 0L

    /** The creating screen and its progress views. */
    val creationScreenShown: Boolean get() = currentFragment is CreatingAudioFragment
    /**
     * Looked up on every read, so the creating screen's views must be in the hierarchy, or the
     * assertion fails.
     */
    val creationProgressBar: ProgressBar get() = findViewById(R.id.bar)!!
    val creationPercentText: TextView get() = findViewById(R.id.left_text)!!
    val creationStatusText: TextView get() = findViewById(R.id.top_text)!!

    fun setProgressVisible(visible: Boolean) = showPleaseWait(visible)

    /** A screen shows (the creating screen, also when reopened from the home screen): the toolbar
     *  is refreshed and the please-wait of the way there goes. */
    fun refreshToolbar() {
        hidePleaseWait()
        invalidateOptionsMenu()
    }

    /** A new creation starts from the edit: the last one's result is dropped. */
    fun prepareExport() {
        launchMode = 0
        createdAudioUri = null
    }

    /** Leaves the creating screen for the edit (Continue, or a cancelled creation). */
    fun showResultScreen() {
        hidePleaseWait()
        // goBack finishes the activity when there is nothing left to pop.
        goBack()
    }

    /** The creation ended in an error: says so and goes back to the edit. */
    fun onExportFailed() {
        hidePleaseWait()
        Toast.makeText(this, R.string.creation_failed, Toast.LENGTH_SHORT).show()
        goBack()
    }

    /** Nothing to create (no edit, audio or destination): the creation's state is dropped. */
    fun onCreationSetupFailed() {
        hidePleaseWait()
        // Unlike onExportFailed, this stays on the current screen and also clears rs and cau.
        resetAudioCreation()
        Toast.makeText(this, R.string.creation_failed, Toast.LENGTH_SHORT).show()
    }

    /** The track of a MediaStore URI (the created audio), or null when it is gone. */
    fun getAudioFromUri(uri: Uri): AudioTrack2? =
        contentResolver.query(uri, ExternalSongsViewModel.projection, null, null, null)?.use {
            // use closes the cursor in any case. An empty result or a null cursor gives null.
            if (it.moveToFirst()) ExternalSongsViewModel.fromCursor(it) else null
        }

    fun showNoAudio() {
        Toast.makeText(this, R.string.cannot_open_audio, Toast.LENGTH_SHORT).show()
    }

    // Ads and rating
    @JvmField var nativeAd: NativeAd? = null
    @JvmField var nativeAdLoading = false
    private var adView: AdView? = null

    /** Starts the ad SDKs, the banner and the exit dialog's native ad; prompts for a rating when due. */
    private fun startAdsAndRating() {
        MobileAds.initialize(this, AdsInitListener(this))
        loadBanner()
        // Set before the request. The ad callback clears it only when an ad arrives, and the
        // listener gets the activity for the other outcomes.
        nativeAdLoading = true
        AdLoader.Builder(this, getString(R.string.ad_unit_native)).forNativeAd { nativeAd = it; nativeAdLoading = false }
            .withAdListener(NativeAdListener(this)).build().loadAd(AdRequest.Builder().build())
        // The first start only stores the time, so the prompt never comes on that start.
        val rater = getSharedPreferences("AppRater", MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // Days are counted from the first start, then from each "remind me later".
        if (!rater.contains("lastRemindMeLater")) rater.edit().putLong("lastRemindMeLater", now).apply()
        else if (rater.getBoolean("showRater", true) && now - rater.getLong("lastRemindMeLater", now) >= RATE_AFTER_MILLIS)
            // Shown while showRater is not false and at least RATE_AFTER_MILLIS have passed since
            // the stored time.
            RatingPrompt(this).showRatingDialog()
    }

    fun loadBanner() {
        // The banner view is created and added to the container only once. Later calls reuse it
        // and only request a new ad.
        val banner = adView ?: AdView(this).also {
            it.setAdUnitId(getString(R.string.ad_unit_banner))
            it.setAdSize(AdSize.BANNER)
            it.setAdListener(BannerAdListener(this))
            findViewById<ViewGroup>(R.id.banner_container)!!.addView(it)
            adView = it
        }
        banner.loadAd(AdRequest.Builder().build())
    }

    /** The interstitial shown after a render: MAX first (set up in the US only), then AdMob's. */
    fun requestAd() {
        // adLoading stays true until a callback clears it. The MAX callback gets this activity.
        adLoading = true
        maxInterstitial = MaxInterstitialAd(getString(R.string.ad_unit_max), this).also {
            it.setListener(MaxAdCallback(this))
            it.loadAd()
        }
    }

    fun loadNextAd() {
        adLoading = true
        // Either outcome continues the waiting Continue through showAd. On failure, interstitialAd
        // keeps whatever it held.
        InterstitialAd.load(this, getString(R.string.ad_unit_interstitial), AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                adLoading = false
                interstitialAd = ad
                showAd(this@MainActivity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                adLoading = false
                showAd(this@MainActivity)
            }
        })
    }

    // Editor

    /** The loaded song being edited. */
    @JvmField var soundTrack: SoundTrack? = null
    @JvmField var zoomLevel = 2

    /** Tells the native player's service what to do; it starts the service when needed. */
    fun sendPlayerAction(command: String, extra1: String?, extra2: String?) {
        val intent = Intent(this, AudioPlayerService::class.java)
        intent.putExtra("player_command", command)
        intent.putExtra("extra1", extra1)
        intent.putExtra("extra2", extra2)
        // startService starts the service if it is not running, and delivers the intent either
        // way.
        startService(intent)
    }

    /** The waveform scrolls with the play cursor. */
    fun shouldFollowPlayback(): Boolean = true

    private val worker = java.util.concurrent.Executors.newSingleThreadExecutor()

    /** Edit work off the UI thread, one job after the other. */
    fun runOnWorker(task: Runnable) = worker.execute(task)

    companion object {
        // Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, held as a Long.
        private const val RATE_AFTER_MILLIS = 3 * 24 * 60 * 60 * 1000L

        /** An ad is in, or none came: the Continue waiting for it goes on. */
        @JvmStatic fun showAd(activity: MainActivity) {
            // The handler is cleared before it runs, so a second call finds nothing and returns.
            val handler = activity.pendingAdHandler ?: return
            activity.pendingAdHandler = null
            handler()
        }

        // Kept in the companion, so it outlives the activity. clear, prepareExport and
        // resetAudioCreation set it to null.
        @JvmField var createdAudioUri: Uri? = null

        /** The MediaStore column that names a track. */
        @JvmField val titleColumnName: String =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) MediaStore.Audio.Media.DISPLAY_NAME else MediaStore.Audio.Media.TITLE

        /** A track for a file of the app's own, its extension in the artist slot. */
        @JvmStatic fun songFromPath(path: String): AudioTrack2? {
            val file = File(path)
            // A path with no file gives null, which chooseAudio and addAudio treat as nothing to
            // add.
            if (!file.exists()) return null
            return AudioTrack2(Utils.getFileNameWithoutExtension(path), Utils.getFileExtension(path), path, -1, true)
        }

        /** Java callers' default form: mask 3 leaves out both text and cancel action. */
        @JvmStatic fun showPleaseWait(activity: MainActivity, text: String?, mask: Int) =
            activity.showPleaseWait(if (mask and 1 != 0) null else text, null)

        @JvmStatic fun showRenameError(activity: MainActivity) {
            // The overlay closes before the message shows.
            activity.closePleaseWait(false)
            Toast.makeText(activity, R.string.rename_error, Toast.LENGTH_SHORT).show()
        }

        // Creating audio

        /** The edit's voice volume, as the render parameters carry it. */
        @JvmField var voiceVolume = 100

        /**
         * Writes the bundle's strings, numbers and flags to a text file, a line each:
         * key, type letter and value, tab-separated.
         */
        @JvmStatic fun saveBundle(bundle: Bundle, file: File) {
            val text = StringBuilder()
            for (key in bundle.keySet()) {
                // Null values are skipped, so after readSession those keys are absent rather than
                // null.
                @Suppress("DEPRECATION") val value = bundle.get(key) ?: continue
                // Any type not listed, strings included, is written through its toString under s
                // and comes back as a String.
                val type = when (value) {
                    is Int -> "i"
                    is Long -> "l"
                    is Float -> "f"
                    is Boolean -> "b"
                    is IntArray -> "I"
                    is FloatArray -> "F"
                    else -> "s"
                }
                // Arrays are joined with $, so [3, 10, 42] becomes 3$10$42.
                val shown = when (value) {
                    is IntArray -> value.joinToString("$")
                    is FloatArray -> value.joinToString("$")
                    else -> value
                }
                // Each entry is one line of tab-separated fields, so keys and string values must
                // hold no tab or line break.
                text.append(key).append('\t').append(type).append('\t').append(shown).append('\n')
            }
            // writeText replaces the whole file, in UTF-8.
            file.writeText(text.toString())
        }

        /** The bundle saveBundle wrote to file (session.txt, audio_data.txt), or null without one. */
        @JvmStatic fun readSession(file: File): Bundle? {
            // A missing file gives null, for example before any session was saved.
            if (!file.exists()) return null
            val bundle = Bundle()
            for (line in file.readLines()) {
                // limit 3 keeps any later tab inside the value. Lines with fewer than three fields
                // are skipped.
                val fields = line.split('\t', limit = 3)
                if (fields.size < 3) continue
                val (key, type, value) = fields
                // The type letter picks the putter, and an unknown letter keeps the value as a
                // string. A malformed number throws NumberFormatException. Only true, in any case,
                // reads as true for b. Empty parts are dropped, so empty array text gives an empty
                // array and 3$10 gives [3, 10].
                when (type) {
                    "i" -> bundle.putInt(key, value.toInt())
                    "l" -> bundle.putLong(key, value.toLong())
                    "f" -> bundle.putFloat(key, value.toFloat())
                    "b" -> bundle.putBoolean(key, value.toBoolean())
                    "I" -> bundle.putIntArray(key, value.split('$').filter { it.isNotEmpty() }.map { it.toInt() }.toIntArray())
                    "F" -> bundle.putFloatArray(key, value.split('$').filter { it.isNotEmpty() }.map { it.toFloat() }.toFloatArray())
                    else -> bundle.putString(key, value)
                }
            }
            // The bundle holds only the entries that parsed.
            return bundle
        }

        /** The render parameters (audio_data.txt) as ExportParamsCoroutine wrote them. */
        @JvmStatic fun loadBundle(context: Context): Bundle? = readSession(File(context.filesDir, "audio_data.txt"))

        /** The render parameters for the worker: the trims and filters are the int and float arrays the engine takes. */
        @JvmStatic fun getBundle(context: Context): Bundle? = loadBundle(context)

        /** A new render starts: the previous creation's URI is dropped. */
        @JvmStatic fun clear() {
            // Only the URI is dropped; launchMode and the prefs stay as they are.
            createdAudioUri = null
        }

        /**
         * Restores the edit saved in session.txt (MainFragment.saveSession): its audio, tempo,
         * pitch and volume, and its trims and filters as the render takes them; the editor takes
         * its markers and filters from the session when it loads the audio.
         */
        @JvmStatic fun restoreSession(activity: MainActivity, bundle: Bundle, restoreFlag: Boolean) {
            // Without a source path, nothing is restored.
            val path = bundle.getString("srcAudioPath") ?: return
            // The audio is chosen only when nothing is selected, so a selection made earlier wins
            // over the session's.
            if (activity.getSelectedAudios().isEmpty()) activity.chooseAudio(path)
            activity.tempoFactor = bundle.getFloat("tempoFactor", 1f)
            activity.pitchFactor = bundle.getFloat("pitchFactor", 1f)
            activity.bounded = bundle.getBoolean("bounded")
            // Set in the companion for every reader, and 100 when absent. getWaveformScale divides
            // it by 100, so 50 draws the waveform at half height.
            voiceVolume = bundle.getInt("voiceVolume", 100)
            // An edit already loaded is kept. Only a missing one is rebuilt from the saved trims
            // and filters.
            if (activity.audioEdit == null) activity.audioEdit = AudioEdit(null).apply {
                bundle.getIntArray("arrayOfTrims")?.let { getTrims().addAll(it.toList()) }
                bundle.getFloatArray("arrayOfFilters")?.let { getFilters().addAll(it.toList()) }
            }
        }

        // Editor

        /** The third value of the renderer's seeks (AudioPlayer.seekToMillis). */
        @JvmField var reelOffsets = IntArray(0)

        /** The waveform's heights follow the voice volume. */
        @JvmStatic fun getWaveformScale(): Float = voiceVolume / 100f
    }
}
