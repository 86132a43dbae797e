/*
 * Shows a searchable, filterable list of songs from a SongsViewModel and lets the user import
 * audio, record, or move to other screens. Each navigation target first checks its runtime
 * permission; when one is missing, the request code it uses is mapped back in onPermissionGranted,
 * so granting it repeats the same step. Without read-storage permission the list is not observed,
 * and only the folder button stays visible until request 15 restores the list and actions.
 * onResume reads the activity's launch mode to resume or clean up background audio creation. The
 * methods share the binding, optionsMenu, searchQuery and isScrolling.
 */
package com.pellania.audiospeedchanger.fragments;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;
import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;

import app.adapters.ChooseSongAdapter;
import app.adapters.ClickDispatcher;
import callbacks.SongListObserver;
import app.audio.MultiClickListener;
import app.audio.SongsViewModel;
import app.audio.ViewUtilsKt;
import databinding.ChooseSongBinding;
import output.DstAudio;
import app.dialog.ExitAdDialog;
import app.dialog.FilterSongsDialog;
import app.dialog.MessageDialog;
import app.audio.handlers.ActivityFragment;
import app.audio.handlers.ChooseSongCompleteAction;
import app.audio.handlers.ChooseSongCreateAction;
import app.audio.handlers.ChooseSongFilterSelector;
import app.audio.handlers.ChooseSongForeignAudioCoroutine;
import app.audio.handlers.ChooseSongIntentAction;
import app.audio.handlers.ChooseSongMenuLauncher;
import app.audio.handlers.ChooseSongNameHandler;
import app.audio.handlers.ChooseSongResetAction;
import app.audio.handlers.ChooseSongRunnable;
import app.audio.handlers.ChooseSongScrollListener;
import app.audio.handlers.SongClickHandler;
import app.audio.handlers.SongPositionPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import androidx.core.view.MenuKt;
import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.audio.Utils;

import androidx.navigation.fragment.NavHostFragment;

public final class ChooseSongFragment extends ActivityFragment {
	/**
	 * Set in onCreateView and cleared in onDestroyView, so it holds views only while the
	 * fragment's view exists.
	 */
	public ChooseSongBinding _binding;

	/**
	 * Stored by onCreateOptionsMenu and set back to null after navigation and in onViewCreated;
	 * findMenuItem and the visibility loops skip work while it is null.
	 */
	public Menu optionsMenu;
	public static final int defaultIndex = 0;
	/**
	 * Raw search text; applyFilter trims it before comparing it with the view model's query.
	 */
	public String searchQuery = "";
	/**
	 * Checked by onContextualMenuHidden and applyFilter, which stop the scroll and post their work
	 * instead of running it at once.
	 */
	public boolean isScrolling;
	public ChooseSongAdapter adapter;
	public SongsViewModel vm;
	public int sortState;
	public int lastSelectedPosition;

   /**
    * Returns null once onDestroyView has run, so callers must only use it while the view exists.
    */
   private ChooseSongBinding getBinding() {
	   return _binding;
   }

	@Override
	public void toggleContextualMenu(int resId, Bundle bundle) {
		super.toggleContextualMenu(resId, bundle);
		if (!isAdded()) return;
		try {
			// Any exception from navigation or permission checks is caught below and only printed.
			var navController = NavHostFragment.findNavController(this);
			switch (resId) {
				// Needs no permission, so it navigates straight to the main screen.
				case R.id.destination_main -> navController.navigate(R.id.action_choose_song_to_main,
												new Bundle(),
												null);

				case R.id.destination_creating_audio -> {
					boolean hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

					// Request code 2 maps back to this destination in onPermissionGranted. For
					// example, granting write permission calls
					// toggleContextualMenu(destination_creating_audio) again, which now navigates.
					if (!hasPermission)
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					else navController.navigate(R.id.action_choose_song_to_creating_audio,
							new Bundle(),
							null);
				}
				case R.id.destination_record_voice -> {
					boolean hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

					// Code 4 retries this branch once recording permission is granted.
					if (!hasPermission)
						requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 4);
					else {
						final Bundle args = new Bundle();
						// The record screen gets a flag asking it to refresh its voice paths.
						args.putBoolean("updateVoicePaths", true);
						navController.navigate(R.id.action_choose_song_to_record_voice, args, null);
					}
				}
				case R.id.destination_my_audios -> {
					boolean hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

					// Codes 1 (my audios) and 10 (recordings) both ask for read permission but map
					// back to different destinations.
					if (!hasPermission)
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
					else {
						final Bundle args = new Bundle();
						// Passing false makes the my-audios screen not return to the root.
						args.putBoolean("goBackToRoot", false);
						navController.navigate(R.id.action_choose_song_to_my_audios,
								args,
								null);
					}
				}
				case R.id.destination_my_recordings -> {
					boolean hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
							Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

					if (!hasPermission)
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
					else navController.navigate(R.id.action_choose_song_to_recordings,
							new Bundle(),
							null);

				}
				case R.id.destination_help -> {
					// Help is the only destination that restores the menu icon alpha before it
					// leaves.
					resetIconAlpha();
					navController.navigate(R.id.action_choose_song_to_help,
							new Bundle(),
							null);
				}
			}
			// Cleared even when only a permission request was made, so findMenuItem returns null
			// until the options menu is built again.
			optionsMenu = null;
		} catch (Exception e) { e.printStackTrace(); }
	}

	public void resetIconAlpha() {
		// Only the zoom item and its icon are checked, so every other item below must exist
		// whenever zoom does; 255 is full opacity.
		if (findMenuItem(R.id.action_zoom) == null || findMenuItem(R.id.action_zoom).getIcon() == null)
			return;

		findMenuItem(R.id.action_zoom).getIcon().setAlpha(255);
		findMenuItem(R.id.action_cancel).getIcon().setAlpha(255);
		findMenuItem(R.id.action_ok).getIcon().setAlpha(255);
		findMenuItem(R.id.action_show_voice_markers)
				.getIcon().setAlpha(255);
		findMenuItem(R.id.action_undo).getIcon().setAlpha(255);
		findMenuItem(R.id.action_redo).getIcon().setAlpha(255);
	}

	@Override
	public void onContextualMenuHidden() {
		// While the list scrolls, the scroll is stopped and this runs again once it has.
		if (isScrolling) {
			getBinding().recyclerView.stopScroll();
			getBinding().recyclerView.post(new ChooseSongRunnable(this, 0));
			return;
		}

		// While the activity is busy, the exit dialog is not shown and a toast is placed 64dp
		// below the top edge.
		if (getMainActivity().isBusy()) {
			// Short toast shown near the top of the screen
			Context context = getMainActivity();
			Toast toast = Toast.makeText(context,
					context.getString(R.string.please_wait),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp64));
			toast.show();
			return;
		}
		// Resources are released before the exit confirmation appears, whatever the user then
		// chooses.
		getMainActivity().releaseResources();
		final var exitDialog = new ExitAdDialog();
		exitDialog.messageText = getString(R.string.exit_confirmation);
		exitDialog.okText = getString(R.string.yes);
		exitDialog.cancelText = getString(R.string.no);
		// On yes, the dialog runs ChooseSongResetAction with this fragment.
		exitDialog.okCallback = new ChooseSongResetAction(this);
		exitDialog.show(getMainActivity().getSupportFragmentManager(), "ExitWithAdDialog");
	}

	@Override
	public boolean onContextualItemClicked(MenuItem item) {
		// Ids not listed here still close the drawer and return true, so the click is always
		// consumed.
		switch (item.getItemId()) {
			case R.id.nav_my_audios -> toggleContextualMenu(R.id.destination_my_audios, null);
			case R.id.nav_recordings -> toggleContextualMenu(R.id.destination_my_recordings, null);
			case R.id.nav_help -> toggleContextualMenu(R.id.destination_help, null);
		}
		((DrawerLayout) getMainActivity().findViewById(R.id.drawer_layout)).closeDrawers();
		return true;
	}

	@Override
	public void onPermissionGranted(int request) {
		switch (request) {
			// Each code matches the one passed to requestPermissions for the same destination, so
			// a grant repeats the step that asked for it.
			case 1 -> toggleContextualMenu(R.id.destination_my_audios, null);
			case 2 -> toggleContextualMenu(R.id.destination_creating_audio, null);
			case 3 -> toggleContextualMenu(R.id.destination_choose_song, null);
			case 4 -> toggleContextualMenu(R.id.destination_record_voice, null);
			// Code 6 replays the URI that openSongUri kept in the activity while waiting for
			// permission.
			case 6 -> openSongUri(getMainActivity().pendingUri);
			case 10 -> toggleContextualMenu(R.id.destination_my_recordings, null);

			// Undoes hideActionItems: hides the folder button, shows both FABs, shows every menu
			// item and starts observing songs.
			case 15 -> {
				ViewUtilsKt.hideView(getBinding().audiosFolder);
				getBinding().fabOpenSaf.show();
				getBinding().fabMic.show();
				if (optionsMenu != null)
					for (Iterator<MenuItem> iterator = MenuKt.getChildren(optionsMenu).iterator(); iterator.hasNext();)
						iterator.next().setVisible(true);
				observeSongs();
			}
		}
	}

	@Override
	public void onQueryChanged(CharSequence newText) {
		// The raw text is kept so applyFilter can run again after a scroll stops and still see it.
		searchQuery = newText.toString();
		applyFilter();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only intents that yield a URI lead to an import; others are ignored.
		var uri = Utils.INSTANCE.getUriFromIntent(intent);
		if (uri != null) openSongUri(uri);
	}

	public void openSongUri(Uri uri) {
		boolean hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (!hasPermission) {
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
			// Kept until the permission result arrives
			getMainActivity().pendingUri = uri;
		}
		else {
			// The pending URI is cleared after the import starts, so a later code-6 grant does not
			// import it again.
			getMainActivity().importAudio(uri, new ChooseSongNameHandler(this));
			getMainActivity().pendingUri = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Code 3 is the document picker started in onFabClicked.
				case 3 -> {
					final List<Uri> uris = new ArrayList<>();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						assert data != null;
						// Picked items can arrive as ClipData or as a single data URI, so both are
						// checked, ClipData first.
						if (data.getClipData() != null) {

							final ClipData clipData = data.getClipData();
							assert clipData != null;

							for (int i = 0; i < clipData.getItemCount(); i++)
								uris.add(clipData.getItemAt(i).getUri());

						}
						else if (data.getData() != null) uris.add(data.getData());
					}
					else {
						assert data != null;
						if (data.getData() != null) uris.add(data.getData());
					}

					// Only the first URI is imported; an empty list, as when the result carried no
					// data, imports nothing.
					if (uris.size() > 0) getMainActivity().importAudio(uris.get(0), new ChooseSongNameHandler(this));
				}
			}
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Scoped to this fragment, so the same SongsViewModel and its loaded songs outlive view
		// recreation; it exists before onViewCreated calls observeSongs.
		vm = new ViewModelProvider(this).get(SongsViewModel.class);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		// Stored before the permission check because hideActionItems walks optionsMenu to hide its
		// items.
		optionsMenu = menu;
		inflater.inflate(R.menu.action_bar_choose_song, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		getMainActivity().setupSearchView(searchItem);
		boolean existsPermission = ContextCompat.checkSelfPermission(requireActivity(),
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		if (!existsPermission) hideActionItems();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
						ViewGroup container,
						Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.fr_choose_song, container, false);
		// missingId always names the next view to look up, so when a lookup fails the exception
		// reports that view. For example, if fab_mic is absent, missingId is already R.id.fab_mic
		// when the chain ends.
		int missingId = R.id.audios_folder;
		ImageButton audiosFolder = ViewBindings.findChildViewById(view, R.id.audios_folder);
		if (audiosFolder != null) {
			missingId = R.id.fab_mic;
			FloatingActionButton fabMic = ViewBindings.findChildViewById(view, R.id.fab_mic);
			if (fabMic != null) {
				missingId = R.id.fab_open_saf;
				FloatingActionButton fabOpenSaf = ViewBindings.findChildViewById(view, R.id.fab_open_saf);
				if (fabOpenSaf != null) {
					CoordinatorLayout mainLayout = (CoordinatorLayout) view;
					TextView noAudiosMessage = ViewBindings.findChildViewById(view, R.id.no_audios_message);
					if (noAudiosMessage != null) {
						RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recycler_view);
						if (recyclerView != null) {
							// The root CoordinatorLayout is passed twice, once as the root view
							// and once as the main layout.
							_binding = new ChooseSongBinding(mainLayout, audiosFolder, fabMic, fabOpenSaf,
									mainLayout, noAudiosMessage, recyclerView);
							return mainLayout;
						}
						missingId = R.id.recycler_view;
					}
					else missingId = R.id.no_audios_message;
				}
			}
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding lets the old view tree be collected; getBinding returns null from
		// here on.
		_binding = null;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			getMainActivity().goBack();
		else if (item.getItemId() == R.id.action_filter_songs) {
			FilterSongsDialog dialog = new FilterSongsDialog();
			dialog.setCancelable(true);
			dialog.filterIndex = getMainActivity().filterKind;
			dialog.onFilterChanged = new ChooseSongFilterSelector(this);
			ViewUtilsKt.showDialogFragment(getMainActivity(), dialog, "FilterSongs");
		}
		// Returns true for every item, so no other handler sees any options selection.
		return true;
	}

	/**
	 * Static entry point, given the fragment, for when a foreign audio path is ready.
	 */
	public static void onForeignAudioPathReady(ChooseSongFragment fragment, String path) {
		// Selected and pending items are dropped before the audio is chosen.
		fragment.getMainActivity().removeItems(fragment.getMainActivity().getSelectedItems());
		fragment.getMainActivity().removeItems(fragment.getMainActivity().getPendingItems());
		fragment.getMainActivity().chooseAudio(path);
		// launchWhenStarted holds the coroutine until the fragment's lifecycle is at least
		// STARTED.
		LifecycleOwnerKt.getLifecycleScope(fragment).launchWhenStarted(new ChooseSongForeignAudioCoroutine(fragment, null));
	}

	@Override
	public void onResume() { try {
			super.onResume();
			var onCreateNewAudio = new ChooseSongIntentAction(this);
			switch (getMainActivity().launchMode) {
				case 1000 -> {
					WorkManager workManager = WorkManager.getInstance(getMainActivity());
					var listenableWorkInfoList = workManager.getWorkInfosByTag("AudioCreatorWorker");

					// get() blocks the main thread until WorkManager returns the stored statuses
					// for the tag.
					List<WorkInfo> storedWorkStatuses = listenableWorkInfoList.get();
					// Only the first WorkInfo under the tag is checked; an empty list counts as
					// not running.
					boolean running  = storedWorkStatuses.size() > 0
							&& storedWorkStatuses.get(0).getState() == WorkInfo.State.RUNNING;

					if (running) {
						getMainActivity().setLoading(true);
						toggleContextualMenu(R.id.destination_creating_audio, null);
					}
					else {
						var activity = getMainActivity();
						// When no worker is running, native creation is cancelled, the key_rr
						// preference is cleared, and all tagged work is cancelled before the
						// dialog asks the user.
						JNI.Companion.cancelAudioCreation();
						ViewUtilsKt.putPrefBoolean(activity, "key_rr", false);

						WorkManager cancelWorkManager = WorkManager.getInstance(activity);
						cancelWorkManager.cancelAllWorkByTag("AudioCreatorWorker");

						Integer failMsgId = R.string.incomplete_creation;
						Integer failMsgPrefId = R.string.audio_creation_interrupted;
						var onDeleteSource = new ChooseSongCreateAction(this);
						var onCreateNew = new ChooseSongCompleteAction(this, onCreateNewAudio);

						String title = failMsgId == null ? null
								: activity.getString(failMsgId),
							msg = failMsgPrefId == null ? null : activity.getString(failMsgPrefId);

						var dialog = new MessageDialog();
						dialog.positiveText = activity.getString(R.string.yes);
						dialog.negativeText = activity.getString(R.string.no);
						dialog.titleText = title;
						dialog.messageText = msg;
						// Yes runs ChooseSongCreateAction; no runs ChooseSongCompleteAction, which
						// is given the new-audio action.
						dialog.onPositiveClick = onDeleteSource;
						dialog.onNegativeClick = onCreateNew;
						dialog.show(activity.getSupportFragmentManager(), "ConfirmationDialog");
					}
				}
				case 2000 -> {
					getMainActivity().setLoading(true);
					String savedUri = ViewUtilsKt.getPrefString(getMainActivity(), "cau", null);
					// A saved URI string is parsed and published on MainActivity; without one,
					// creation is reset and the new-audio action runs instead.
					Uri createdUri = savedUri != null ? Uri.parse(savedUri) : null;
					MainActivity.createdAudioUri = createdUri;
					if (createdUri != null) {
						DstAudio.title = ViewUtilsKt.getPrefString(getMainActivity(), "cat", "");
						toggleContextualMenu(R.id.destination_creating_audio, null);
					}
					else {
						getMainActivity().resetAudioCreation();
						onCreateNewAudio.invoke();
					}
				}
				default -> onCreateNewAudio.invoke();
			}

			// A pending action on the activity triggers a UI refresh after every launch-mode
			// branch.
			if (getMainActivity().pendingAction != null)
				getMainActivity().refreshUi();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The flag is cleared before navigating, so the redirect to main happens only once.
		if (getMainActivity().shouldOpenMain) {
			getMainActivity().shouldOpenMain = false;
			toggleContextualMenu(R.id.destination_main, null);
		}
		getMainActivity().showBanner = false;
		getMainActivity().overlayAlpha = 0.5f;
		optionsMenu = null;
		searchQuery = "";
		// The scroll listener is added before the adapter is set.
		getBinding().recyclerView.addOnScrollListener(new ChooseSongScrollListener(this));
		adapter = new ChooseSongAdapter(getBinding().recyclerView);
		adapter.onItemLongClick = new SongPositionPlayer(this);
		adapter.onShowMoreClick = new ChooseSongMenuLauncher(this);
		adapter.onItemClick = new SongClickHandler(this);
		getBinding().recyclerView.setAdapter(adapter);
		getBinding().recyclerView.setHasFixedSize(true);
		getBinding().recyclerView.setLayoutManager(
			new LinearLayoutManager(getMainActivity()));

		// ACTION_OPEN_DOCUMENT needs API 19 (KitKat), so the picker button is hidden below it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			getBinding().fabOpenSaf.hide();
		else getBinding().fabOpenSaf.setOnClickListener(new ClickDispatcher(this,
						2));
		getBinding().fabMic.setOnClickListener(new MultiClickListener(this,
						3));
		boolean hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

		// Without read permission, no songs are loaded and the action items are hidden until a
		// grant restores them.
		if (hasPermission) observeSongs();
		else hideActionItems();
		// The middle navigation drawer group is hidden while this screen is shown.
		getMainActivity().navView.getMenu().setGroupVisible(R.id.nav_middle, false);
	}

	public void applyFilter() {
		if (isScrolling) {
			// While the list scrolls, the reload is posted (ChooseSongRunnable) after the stop.
			getBinding().recyclerView.stopScroll();
			getBinding().recyclerView.post(new ChooseSongRunnable(this, 1));
		}
		else {
			// Trimming means that, for example, " rock " and "rock" are the same query, so
			// changing only spaces causes no reload.
			final String filter = searchQuery.trim();
			if (!Objects.equals(filter, vm.query)) {
				// The wait indicator is shown before the new query is stored and loadSongs runs.
				MainActivity.showPleaseWait(getMainActivity(), null, 3);
				if (Objects.equals(filter, vm.query)) return;
				vm.query = filter;
				vm.loadSongs();
			}
		}

	}

	public void observeSongs() {
		MainActivity.showPleaseWait(getMainActivity(), null, 3);
		// The observer is bound to the view's lifecycle owner, so it is removed when the view is
		// destroyed and added again on the next observeSongs.
		final var songsObserver = new SongListObserver(this, 5);
		// The activity's filter kind is copied to the view model before any load, so the first
		// load uses it.
		vm.filterKind = getMainActivity().filterKind;
		// The LiveData is created, and a load started, only on first use; later calls reuse the
		// songs already loaded.
		if (vm.songs == null) {
			vm.songs = new MutableLiveData<>();
			vm.loadSongs();
		}
		vm.songs.observe(getViewLifecycleOwner(), songsObserver);

		// Clear any query left over from an earlier search
		if (!vm.query.isEmpty()) {
			// Clearing a leftover query starts a second load after any first one begun above.
			if (Objects.equals("", vm.query)) return;
			vm.query = "";
			vm.loadSongs();
		}
	}

	public void hideActionItems() {
		// Shows the folder button with a click dispatcher (code 2) and hides both FABs and all
		// menu items; case 15 in onPermissionGranted undoes each step.
		ViewUtilsKt.showView(getBinding().audiosFolder);
		getBinding().audiosFolder.setOnClickListener(new app.dialog.ClickDispatcher(this,
						2));
		getBinding().fabOpenSaf.hide();
		getBinding().fabMic.hide();
		if (optionsMenu != null)
			for (Iterator<MenuItem> iterator = MenuKt.getChildren(optionsMenu).iterator(); iterator.hasNext();)
				iterator.next().setVisible(false);
	}

	public MenuItem findMenuItem(int menuId) {
		// Null both before the options menu is created and after navigation clears it.
		return optionsMenu != null ? optionsMenu.findItem(menuId) : null;
	}

	public void onFabClicked(int fabId) {
		switch (fabId) {
			case R.id.fab_mic -> toggleContextualMenu(R.id.destination_record_voice, null);
			case R.id.fab_open_saf -> {
				// Playback is paused through the service before the document picker opens.
				getMainActivity().sendServiceAction("action_pause", null, null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Let the user pick a single audio document.
					final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					// Multiple selection is off, yet onActivityResult still reads ClipData and
					// imports the first URI.
					intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("audio/*");

					try {
						startActivityForResult(intent, 3);
					}
					catch (Exception e) {
						e.printStackTrace();
						getMainActivity().onOpenDocumentFailed();
					}
				}
			}
		}
	}

	// Rethrows any throwable, checked ones included, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler does not require
		// checked exceptions to be declared; the return type lets callers write throw
		// sneakyThrow(...) so flow analysis sees the method end.
		throw (T) thrown;
	}
}
