/*
 * Runs the screen shown while an audio is being created, and afterwards the result screen for the
 * created file. onCreateView binds the layout, and onViewCreated wires five buttons to one
 * listener. When the activity's launchMode is 2000, onViewCreated restores the last result from
 * preferences and shows it; otherwise it starts creation through a Boolean callback, either
 * directly or after a setup coroutine. State is shared through static fields:
 * MainActivity.createdAudioUri, DstAudio.title, AudioCreatorWorker.creatingScreenShown and
 * cancelRequested, plus the "rs" preference. Read-permission requests use code 1 (navigate to my
 * audios) and code 13 (refresh panels), and onPermissionGranted routes the grant back to the call
 * that asked.
 */
package com.pellania.audiospeedchanger.fragments;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import bindings.CreatingAudioBinding;

import com.pellania.audiospeedchanger.AudioCreatorWorker;
import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;

import app.audio.ActionClickListener;
import app.audio.AudioTrack2;
import app.audio.ViewUtilsKt;

import app.dialog.MessageDialog;

import app.audio.handlers.ActivityFragment;
import app.audio.handlers.CreatingAudioProgressReceiver;
import app.audio.handlers.StartCreationCoroutine;
import app.audio.handlers.StartCreationSetupCoroutine;

import kotlin.jvm.internal.Intrinsics;

import output.DstAudio;

import tasks.ShowDialogRunnable;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.navigation.fragment.NavHostFragment;

/**
 * A fragment whose view switches from a creating panel with a progress bar to a completed panel
 * that labels the result as mp3 or m4a.
 */
public final class CreatingAudioFragment extends ActivityFragment {
    public static final int REQUEST_CODE_NONE = 0;
    /**
     * When true, onResume calls goBack on the activity instead of refreshing the toolbar.
     */
    public boolean pendingResume;
    /**
     * Non-null only while registered with LocalBroadcastManager: the start callback sets it and
     * unregisterProgressReceiver clears it.
     */
    public CreatingAudioProgressReceiver receiver;
    /**
     * Set in onCreateView and nulled in onDestroyView; each method that reads it calls
     * checkNotNull first, so using it outside the view's lifetime throws.
     */
    public CreatingAudioBinding binding;
    /**
     * Starts at -1 in the constructor and is reset to -1 whenever creation starts.
     */
    public int pendingState;

    public CreatingAudioFragment() {
        this.pendingState =-1;
    }

    // True unless the first audio creation work item is currently running
    public static final boolean isCreationIdle(CreatingAudioFragment fragment) {
        // Any failure from WorkManager or the future is passed to rethrow rather than wrapped.
        try {
            WorkManager workManager = WorkManager.getInstance(fragment.getMainActivity());
            workManager.getClass();
            // The query is by the worker tag, so it returns every work item carrying that tag.
            var future = workManager.getWorkInfosByTag("AudioCreatorWorker");
            Intrinsics.checkNotNullExpressionValue(future, "getInstance(activity)\n  …g(K.AUDIO_CREATOR_WORKER)");
            // Only the first WorkInfo in the list is checked, and get() blocks until the list is
            // ready. An empty list counts as idle. For example, the list [ENQUEUED, RUNNING]
            // returns true, because the first item is not RUNNING.
            return !(future.get().size() > 0 && future.get().get(0).getState() == WorkInfo.State.RUNNING);
        } catch (Throwable thrown) {
            // The original exception type reaches the caller, for example InterruptedException or
            // ExecutionException from get(), even though the method declares no throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Unregisters only if a receiver is held, then nulls the field. A second call does nothing,
     * and the start callback's null check will then register a fresh receiver.
     */
    public static final void unregisterProgressReceiver(CreatingAudioFragment fragment) {
        if (fragment.receiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getMainActivity().getApplicationContext());
            CreatingAudioProgressReceiver progressReceiver = fragment.receiver;
            Intrinsics.checkNotNull(progressReceiver);
            broadcastManager.unregisterReceiver(progressReceiver);
            fragment.receiver = null;
        }
    }

    /**
     * Only the my-audios destination gets extra handling after the super call. Without read
     * permission it requests code 1 and does not navigate; onPermissionGranted(1) then calls this
     * method again to finish the navigation.
     */
    @Override
    public final void toggleContextualMenu(int resId, Bundle bundle) {
        super.toggleContextualMenu(resId, bundle);
        if (R.id.destination_my_audios == resId) {
            try {
                boolean granted = false;
                if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } else {
                    granted = true;
                }
                if (granted) {
                    NavController navController = NavHostFragment.findNavController(this);
                    Bundle bundle2 = new Bundle();
                    // Tells the my-audios destination to return to the root when going back.
                    bundle2.putBoolean("goBackToRoot", true);
                    navController.navigate(R.id.action_creating_to_my_audios, bundle2, null);
                }
            } catch (Exception e) {
                // Navigation and permission failures are printed and swallowed, so the screen
                // stays where it is.
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing "rs" preference reads as 3000, so the cancel dialog is offered only after creation
     * has marked the value 1000.
     */
    @Override
    public final void onContextualMenuHidden() {
        try {
            Context applicationContext = getMainActivity().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "activity.applicationContext");
            // "rs" is 1000 while an audio creation has been started
            if (ViewUtilsKt.getPrefInt(applicationContext, "rs", 3000) == 1000) {
                showCancelDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes whatever asked for read permission: code 1 retries the my-audios navigation and code
     * 13 retries refreshPanels. Other codes are ignored.
     */
    @Override
    public final void onPermissionGranted(int requestCode) {
        if (requestCode == 1) {
            toggleContextualMenu(R.id.destination_my_audios, null);
        } else if (requestCode == 13) {
            refreshPanels();
        }
    }

    /**
     * Intents arriving while this screen is shown are not handled; the user only sees a short
     * please-wait toast.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context mainActivity = getMainActivity();
        Toast text = Toast.makeText(mainActivity, mainActivity.getString(R.string.please_wait), Toast.LENGTH_SHORT);
        // Places the toast at the top, pushed down by the dp64 dimension.
        text.setGravity(Gravity.TOP, 0, mainActivity.getResources().getDimensionPixelOffset(R.dimen.dp64));
        text.show();
    }

    /**
     * Stores the URI in the static MainActivity.createdAudioUri, which may be null (as
     * onViewCreated can pass), then locks the UI into result mode and redraws the panels.
     */
    public final void setAudioUri(Uri audioUri) {
        MainActivity.createdAudioUri = audioUri;
        MainActivity mainActivity = getMainActivity();
        DrawerLayout drawer = mainActivity.drawer;
        if (drawer != null) {
            // The lock mode keeps the drawer closed and locked so it cannot be opened from the
            // result screen.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ActionBar actionBar = mainActivity.getSupportActionBar();
            if (actionBar != null) {
                // Hides the up arrow, so the result screen shows no back affordance in the
                // toolbar.
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            refreshPanels();
            return;
        }
        // A null drawer means the activity has not set it up yet; this throws instead of
        // refreshing.
        Intrinsics.throwUninitializedPropertyAccessException("drawer");
        throw null;
    }

    /**
     * Shows the result for MainActivity.createdAudioUri. Without read permission it hides the
     * creating panel and requests code 13, and the grant calls this again.
     */
    public final void refreshPanels() {
        boolean granted;
        if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 13);
            granted = false;
        }
        if (!granted) {
            CreatingAudioBinding creatingAudioBinding = this.binding;
            Intrinsics.checkNotNull(creatingAudioBinding);
            LinearLayout linearLayout = creatingAudioBinding.creatingPanel;
            Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.creatingPanel");
            ViewUtilsKt.hideView(linearLayout);
            return;
        }
        MainActivity mainActivity = getMainActivity();
        Uri uri = MainActivity.createdAudioUri;
        // The URI is resolved to an audio only when it exists, so a null URI yields a null audio
        // without a lookup.
        AudioTrack2 audio = uri != null ? mainActivity.getAudioFromUri(uri) : null;
        // If the created audio can no longer be resolved, the saved "cau" URI is cleared so it is
        // not restored again, and the user is sent to my audios. Without a URI the result panel
        // shows with no extension; onViewCreated hides play and share.
        if (uri != null && audio == null) {
            ViewUtilsKt.putPrefString(getMainActivity(), "cau", null);
            toggleContextualMenu(R.id.destination_my_audios, null);
            return;
        }
        // The check is case-sensitive on the path's ending, and anything not ending in "mp3" is
        // labelled m4a. For example, "/a/song.mp3" gives "mp3", while "/a/song.MP3" and
        // "/a/song.wav" both give "m4a". A null audio gives "".
        String extension = audio == null ? "" : StringsKt.endsWith(audio.path, "mp3", false) ? "mp3" : "m4a";
        CreatingAudioBinding creatingAudioBinding2 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding2);
        creatingAudioBinding2.extension.setText(extension);
        // An empty extension also falls to the m4a background, because only an exact "mp3" picks
        // the mp3 one.
        if (Intrinsics.areEqual(extension, "mp3")) {
            CreatingAudioBinding creatingAudioBinding3 = this.binding;
            Intrinsics.checkNotNull(creatingAudioBinding3);
            creatingAudioBinding3.butPlayAudio.setBackgroundResource(R.drawable.selector_mp3_bg);
        } else {
            CreatingAudioBinding creatingAudioBinding4 = this.binding;
            Intrinsics.checkNotNull(creatingAudioBinding4);
            creatingAudioBinding4.butPlayAudio.setBackgroundResource(R.drawable.selector_m4a_bg);
        }
        CreatingAudioBinding creatingAudioBinding5 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding5);
        LinearLayout linearLayout2 = creatingAudioBinding5.creatingPanel;
        Intrinsics.checkNotNullExpressionValue(linearLayout2, "binding.creatingPanel");
        // The creating panel is hidden before the completed panel fades in, so only one of the two
        // is visible at the end.
        ViewUtilsKt.hideView(linearLayout2);
        CreatingAudioBinding creatingAudioBinding6 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding6);
        LinearLayout linearLayout3 = creatingAudioBinding6.completedPanel;
        Intrinsics.checkNotNullExpressionValue(linearLayout3, "binding.completedPanel");
        ViewUtilsKt.fadeInShow(linearLayout3);
    }

    /**
     * Each required child is looked up in turn, and i tracks the id being checked. The first
     * missing view stops the chain, and its resource name appears in the exception.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fr_creating_audio, container, false);
        int i = R.id.bar;
        ProgressBar progressBar = ViewBindings.findChildViewById(inflate, R.id.bar);
        if (progressBar != null) {
            i = R.id.but_continue;
            Button button = ViewBindings.findChildViewById(inflate, R.id.but_continue);
            if (button != null) {
                i = R.id.but_play_audio;
                ImageButton imageButton = ViewBindings.findChildViewById(inflate, R.id.but_play_audio);
                if (imageButton != null) {
                    i = R.id.but_play_audio_2;
                    ImageButton imageButton2 = ViewBindings.findChildViewById(inflate, R.id.but_play_audio_2);
                    if (imageButton2 != null) {
                        i = R.id.but_share_audio;
                        ImageButton imageButton3 = ViewBindings.findChildViewById(inflate, R.id.but_share_audio);
                        if (imageButton3 != null) {
                            i = R.id.cancel_creation;
                            Button button2 = ViewBindings.findChildViewById(inflate, R.id.cancel_creation);
                            if (button2 != null) {
                                i = R.id.completed_panel;
                                LinearLayout linearLayout = ViewBindings.findChildViewById(inflate, R.id.completed_panel);
                                if (linearLayout != null) {
                                    i = R.id.creating_panel;
                                    LinearLayout linearLayout2 = ViewBindings.findChildViewById(inflate, R.id.creating_panel);
                                    if (linearLayout2 != null) {
                                        i = R.id.extension;
                                        TextView textView = ViewBindings.findChildViewById(inflate, R.id.extension);
                                        if (textView != null) {
                                            i = R.id.left_text;
                                            TextView textView2 = ViewBindings.findChildViewById(inflate, R.id.left_text);
                                            if (textView2 != null) {
                                                // The layout root must be a ScrollView, or this cast
                                                // throws; it also becomes the binding's main layout.
                                                ScrollView scrollView = (ScrollView) inflate;
                                                i = R.id.top_text;
                                                // top_text must exist, but it is only checked and
                                                // not kept in the binding.
                                                if (ViewBindings.findChildViewById(inflate, R.id.top_text) != null) {
                                                    this.binding = new CreatingAudioBinding(progressBar, button, imageButton, imageButton2, imageButton3, button2, linearLayout, linearLayout2, textView, textView2, scrollView);
                                                    Intrinsics.checkNotNullExpressionValue(scrollView, "binding.mainLayout");
                                                    return scrollView;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; i still holds that view's id.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the view references once the view is destroyed; later binding reads would fail
        // their null checks.
        this.binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // AudioCreatorWorker.creatingScreenShown mirrors whether this fragment is resumed.
        AudioCreatorWorker.creatingScreenShown = false;
    }

    /**
     * Marks the screen as shown for the worker before deciding whether to leave or refresh the
     * toolbar.
     */
    @Override
    public final void onResume() {
        super.onResume();

        AudioCreatorWorker.creatingScreenShown = true;
        if (this.pendingResume) {
            getMainActivity().goBack();
        } else {
            getMainActivity().refreshToolbar();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        CreatingAudioBinding creatingAudioBinding = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding);
        // The progress bar runs from 0 to 100.
        creatingAudioBinding.bar.setMax(100);
        // A single listener instance serves all five buttons below.
        ActionClickListener actionClickListener = new ActionClickListener(this, 3);
        CreatingAudioBinding creatingAudioBinding2 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding2);
        creatingAudioBinding2.butPlayAudio.setOnClickListener(actionClickListener);
        CreatingAudioBinding creatingAudioBinding3 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding3);
        creatingAudioBinding3.butPlayAudio2.setOnClickListener(actionClickListener);
        CreatingAudioBinding creatingAudioBinding4 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding4);
        creatingAudioBinding4.butShareAudio.setOnClickListener(actionClickListener);
        CreatingAudioBinding creatingAudioBinding5 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding5);
        creatingAudioBinding5.cancelCreation.setOnClickListener(actionClickListener);
        CreatingAudioBinding creatingAudioBinding6 = this.binding;
        Intrinsics.checkNotNull(creatingAudioBinding6);
        creatingAudioBinding6.butContinue.setOnClickListener(actionClickListener);
        // Launch mode 2000 shows an existing result and starts no creation.
        if (getMainActivity().launchMode == 2000) {
            // Restores the result only when the in-memory URI is null. A missing "cau" preference
            // leaves the URI null, and a missing "cat" preference gives an empty title.
            if (MainActivity.createdAudioUri == null) {
                String prefString = ViewUtilsKt.getPrefString(getMainActivity(), "cau", null);
                MainActivity.createdAudioUri = prefString != null ? Uri.parse(prefString) : null;
                String prefString2 = ViewUtilsKt.getPrefString(getMainActivity(), "cat", "");
                Intrinsics.checkNotNull(prefString2);
                DstAudio.title = prefString2;
            }
            // Runs even when the URI is still null, so the drawer is locked and the panels refresh
            // in either case.
            setAudioUri(MainActivity.createdAudioUri);
            if (MainActivity.createdAudioUri == null) {
                CreatingAudioBinding creatingAudioBinding7 = this.binding;
                Intrinsics.checkNotNull(creatingAudioBinding7);
                ImageButton imageButton = creatingAudioBinding7.butPlayAudio;
                Intrinsics.checkNotNullExpressionValue(imageButton, "binding.butPlayAudio");
                ViewUtilsKt.hideView(imageButton);
                CreatingAudioBinding creatingAudioBinding8 = this.binding;
                Intrinsics.checkNotNull(creatingAudioBinding8);
                ImageButton imageButton2 = creatingAudioBinding8.butShareAudio;
                Intrinsics.checkNotNullExpressionValue(imageButton2, "binding.butShareAudio");
                ViewUtilsKt.hideView(imageButton2);
            }
        } else {
            // Receives a Boolean from the caller. True starts creation: it sets the title, stores
            // 1000 in "rs", resets pendingState, registers the progress receiver once, and
            // launches StartCreationCoroutine. False instead launches CreatingAudioCoroutine once
            // the lifecycle is at least started.
            final class StartCreationCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                @Override
                public final Object invoke(Object obj) {
                    if ((Boolean) obj) {
                        CreatingAudioFragment.this.getMainActivity().setTitle(DstAudio.title);
                        CreatingAudioFragment fragment = CreatingAudioFragment.this;
                        // 1000 is the value onContextualMenuHidden checks before offering to
                        // cancel.
                        ViewUtilsKt.putPrefInt(fragment.getMainActivity(), "rs", 1000);
                        fragment.pendingState = -1;

                        // The null check keeps the callback from registering a second receiver if
                        // it runs again.
                        if (fragment.receiver == null) {
                            fragment.receiver = new CreatingAudioProgressReceiver(fragment);
                            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(fragment.getMainActivity().getApplicationContext());
                            CreatingAudioProgressReceiver creatingAudioProgressReceiver = fragment.receiver;
                            Intrinsics.checkNotNull(creatingAudioProgressReceiver);
                            // The receiver gets only local broadcasts with this action, and it is
                            // registered before the creation coroutine launches.
                            broadcastManager.registerReceiver(creatingAudioProgressReceiver, new IntentFilter("com.pellania.audiospeedchanger.int_from_creator"));
                        }
                        // Launched in the fragment's lifecycle scope, so the coroutine is
                        // cancelled when that lifecycle is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartCreationCoroutine(fragment));
                    } else {
                        // launchWhenStarted holds the coroutine until the fragment is at least
                        // started.
                        LifecycleOwnerKt.getLifecycleScope(CreatingAudioFragment.this).launchWhenStarted(new CreatingAudioCoroutine(CreatingAudioFragment.this, null));
                    }
                    return kotlin.Unit.INSTANCE;
                }

                public StartCreationCallback() {
                    super(1);
                }
            }

            StartCreationCallback startCreationCallback = new StartCreationCallback();
            // With no source audio or an empty selection, a please-wait indicator is shown and the
            // setup coroutine runs first, receiving the callback. Otherwise the indicator is
            // hidden and creation starts at once with true.
            if (getMainActivity().sourceAudio == null || getMainActivity().getSelectedAudios().isEmpty()) {
                MainActivity.showPleaseWait(getMainActivity(), null, 3);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartCreationSetupCoroutine(this, startCreationCallback));
            } else {
                getMainActivity().hidePleaseWait();
                startCreationCallback.invoke(Boolean.TRUE);
            }
        }
        // Runs on both paths; in launch mode 2000 the title comes from the restored "cat" value.
        getMainActivity().setTitle(DstAudio.title);
    }

    /**
     * cancelRequested stays true while the dialog is up. Confirming cancels the creation and
     * dismissing clears the flag. "No" has no extra action.
     */
    public final void showCancelDialog() {
        // The flag is raised before the dialog appears and stays raised until confirm or dismiss
        // clears it.
        AudioCreatorWorker.cancelRequested = true;
        Activity mainActivity = getMainActivity();
        String string = getString(R.string.cancel_audio_creation);
        String string2 = getString(R.string.yes);
        String string3 = getString(R.string.no);
        final class CancelCreationAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public final Object invoke() {
                AudioCreatorWorker.cancelRequested = false;
                // Cancels through the native layer and then hides any please-wait indicator.
                JNI.Companion.cancelAudioCreation();
                CreatingAudioFragment.this.getMainActivity().hidePleaseWait();
                return kotlin.Unit.INSTANCE;
            }

            public CancelCreationAction() {
                super(0);
            }
        }
        CancelCreationAction cancelCreationAction = new CancelCreationAction();
        ResetCancelFlagAction resetCancelFlagAction = ResetCancelFlagAction.INSTANCE;
        MessageDialog messageDialog = new MessageDialog();
        // A cancelable dialog can also be closed with back or an outside tap, which runs
        // onDismissed and clears the flag.
        messageDialog.setCancelable(true);
        messageDialog.titleText = "";
        messageDialog.messageText = string;
        messageDialog.positiveText = string2;
        messageDialog.negativeText = string3;
        messageDialog.onPositiveClick = cancelCreationAction;
        messageDialog.onNegativeClick = null;
        messageDialog.onDismissed = resetCancelFlagAction;
        // Posted to the UI thread, so this method can be called from other threads.
        mainActivity.runOnUiThread(new ShowDialogRunnable(messageDialog, mainActivity, 3));
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown unchanged. At the
        // call site T is inferred as RuntimeException, so no throws clause is needed, and the
        // RuntimeException return type lets the caller write throw.
        throw (T) thrown;
    }
}
