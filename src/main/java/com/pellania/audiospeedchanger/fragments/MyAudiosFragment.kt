/*
 * Lists songs from a fragment-scoped ExternalSongsViewModel in a RecyclerView through
 * MyAudiosAdapter, with a search filter and a selection mode driven by the view model's searching
 * LiveData. onAttach creates the view model, onCreateView inflates the binding, and onViewCreated
 * wires adapter callbacks to handler objects, registers observers, sets mode 0 and loads songs.
 * updateMenuItems rebuilds menu visibility and the title from the searching flag and the selected
 * count. While isScrolling is true, filtering and leaving the mode are deferred by stopping the
 * scroll and posting a PostedTask. Deletion first checks WRITE_EXTERNAL_STORAGE, requests it with
 * code 9 if missing, and resumes in onPermissionGranted.
 */
package com.pellania.audiospeedchanger.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import app.adapters.MyAudiosAdapter
import app.audio.ExternalSongsViewModel
import app.audio.Utils
import app.audio.handlers.ActivityFragment
import app.audio.handlers.MyAudiosEmptyStateUpdater
import app.audio.handlers.MyAudiosFragmentArgs
import app.audio.handlers.MyAudiosMenuLauncher
import app.audio.handlers.MyAudiosPositionPlayer
import app.audio.handlers.MyAudiosRefreshAction
import app.audio.handlers.MyAudiosScrollListener
import app.audio.handlers.MyAudiosSelectionHandler
import app.audio.ViewUtilsKt
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.R
import databinding.FragmentMyAudiosBinding
import observers.SearchingObserver
import observers.SongsObserver
import tasks.PostedTask

/**
 * Fragment listing the user's audios, with search and multi-select delete.
 */
class MyAudiosFragment() :
    ActivityFragment() {
    /**
     * Resolved lazily on first access; RequireArguments throws IllegalStateException if the
     * fragment has no arguments.
     */
    private val args by NavArgsLazy(MyAudiosFragmentArgs::class, RequireArguments(this))

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Raw text from onQueryChanged; applyFilter trims it before comparing with the view model's
     * query.
     */
    private var searchQuery = ""
    /**
     * When true, applyFilter and onContextualMenuHidden stop the scroll and post their work
     * instead of running it immediately.
     */
    @JvmField var isScrolling = false
    lateinit var viewModel: ExternalSongsViewModel

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! here throws outside
     * that window.
     */
    @JvmField var binding: FragmentMyAudiosBinding? = null

    lateinit var adapter: MyAudiosAdapter
    /**
     * Null until onCreateOptionsMenu runs; updateMenuItems does nothing while it is null.
     */
    private var menu: Menu? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created in onAttach so it exists before onViewCreated registers observers on it.
        viewModel = ViewModelProvider(this)[ExternalSongsViewModel::class.java]
    }

    /**
     * While the list scrolls, scrolling is stopped and the work is posted for later,
     * with no mode change. Otherwise this leaves multi-select if it is active, or else opens the
     * song chooser.
     */
    override fun onContextualMenuHidden() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            // The posted PostedTask runs after the stop; the mode is left unchanged here.
            binding!!.recyclerView.post(PostedTask(this, 3))
            return
        }
        // With searching true, this only clears the flag; the song chooser opens only when the
        // flag is false or unset.
        if (viewModel.searching.value == true) {
            viewModel.searching.value = false
        } else {
            openSongChooser()
        }
    }

    override fun onQueryChanged(text: CharSequence) {
        // Kept in a field because applyFilter takes no argument and reads the latest text from
        // here.
        searchQuery = text.toString()
        applyFilter()
    }

    override fun onNewIntent(intent: Intent) {
        // A null URI does nothing; after import, chooseAudio runs only for a non-null name, but
        // the return flag and navigation happen either way.
        Utils.getUriFromIntent(intent)?.let { uri ->
            getMainActivity().importAudio(uri) { name ->
                if (name != null) getMainActivity().chooseAudio(name)
                getMainActivity().returnToMain = true
                openSongChooser()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Saved so later selection changes can update item visibility.
        this.menu = menu
        inflater.inflate(R.menu.action_bar_my_audios, menu)
        val searchItem = menu.findItem(R.id.action_search)
        getMainActivity().setupSearchView(searchItem)
        updateMenuItems()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_enable_multi_select -> viewModel.searching.setValue(true)

            // The home button takes the same path as hiding the contextual menu.
            android.R.id.home -> onContextualMenuHidden()
            R.id.action_select_all -> {
                // toggleSoftInput flips the keyboard state, so it is called only when
                // keyboardShown is true, and the flag is cleared to match.
                if (getMainActivity().keyboardShown) {
                    (getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
                    getMainActivity().keyboardShown = false
                }
                if (getMainActivity().keyboardShown)
                    (getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
                // Select-all changes the count, so the menu and title are refreshed straight
                // after.
                adapter.selectAll(true)
                updateMenuItems()
            }

            R.id.action_deselect_all -> {
                if (getMainActivity().keyboardShown) {
                    (getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
                    getMainActivity().keyboardShown = false
                }
                if (getMainActivity().keyboardShown)
                    (getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
                adapter.selectAll(false)
                updateMenuItems()
            }

            R.id.action_trash -> {
                if (getMainActivity().keyboardShown)
                    (getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        0
                    )
                // Deletion is reached only through the lambda given to the confirmation helper.
                ViewUtilsKt.showConfirmationRes(
                    getMainActivity(), R.string.delete_selected_audios
                ) {
                    deleteSelectedWithPermission()
                }
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Code 9 matches the request made in deleteSelectedWithPermission; the retry re-checks the
        // permission rather than assuming it.
        if (requestCode == 9) {
            deleteSelectedWithPermission()
        }
    }

    private fun deleteSelectedWithPermission() {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                9
            )
        } else {
            // Receives the adapter's full item list; the menu is refreshed after the call.
            getMainActivity().deleteSelectedSongs(adapter.getItems())
            updateMenuItems()
        }
    }

    override fun onSelectionCleared() {
        viewModel.loadSongs()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
        binding = FragmentMyAudiosBinding.inflate(inflater, container, false)
        return binding!!.mainLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree; later binding!! calls throw until a new view is created.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Per-view state is reset because the fragment instance can outlive its view; the menu is
        // rebuilt by onCreateOptionsMenu.
        searchQuery = ""
        menu = null
        binding!!.recyclerView.addOnScrollListener(MyAudiosScrollListener(this))
        adapter = MyAudiosAdapter(
            binding!!.recyclerView
        )
        binding!!.apply {

            recyclerView.adapter = adapter
            // Promises that item changes never resize the RecyclerView, so content updates skip a
            // full relayout.
            recyclerView.setHasFixedSize(true)

            recyclerView.layoutManager = LinearLayoutManager(getMainActivity())
            recyclerView.addItemDecoration(DividerItemDecoration(getMainActivity(), DividerItemDecoration.VERTICAL))
        }
        // Each handler receives this fragment; the casts throw ClassCastException at runtime if a
        // handler does not implement that function type.
        adapter.onItemClick = MyAudiosPositionPlayer(this) as (Int) -> Unit
        adapter.onItemLongClick = MyAudiosSelectionHandler(this) as (Int) -> Unit
        adapter.onSelectionChanged = MyAudiosRefreshAction(this) as () -> Unit
        adapter.onShowMoreClick = MyAudiosMenuLauncher(this) as (View, Int) -> Unit
        adapter.onAllSelectionChanged = MyAudiosEmptyStateUpdater(this) as () -> Unit
        val searchingObserver = SearchingObserver(this, 6)
        val songsObserver = SongsObserver(this, 3)
        getMainActivity().showPleaseWait(true)
        viewModel.searching.observe(viewLifecycleOwner, searchingObserver)
        // Created only once, so an existing list in the view model survives view recreation and
        // the observer always has a target.
        if (viewModel.songs == null) {
            viewModel.songs = MutableLiveData()
        }
        viewModel.songs!!.observe(viewLifecycleOwner, songsObserver)
        // The mode is set before loadSongs so the load uses it.
        viewModel.mode = 0
        viewModel.loadSongs()
        // Clears a query left in the view model; viewModel.searchQuery!! throws if it is null.
        if (viewModel.searchQuery!!.isNotEmpty()) viewModel.setSearchQuery("")
    }

    private fun openSongChooser() {
        // Pops back to destination_choose_song while keeping that destination; otherwise
        // MainActivity navigates forward to the chooser.
        if (args.goBackToRoot) {
            Navigation.findNavController(getMainActivity(), R.id.nav_host_fragment)
                .popBackStack(R.id.destination_choose_song, false)
        } else {
            getMainActivity().navigateToSongChooser()
        }
    }

    fun applyFilter() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(PostedTask(this, 4))
        } else {
            // Strips every character with code at or below space from both ends, e.g. "  rock\n"
            // becomes "rock".
            val query = searchQuery.trim { it <= ' ' }
            // Unchanged queries skip the reload; typing "rock " after "rock" trims to "rock", so
            // nothing is shown or reloaded.
            if (query != viewModel.searchQuery) {
                getMainActivity().showPleaseWait(true)
                viewModel.setSearchQuery(query)
            }
        }
    }

    fun updateMenuItems() {
        val m = menu ?: return
        // Everything is hidden first, so each branch shows only the items it needs.
        for (item in m.children)
            item.isVisible = false
        if (viewModel.searching.value == true) {
            val selectedCount = adapter.countSelected()
            // With 0 selected only select-all shows; with all selected (e.g. 5 of 5), trash and
            // deselect-all; with some (e.g. 3 of 5), trash and select-all.
            if (selectedCount <= 0) {
                m.findItem(R.id.action_select_all)!!.isVisible = true
            } else if (selectedCount == viewModel.getSongCount()) {
                m.findItem(R.id.action_trash)!!.isVisible = true
                m.findItem(R.id.action_deselect_all)!!.isVisible = true
            } else {
                m.findItem(R.id.action_trash)!!.isVisible = true
                m.findItem(R.id.action_select_all)!!.isVisible = true
            }
            getMainActivity().title = getString(R.string.selected_wildcard, selectedCount)
        } else {
            // Outside the mode, multi-select and search show only when the adapter holds at least
            // one item.
            m.findItem(R.id.action_enable_multi_select).isVisible = adapter.getItems().isNotEmpty()
            m.findItem(R.id.action_search).isVisible = adapter.getItems().isNotEmpty()
            getMainActivity().setTitle(R.string.my_audios)
        }
    }
}
