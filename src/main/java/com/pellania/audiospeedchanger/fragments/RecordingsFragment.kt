/*
 * Shows the user's recordings in a list with search, multi-select, deletion and a button that
 * opens the voice recorder. The fragment-scoped view model is created in onAttach. onViewCreated
 * wires the adapter's callbacks to handler objects that receive this fragment, observes
 * vm.searching (which switches selection mode) and vm.songs (the list), then loads the songs.
 * After each change, updateMenuState rebuilds which action-bar items are visible. Permission
 * requests use codes 4 and 9 and come back through onPermissionGranted, which repeats the action
 * that asked.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import app.adapters.MyAudiosAdapter
import app.audio.ExternalSongsViewModel
import app.audio.Utils
import app.audio.ViewUtilsKt
import app.audio.handlers.ActivityFragment
import app.audio.handlers.RecordingsEmptyStateAction
import app.audio.handlers.RecordingsMenuAction
import app.audio.handlers.RecordingsRefreshAction
import app.audio.handlers.RecordingsScrollListener
import app.audio.handlers.RecordingsSelectionHandler
import app.audio.handlers.SelectRecordingLambda
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.R
import databinding.FragmentMyAudiosBinding

class RecordingsFragment : ActivityFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! in callbacks
     * assumes the view still exists.
     */
    @JvmField var binding: FragmentMyAudiosBinding? = null
    /**
     * Raw text from onQueryChanged; applySearch trims it before comparing with vm.searchQuery.
     */
    private var filterText = ""

    /**
     * Created in onAttach with this fragment as owner, so it already exists when onCreateView and
     * onViewCreated use it.
     */
    lateinit var vm: ExternalSongsViewModel
    /**
     * Stays null until onCreateOptionsMenu runs, and updateMenuState does nothing while it is
     * null.
     */
    private var menu: Menu? = null
    @JvmField var isScrolling = false
    /**
     * Assigned in onViewCreated, so any method that touches it must run after that.
     */
    lateinit var adapter: MyAudiosAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        vm = ViewModelProvider(this)[ExternalSongsViewModel::class.java]
    }

    /**
     * Keeps the menu so updateMenuState can change item visibility later, and hands the search
     * item to the activity.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.action_bar_my_audios, menu)
        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        getMainActivity().setupSearchView(searchItem)
        updateMenuState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Without this, onCreateOptionsMenu would never be called for this fragment.
        this.setHasOptionsMenu(true)
        binding = FragmentMyAudiosBinding.inflate(inflater, container, false)
        return binding!!.mainLayout
    }

    // Cleanup
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns true for every item, including ids that no branch handles.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_select_all -> {
                if (getMainActivity().keyboardShown) {
                    val imm = getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    getMainActivity().keyboardShown = false
                }
                if (getMainActivity().keyboardShown) {
                    val imm = getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                // Selecting all and then updating the menu swaps "select all" for "deselect all",
                // because the selected count now equals the song count.
                adapter.selectAll(true)
                updateMenuState()
            }

            R.id.action_deselect_all -> {
                if (getMainActivity().keyboardShown) {
                    val imm = getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    getMainActivity().keyboardShown = false
                }
                if (getMainActivity().keyboardShown) {
                    val imm = getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                adapter.selectAll(false)
                updateMenuState()
            }

            R.id.action_enable_multi_select -> {
                // vm.searching drives selection mode: the observer in onViewCreated copies it into
                // the adapter and refreshes the menu.
                vm.searching.value = true
            }

            R.id.action_trash -> {
                if (getMainActivity().keyboardShown) {
                    val imm = getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                // Deletion runs only after the user confirms, and deleteSelected may ask for the
                // storage permission first.
                ViewUtilsKt.showConfirmationRes(getMainActivity(), R.string.delete_selected_audios) {
                    this.deleteSelected()
                }
            }

            // The toolbar's up arrow either leaves selection mode or goes back; see
            // onContextualMenuHidden.
            android.R.id.home -> onContextualMenuHidden()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resets the state left over from an earlier view, so a stale menu is not edited before
        // onCreateOptionsMenu runs again.
        filterText = ""
        menu = null

        binding!!.noAudiosMessage.setText(R.string.any_recording_yet)
        binding!!.recyclerView.addOnScrollListener(RecordingsScrollListener(this))
        // Hides the button while more rows lie below. For example, with 20 items, last visible
        // position 12 and room to scroll, it hides; at position 19 it shows again.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager: LinearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem: Int = manager.findLastVisibleItemPosition()
                val contentCount: Int = recyclerView.adapter?.itemCount ?: 0
                val canScrollDown = recyclerView.canScrollVertically(1)
                if (canScrollDown && lastVisibleItem < contentCount - 1) binding!!.fab.hide()
                else binding!!.fab.show()
            }
        })

        // Setup the RecyclerView
        adapter = MyAudiosAdapter(binding!!.recyclerView)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(getMainActivity())
        binding!!.recyclerView.addItemDecoration(DividerItemDecoration(getMainActivity(), DividerItemDecoration.VERTICAL))
        // A tap plays the row; in selection mode the adapter toggles it instead.
        adapter.onItemClick = SelectRecordingLambda(this) as (Int) -> Unit
        // Each handler gets this fragment and is cast to the function type the adapter's callback
        // expects.
        adapter.onItemLongClick = RecordingsSelectionHandler(this) as (Int) -> Unit
        adapter.onSelectionChanged = RecordingsRefreshAction(this) as () -> Unit
        adapter.onShowMoreClick = RecordingsMenuAction(this) as (View, Int) -> Unit
        adapter.onAllSelectionChanged = RecordingsEmptyStateAction(this) as () -> Unit

        binding!!.fab.show()
        // The recording screen opens through toggleContextualMenu, which checks the microphone
        // permission first.
        binding!!.fab.setOnClickListener { toggleContextualMenu(R.id.destination_record_voice) }

        // Setup model updates
        getMainActivity().postMenuChange()
        // Mirrors the flag into the adapter so row taps toggle selection instead of playing.
        val searchingObserver: Observer<Boolean> = Observer<Boolean> {
            adapter.isInSelectionMode = it
            updateMenuState()
        }
        vm.searching.observe(viewLifecycleOwner, searchingObserver)
        // Ensures a LiveData exists to observe before loadSongs fills it.
        if (vm.songs == null) {
            vm.songs = MutableLiveData()
        }
        // The menu is refreshed with each new list, because search and multi-select are shown only
        // when the list is not empty.
        vm.songs!!.observe(viewLifecycleOwner) { songs ->
            adapter.differ.submitList(songs)
            updateMenuState()
        }
        // Set before loadSongs so the load uses this mode.
        vm.mode = 1
        vm.loadSongs()
        // Clears a query left in the view model so the list starts unfiltered; the !! assumes
        // searchQuery is never null here.
        val filter = vm.searchQuery!!
        if (filter.isNotEmpty()) {
            vm.setSearchQuery("")
        }
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE it requests the permission with code 9 and stops, and
     * onPermissionGranted(9) calls this again. With the permission, it passes adapter.getItems()
     * to the activity's deleteSelectedSongs.
     */
    fun deleteSelected() {
        var go = true
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 9: storage permission request, handled in onPermissionGranted
            requestPermissions(
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                9
            )
            go = false
        }
        if (go) {
            getMainActivity().deleteSelectedSongs(adapter.getItems())
            updateMenuState()
        }
    }

    /**
     * Hides every item, then shows only the ones that fit the current state. With 5 songs: 5
     * selected shows trash and deselect all, 2 selected shows trash and select all, and 0 selected
     * shows only select all. The title shows the count.
     */
    fun updateMenuState() {
        val currentMenu = menu ?: return
        for (menuItem in currentMenu.children) menuItem.isVisible = false
        if (vm.searching.value == true) {
            val nSelectedItems = adapter.countSelected()
            if (nSelectedItems > 0 && nSelectedItems == vm.getSongCount()) {
                menu!!.findItem(R.id.action_trash)!!.isVisible = true
                menu!!.findItem(R.id.action_deselect_all)!!.isVisible = true
            } else if (nSelectedItems > 0) {
                menu!!.findItem(R.id.action_trash)!!.isVisible = true
                menu!!.findItem(R.id.action_select_all)!!.isVisible = true
            } else {
                menu!!.findItem(R.id.action_select_all)!!.isVisible = true
            }
            val title = getString(R.string.selected_wildcard, nSelectedItems)
            getMainActivity().setTitle(title)
        } else {
            // Outside selection mode, multi-select and search stay hidden while the list is empty.
            menu!!.findItem(R.id.action_enable_multi_select).isVisible = adapter.getItems().isNotEmpty()
            menu!!.findItem(R.id.action_search).isVisible = adapter.getItems().isNotEmpty()
            getMainActivity().setTitle(R.string.recordings)
        }
    }

    /**
     * While scrolling, it stops the fling and posts the deselect so it runs after the stop has
     * taken effect.
     */
    override fun onContextualMenuHidden() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(Runnable {
                adapter.selectAll(false)
                getMainActivity().postMenuChange()
            })
        } else {
            // While the list is still, the first press leaves selection mode and a later press goes
            // back.
            if (vm.searching.value == true) vm.searching.setValue(
                false
            )
            else getMainActivity().goBack()
        }
    }

    /**
     * Stores the raw text, and applySearch decides whether it reaches the view model.
     */
    override fun onQueryChanged(newText: CharSequence) {
        filterText = (newText.toString())
        applySearch()
    }

    /**
     * While the list is scrolling, the query is not applied; it only stops the scroll and posts a
     * redraw. A later change applies it.
     */
    private fun applySearch() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(Runnable {
                adapter.notifyDataSetChanged()
            })
        } else {
            // Drops leading and trailing characters up to a space, so "  voice " becomes "voice".
            // Equal queries are skipped to avoid a needless reload.
            val filter = filterText.trim { it <= ' ' }
            if (filter != vm.searchQuery) {
                getMainActivity().postMenuChange()
                vm.setSearchQuery(filter)
            }
        }
    }

    /**
     * Every destination leaves selection mode. Recording needs RECORD_AUDIO; if it is missing,
     * code 4 is requested and onPermissionGranted(4) calls this again.
     */
    override fun toggleContextualMenu(destId: Int, args: Bundle?) {
        super.toggleContextualMenu(destId, args)
        vm.searching.value = (false)
        if (destId == R.id.destination_record_voice) {
            var go = true
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 4: record audio permission request, handled in onPermissionGranted
                requestPermissions(
                    arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                    4
                )
                go = false
            }
            if (go) {
                val navController: NavController = NavHostFragment.findNavController(this)
                val bundle = Bundle()
                // Passes updateVoicePaths=false to the recorder destination.
                bundle.putBoolean("updateVoicePaths", false)
                navController.navigate(R.id.action_recordings_to_record_voice, bundle, null)
            }
        }
    }

    /**
     * Imports audio from the intent's URI if there is one. The audio is chosen only when a path
     * comes back, but the activity always sets returnToMain and goes back.
     */
    override fun onNewIntent(intent: Intent) {
        val intentUri = Utils.getUriFromIntent(intent)
        intentUri?.let { getMainActivity().importAudio(it) { filePath: String? ->
            if (filePath != null) getMainActivity().chooseAudio(filePath)
            getMainActivity().returnToMain = (true)
            getMainActivity().goBack()
        } }
    }

    /**
     * Maps request codes to the actions that asked for them; any other code is ignored.
     */
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == 4) {
            toggleContextualMenu(R.id.destination_record_voice)
        } else if (requestCode == 9) {
            deleteSelected()
        }
    }

    /**
     * Reloads the list from the view model after the selection is cleared.
     */
    override fun onSelectionCleared() {
        vm.loadSongs()
    }

    companion object {
        const val initialOffset: Int = 0
    }
}
