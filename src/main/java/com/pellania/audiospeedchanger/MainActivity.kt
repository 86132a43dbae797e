package com.pellania.audiospeedchanger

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
import app.audio.ActionItem
import app.audio.AudioTrack2
import app.audio.DrawerLayoutListener
import app.audio.RenameSongJob
import app.audio.SearchMenuItemListener
import com.pellania.audiospeedchanger.Song
import app.audio.SoundLoader
import app.audio.Utils
import app.audio.ViewUtilsKt
import app.audio.handlers.ActivityFragment
import app.dialog.AudioDetailsDialog
import app.dialog.CustomPlayerDialog
import app.dialog.RenameAudioDialog
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The app's one activity: a drawer, the toolbar as action bar and the navigation host of the
 * screens (ActivityFragment), with the please-wait overlay. Back, drawer items, search text and
 * new intents go to the current screen.
 */
class MainActivity : AppCompatActivity() {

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
    @JvmField var hideWhenFaded = false
    @JvmField val windowRect = Rect()
    @JvmField val screenSize = Point()
    /** The soft keyboard is shown (DrawerLayoutListener). */
    @JvmField var isRestoring = false
    @JvmField var filterKind = 6
    /** 1000 while a creation runs, 2000 once it finished (pref rs). */
    @JvmField var launchMode = 0
    @JvmField var shouldOpenMain = false
    @JvmField var returnToMain = false
    @JvmField var pendingUri: Uri? = null
    @JvmField var pendingIntent: Intent? = null
    @JvmField var pendingAction: Any? = null
    @JvmField var showBanner = true
    @JvmField var overlayAlpha = 1f
    @JvmField var audioChosen = false
    @JvmField var audioListChanged = false
    @JvmField var searchItem: MenuItem? = null
    /** The audios of the edit: the song first, then added voices. */
    val selectedAudios = ArrayList<AudioTrack2>()
    @JvmField val pendingItems = ArrayList<AudioTrack2>()
    @JvmField var sourceAudio: AudioTrack2? = null

    var keyboardShown: Boolean
        get() = isRestoring
        set(value) { isRestoring = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)!!
        navView = findViewById(R.id.nav_view)!!
        contextualMenuBg = findViewById(R.id.contextual_menu_bg)!!
        contextualMenu = findViewById(R.id.contextual_menu)!!
        contextualMenuBg.setOnClickListener { hidePopup() }
        pleaseWaitScreen = findViewById(R.id.please_wait_screen)!!
        pleaseWaitText = findViewById(R.id.please_wait_text)!!
        filterKind = ViewUtilsKt.getPrefInt(this, "key_fst", 6)
        launchMode = ViewUtilsKt.getPrefInt(this, "rs", 0)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.destination_choose_song, R.id.destination_main))
            .setOpenableLayout(drawer).setFallbackOnNavigateUpListener(app.audio.PropertyKey()).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        navView.setNavigationItemSelectedListener { item -> currentFragment?.onContextualItemClicked(item) ?: false }
        windowManager.defaultDisplay.getSize(screenSize)
        drawer.viewTreeObserver.addOnGlobalLayoutListener(DrawerLayoutListener(this))
        if (savedInstanceState == null) handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_VIEW) pendingIntent = intent
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val fragment = currentFragment
        if (fragment != null && fragment.isResumed) fragment.onNewIntent(intent) else handleIntent(intent)
    }

    override fun onSupportNavigateUp(): Boolean =
        NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()

    @Deprecated("Routed to the current screen")
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(navView)) drawer.closeDrawers()
        else if (isActionBarExpanded()) collapseActionBar(true)
        else if (currentFragment != null) currentFragment!!.onContextualMenuHidden()
        else super.onBackPressed()
    }

    fun navigateToSongChooser() {
        if (!navController.popBackStack(R.id.destination_choose_song, false)) navController.navigate(R.id.destination_choose_song)
    }

    fun goBack() {
        if (!navController.popBackStack()) finish()
    }

    fun isActionBarExpanded(): Boolean = searchItem?.isActionViewExpanded == true

    fun collapseActionBar(clear: Boolean) {
        val item = searchItem ?: return
        if (clear) (item.actionView as? SearchView)?.setQuery("", false)
        item.collapseActionView()
    }

    fun clearSearch() = collapseActionBar(true)

    fun hideContextualMenu() {
        contextualMenuBg.visibility = View.GONE
    }

    fun prepareMenu() = contextualMenu.removeAllViews()

    fun setMenuItems(items: List<ActionItem>) {
        for (item in items) {
            val row = TextView(this)
            row.id = item.id
            row.setText(item.title)
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
            row.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.popup_padding)
            row.setPadding(row.compoundDrawablePadding, row.compoundDrawablePadding, row.compoundDrawablePadding * 4, row.compoundDrawablePadding)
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
        val height = n * resources.getDimensionPixelOffset(R.dimen.popup_row_height)
        val y = minOf(anchorPos[1] - rootPos[1], maxOf(0, root.height - height))
        return Triple(maxOf(0, anchorPos[0] - rootPos[0] - anchor.width * 3), y, height)
    }

    fun applyPopupOffsets(x: Int, y: Int, height: Int) {
        contextualMenu.translationX = x.toFloat()
        contextualMenu.translationY = y.toFloat()
        contextualMenu.minimumHeight = height
        contextualMenuBg.visibility = View.VISIBLE
    }

    fun hidePopup() = hideContextualMenu()

    fun setupSearchView(item: MenuItem) {
        searchItem = item
        val searchView = item.actionView as SearchView
        searchView.queryHint = getString(R.string.search)
        item.setOnMenuItemClickListener(SearchMenuItemListener(searchView))
        item.setOnActionExpandListener(SearchCollapseListener(searchView))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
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

    fun postMenuChange() = invalidateOptionsMenu()

    fun refreshUi() {
        pendingAction = null
        invalidateOptionsMenu()
    }

    /** The screens set their titles on the activity; the toolbar shows them. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        supportActionBar?.title = title
    }

    /** Shows the please-wait overlay, with a text and a cancel action on tap when given. */
    fun showPleaseWait(text: String?, onCancel: (() -> Unit)?) {
        hideWhenFaded = false
        pleaseWaitText.text = text ?: getString(R.string.please_wait)
        pleaseWaitScreen.setOnClickListener(if (onCancel == null) null else View.OnClickListener { onCancel() })
        pleaseWaitScreen.alpha = 1f
        ViewUtilsKt.showView(pleaseWaitScreen)
    }

    fun closePleaseWait(fade: Boolean) {
        hideWhenFaded = true
        if (fade) {
            val animator = android.animation.ValueAnimator.ofFloat(pleaseWaitScreen.alpha, 0f)
            animator.addUpdateListener(app.audio.PleaseWaitFadeListener(this))
            animator.start()
        } else ViewUtilsKt.hideView(pleaseWaitScreen)
    }

    fun hidePleaseWait() = closePleaseWait(false)

    fun showPleaseWait(show: Boolean) = if (show) showPleaseWait(null, null) else closePleaseWait(false)

    fun setLoading(loading: Boolean) = showPleaseWait(loading)

    fun isBusy(): Boolean = pleaseWaitScreen.visibility == View.VISIBLE

    /** Stops what plays in the background before the app exits. */
    fun releaseResources() {
        sendServiceAction("action_stop", null, null)
    }

    fun sendServiceAction(command: String, extra1: String?, extra2: String?) {
        // The player service runs only while the editor plays; otherwise there is nothing to tell.
        if (!AudioPlayerService.running) return
        val intent = Intent(this, AudioPlayerService::class.java)
        intent.putExtra("player_command", command)
        intent.putExtra("extra1", extra1)
        intent.putExtra("extra2", extra2)
        startService(intent)
    }

    /** Resolves a readable path for the audio, copying it into the app's files when needed. */
    fun importAudio(uri: Uri, callback: (String?) -> Any?) {
        showPleaseWait(getString(R.string.please_wait), SetFlagTrue)
        lifecycleScope.launch {
            val downloadDir = File(filesDir, "imported")
            downloadDir.mkdirs()
            val path = SoundLoader(this@MainActivity).getSoundPath(uri, downloadDir) { progress ->
                runOnUiThread { pleaseWaitText.text = getString(R.string.please_wait) + " " + progress + "%" }
            }
            closePleaseWait(false)
            callback(path)
        }
    }

    fun loadAudio(uri: Uri, callback: (String?) -> Any?) = importAudio(uri, callback)

    fun onOpenDocumentFailed() {
        Toast.makeText(this, R.string.no_file_picker, Toast.LENGTH_SHORT).show()
    }

    /** The song at path becomes the audio of the edit. */
    fun setSearchFilter(path: String) {
        val track = songFromPath(path) ?: return
        sourceAudio = track
        selectedAudios.add(0, track)
    }

    /** A recorded voice joins the audios of the edit. */
    fun addAudio(path: String) {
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
        ViewUtilsKt.putPrefInt(this, "rs", 0)
        ViewUtilsKt.putPrefString(this, "cau", null)
        createdAudioUri = null
    }

    fun toAudioTrack(song: Song): AudioTrack2 =
        AudioTrack2(song.title, Utils.getFileExtension(song.path), song.path, song.id, song.isExternal)

    /** The preview player. */
    fun playAudio(track: AudioTrack2, show: Boolean) {
        val dialog = CustomPlayerDialog()
        dialog.audioFile = track
        dialog.playbackSpeed = Utils.getAudioDurationMs(this, File(track.path)) / 1000f
        ViewUtilsKt.showDialogFragment(this, dialog, "CustomPlayer")
    }

    fun renameAudio(track: AudioTrack2) {
        val dialog = RenameAudioDialog()
        dialog.initialName = getString(R.string.rename)
        dialog.setNewName(track.title)
        dialog.extension = track.artist
        dialog.onRename = { name: String, _: String ->
            showPleaseWait(true)
            lifecycleScope.launch { RenameSongJob(this@MainActivity, track, name).run() }
            Unit
        }
        ViewUtilsKt.showDialogFragment(this, dialog, "RenameAudio")
    }

    fun deleteAudio(track: AudioTrack2) {
        ViewUtilsKt.showConfirmationRes(this, R.string.delete_audio_quest) {
            showPleaseWait(true)
            lifecycleScope.launch(Dispatchers.IO) { ShowIntResultOnUi(this@MainActivity)(deleteSongJob(this@MainActivity, track)) }
            Unit
        }
    }

    /** Deletes the selected ones of the items. */
    fun deleteSelectedSongs(items: List<AudioTrack2>) {
        val selected = ArrayList(items.filter { it.selected })
        showPleaseWait(true)
        lifecycleScope.launch(Dispatchers.IO) { ShowIntResultOnUi(this@MainActivity)(deleteSelectedSongsJob(this@MainActivity, selected)) }
    }

    fun shareAudio(track: AudioTrack2) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "audio/*"
        intent.putExtra(Intent.EXTRA_STREAM, track.getPlayableUri(this))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    fun showDetails(track: AudioTrack2) {
        val file = File(track.path)
        val dialog = AudioDetailsDialog()
        dialog.title = track.title
        dialog.path = track.path
        dialog.size = String.format("%.2f MB", file.length() / 1048576f)
        dialog.mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(track.artist) ?: track.artist
        dialog.dateAdded = Utils.formatDate(file.lastModified())
        val seconds = Utils.getAudioDurationMs(this, file) / 1000
        dialog.duration = String.format("%d:%02d", seconds / 60, seconds % 60)
        ViewUtilsKt.showDialogFragment(this, dialog, "AudioDetails")
    }

    companion object {
        @JvmField var createdAudioUri: Uri? = null

        /** The MediaStore column that names a track. */
        @JvmField val titleColumnName: String =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) MediaStore.Audio.Media.DISPLAY_NAME else MediaStore.Audio.Media.TITLE

        /** A track for a file of the app's own, its extension in the artist slot. */
        @JvmStatic fun songFromPath(path: String): AudioTrack2? {
            val file = File(path)
            if (!file.exists()) return null
            return AudioTrack2(Utils.getFileNameWithoutExtension(path), Utils.getFileExtension(path), path, -1, true)
        }

        /** Java callers' default form: mask 3 leaves out both text and cancel action. */
        @JvmStatic fun showPleaseWait(activity: MainActivity, text: String?, mask: Int) =
            activity.showPleaseWait(if (mask and 1 != 0) null else text, null)

        @JvmStatic fun showRenameError(activity: MainActivity) {
            activity.closePleaseWait(false)
            Toast.makeText(activity, R.string.rename_error, Toast.LENGTH_SHORT).show()
        }
    }
}
