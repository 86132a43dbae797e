/*
 * Drives a voice-recording screen: a MediaRecorder writes microphone audio to an .m4a file chosen
 * in onViewCreated, and a small state machine (-1 idle, then recording, paused, stopped) decides
 * what each button does. onButtonClicked performs each transition and always ends with
 * updateControls, which shows the buttons that fit the new state. startRecording and
 * exportRecording check the storage permission first and are run again through onPermissionGranted
 * once it is granted. Leaving the screen or handling a new intent stops a running take and asks
 * before throwing a stopped one away. onPause halts a running take and onDestroy releases the
 * recorder.
 */
package com.pellania.audiospeedchanger.fragments;

import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import app.audio.AudioTrack2;
import app.audio.Utils;
import app.audio.ViewUtilsKt;

import bindings.RecordVoiceBinding;

import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;

import androidx.core.content.ContextCompat;

import app.dialog.ClickDispatcher;
import app.dialog.RenameAudioDialog;

import androidx.navigation.NavArgsLazy;

import app.audio.handlers.ActivityFragment;
import app.audio.handlers.PublishRecordingCoroutine;
import app.audio.handlers.RecordNameHandler;
import app.audio.handlers.RecordTimer;
import app.audio.handlers.RecordVoiceFragmentArgs;

import java.io.File;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import androidx.viewbinding.ViewBindings;

public final class RecordVoiceFragment extends ActivityFragment {
    /**
     * State codes; state holds one of these, or -1 before the first recording starts. Only
     * STATE_RECORDING is static, but all three are constants.
     */
    public static final int STATE_RECORDING = 0;
    public final int STATE_PAUSED = 1;
    public final int STATE_STOPPED = 2;
    /**
     * Suggested name offered in the rename dialog, set in onViewCreated from the recording
     * counter.
     */
    public String recordingName = "";
    /**
     * Reset to -1 each time a recording starts.
     */
    public int lastShownSecond = -1;
    /**
     * Null until startRecording configures one, and again after a failed start or onDestroy. A
     * stopped recorder stays here until the next start releases it.
     */
    public MediaRecorder recorder;
    /**
     * Target file fixed in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException. Whether it exists is the test for whether a take is on
     * disk.
     */
    public File recordingFile;
    /**
     * Copied from elapsedMillis each time the take pauses or stops, and reset to 0 when a new take
     * starts.
     */
    public long savedMillis;
    public long elapsedMillis;
    /**
     * Running timer, or null while not recording; resume and start each create a new one.
     */
    public RecordTimer recordingTimer;
    public int state = -1;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    public RecordVoiceBinding binding;

    /**
     * Navigation arguments read lazily; exportRecording uses their updateVoicePaths flag.
     */
    public final NavArgsLazy args;

    public RecordVoiceFragment() {

        final class FragmentArgumentsProvider extends Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public final Object invoke() {
                Bundle arguments = RecordVoiceFragment.this.getArguments();
                if (arguments != null) {
                    return arguments;
                } else {
                    throw new IllegalStateException(new StringBuilder("Fragment ").append(RecordVoiceFragment.this)
                            .append(" has null arguments").toString());
                }
            }

            FragmentArgumentsProvider() {
                super(0);
            }
        }

        // The arguments provider runs only when args is first read, and
        // throws IllegalStateException if the fragment was given none.
        this.args = new NavArgsLazy(Reflection.getOrCreateKotlinClass(RecordVoiceFragmentArgs.class), new FragmentArgumentsProvider());
    }

    /**
     * Recording or paused: stop first and stay on the screen, so a later call finds the stopped
     * take. Stopped with a file on disk: ask before discarding. Anything else, such as idle or a
     * stopped take whose file is gone: discard and go back at once.
     */
    @Override
    public final void onContextualMenuHidden() {
        if (state != STATE_RECORDING && state != STATE_PAUSED) {
            if (state == STATE_STOPPED) {
                // Throws if the file was never assigned in onViewCreated.
                if (recordingFile == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                }

                if (recordingFile.exists()) {
                    final class DiscardRecordingAction extends Lambda implements kotlin.jvm.functions.Function0 {
                        @Override
                        public final Object invoke() {
                            RecordVoiceFragment.this.discardAndExit();
                            return kotlin.Unit.INSTANCE;
                        }

                        DiscardRecordingAction() {
                            super(0);
                        }
                    }

                    kotlin.jvm.functions.Function0 callback = new DiscardRecordingAction();
                    ViewUtilsKt.showConfirmationRes(this.getMainActivity(), R.string.discard_recording_quest, callback);
                    return;
                }
            }

            this.discardAndExit();
        } else {
            // Stopping leaves the screen open; the buttons are redrawn for STOPPED by
            // onButtonClicked.
            this.onButtonClicked(R.id.stop_recording);
        }

    }

    // Request code 11 belongs to exporting, 12 to starting a recording
    @Override
    public final void onPermissionGranted(int requestCode) {
        if (requestCode != 11) {
            if (requestCode == 12) {
                this.startRecording();
            }
        } else {
            this.exportRecording();
        }
    }

    /**
     * The intent's audio is imported, but a live take is stopped first. After a successful stop
     * the state is STOPPED, so the check below asks for confirmation before that take is deleted.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        int currentState = state;
        if (currentState == STATE_RECORDING || currentState == STATE_PAUSED) {
            onButtonClicked(R.id.stop_recording);
        }

        final class ImportPickedUriAction extends Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public final Object invoke() {
                // If the intent yields no Uri, nothing is imported and the action returns null,
                // leaving the screen open.
                Uri uri = Utils.INSTANCE.getUriFromIntent(intent);
                kotlin.Unit result = null;
                if (uri != null) {
                    MainActivity activity = RecordVoiceFragment.this.getMainActivity();
                    // After the import, this callback registers the new path and leaves through
                    // discardAndExit.
                    kotlin.jvm.functions.Function1 callback = new SaveRecordingNameAction(RecordVoiceFragment.this);
                    activity.importUri(uri, callback);
                    result = kotlin.Unit.INSTANCE;
                }

                return result;
            }

            ImportPickedUriAction() {
                super(0);
            }
        }

        kotlin.jvm.functions.Function0 action = new ImportPickedUriAction();

        if (state == STATE_STOPPED) {
            if (recordingFile == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
            }

            // Only a take that exists on disk needs confirmation; confirming deletes it and then
            // runs the import.
            if (recordingFile.exists()) {
                final class DeleteRecordingThenRun extends Lambda implements kotlin.jvm.functions.Function0 {
                    @Override
                    public final Object invoke() {
                        File file = RecordVoiceFragment.this.recordingFile;
                        if (file == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                        }

                        if (file.exists()) {
                            file = RecordVoiceFragment.this.recordingFile;
                            if (file == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                            }

                            // Deleted wherever it lives, unlike discardAndExit, which may keep a
                            // take in the recordings directory.
                            file.delete();
                        }

                        action.invoke();
                        return kotlin.Unit.INSTANCE;
                    }

                    DeleteRecordingThenRun() {
                        super(0);
                    }
                }

                kotlin.jvm.functions.Function0 discardThenRun = new DeleteRecordingThenRun();
                ViewUtilsKt.showConfirmationRes(this.getMainActivity(), R.string.discard_recording_quest, discardThenRun);
                return;
            }
        }

        action.invoke();
    }

    /**
     * Always navigates back, removing the take unless it is the published file itself.
     */
    public final void discardAndExit() {
        File recDir = Utils.INSTANCE.getMusicRecordingsDirectory(this.getMainActivity());
        if (recordingFile == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
        }

        boolean outsideRecDir;
        // Nothing is deleted when no take was ever written.
        if (recordingFile.exists()) {
            if (recordingFile == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
            }

            // A take is kept only where it is itself the published file: in the public recordings
            // directory. Under scoped storage publishing copies it, so the take is removed.
            outsideRecDir = !kotlin.jvm.internal.Intrinsics.areEqual(recordingFile.getParentFile(), recDir)
                    || Utils.INSTANCE.requiresScopedStorage();
            if (outsideRecDir) {
                if (recordingFile == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                }

                recordingFile.delete();
            }
        }

        this.getMainActivity().goBack();
    }

    /**
     * Every branch, including unknown ids, falls through to updateControls so the buttons match
     * whatever state results, even when the action failed.
     */
    public final void onButtonClicked(int viewId) {
        switch (viewId) {
            // With a take on disk, the rename dialog opens prefilled with recordingName and hands
            // its result to RecordNameHandler. With none there is nothing to keep, so the screen
            // just goes back.
            case R.id.accept_recording:
                if (recordingFile == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                }

                if (recordingFile.exists()) {
                    RenameAudioDialog renameRecDialog = new RenameAudioDialog();
                    renameRecDialog.setCancelable(true);
                    renameRecDialog.setNewName(recordingName);
                    renameRecDialog.renameButtonText = this.getString(R.string.ok);
                    renameRecDialog.onRename = new RecordNameHandler(this);
                    renameRecDialog.show(this.getMainActivity().getSupportFragmentManager(), "RecordingName");
                } else {
                    this.getMainActivity().goBack();
                }
                break;
            // Does nothing without a recorder. On API 24 and up the recorder pauses and the state
            // becomes PAUSED.
            case R.id.pause_recording: {
                MediaRecorder activeRecorder = recorder;
                if (activeRecorder != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            activeRecorder.pause();
                            // Elapsed time is saved before the timer is cancelled and dropped;
                            // resume starts a new timer.
                            savedMillis = elapsedMillis;
                            CountDownTimer timer = recordingTimer;
                            if (timer != null) {
                                timer.cancel();
                                recordingTimer = null;
                            }

                            state = STATE_PAUSED;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Ends the case here so the stop below never runs after a pause on API 24
                        // and up.
                        break;
                    }

                    // Before API 24 a recorder cannot pause, so the recording is stopped instead
                    try {
                        activeRecorder.stop();
                        savedMillis = elapsedMillis;
                        CountDownTimer timer = recordingTimer;
                        if (timer != null) {
                            timer.cancel();
                            recordingTimer = null;
                        }

                        // A stopped recorder cannot be resumed, so this fallback leads to STOPPED,
                        // not PAUSED.
                        state = STATE_STOPPED;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;
            }
            // Plays the take through the activity's player as an m4a track; with no file on disk
            // the button does nothing.
            case R.id.play_recording:
                if (recordingFile == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                }

                if (recordingFile.exists()) {
                    if (recordingFile == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
                    }

                    String absolutePath = recordingFile.getAbsolutePath();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(absolutePath, "recordingFile.absolutePath");
                    AudioTrack2 audio = new AudioTrack2("", "m4a", absolutePath, -1L, true);
                    this.getMainActivity().playAudio(audio, true);
                }
                break;
            // Below API 24 nothing happens. checkNotNull throws NullPointerException when no
            // recorder exists.
            case R.id.resume_recording:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MediaRecorder activeRecorder = this.recorder;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(activeRecorder);
                    activeRecorder.resume();
                    this.recordingTimer = new RecordTimer(this);
                    // A fresh timer replaces the one cancelled on pause; savedMillis still holds
                    // the time recorded before the pause.
                    this.recordingTimer.start();
                    this.state = this.STATE_RECORDING;
                }
                break;
            case R.id.start_recording:
                this.startRecording();
                break;
            // A missing recorder makes checkNotNull throw; like a failing stop, that is caught and
            // printed, with the state unchanged. The stopped recorder is kept, and
            // configureRecorder or onDestroy releases it.
            case R.id.stop_recording:
                try {
                    MediaRecorder activeRecorder = recorder;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(activeRecorder);
                    activeRecorder.stop();
                    savedMillis = elapsedMillis;
                    CountDownTimer timer = recordingTimer;
                    if (timer != null) {
                        timer.cancel();
                        recordingTimer = null;
                    }

                    state = STATE_STOPPED;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            default:
                break;
        }

        this.updateControls();
    }

    /**
     * Needs write permission. Without it, the request (code 11) is made and nothing else happens,
     * and onPermissionGranted calls this again once granted. With it, a wait dialog is shown and
     * PublishRecordingCoroutine runs in the lifecycle scope, handing the resulting Uri to the
     * callback below.
     */
    public final void exportRecording() {
        int permission = ContextCompat.checkSelfPermission(this.requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        int granted;
        if (permission == PackageManager.PERMISSION_GRANTED) {
            granted = 1;
        } else {
            this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
            granted = 0;
        }

        if (granted != 0) {
            MainActivity.showPleaseWait(this.getMainActivity(), null, 3);

            final class ExportRecordingAction extends Lambda implements kotlin.jvm.functions.Function1 {
                @Override
                public final Object invoke(Object o) {
                    Uri uri = (Uri) o;
                    MainActivity activity = RecordVoiceFragment.this.getMainActivity();
                    activity.closePleaseWait(false);
                    // With updateVoicePaths set, the published Uri is imported, and
                    // SaveImportedNameAction then registers it and leaves. Without it, the screen
                    // leaves at once.
                    if (((RecordVoiceFragmentArgs) RecordVoiceFragment.this.args.getValue()).updateVoicePaths) {
                        RecordVoiceFragment.this.getMainActivity().importUri(uri, new SaveImportedNameAction(RecordVoiceFragment.this));
                    } else {
                        RecordVoiceFragment.this.discardAndExit();
                    }

                    return kotlin.Unit.INSTANCE;
                }

                ExportRecordingAction() {
                    super(1);
                }
            }

            ExportRecordingAction action = new ExportRecordingAction();
            // The lifecycle scope cancels the job when the fragment's lifecycle is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PublishRecordingCoroutine(this, action, null));
        }

    }

    /**
     * Releases any previous recorder and deletes any file at the target path, so starting again
     * overwrites the earlier take. It then builds a new recorder aimed at that same path.
     */
    public final void configureRecorder() {
        MediaRecorder mediaRecorder;
        if (recorder != null) {
            mediaRecorder = recorder;
            kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
            mediaRecorder.release();
            recorder = null;
        }

        if (recordingFile == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
        }

        if (recordingFile.exists()) {
            if (recordingFile == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
            }

            recordingFile.delete();
        }

        // Microphone input, AAC in an MPEG-4 container, mono at 44.1 kHz and 128 kbps
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and its
        // settings, then the output file, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder = recorder;
        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder = recorder;
        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder = recorder;
        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder = recorder;
        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder = recorder;
        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
        mediaRecorder.setAudioEncodingBitRate(128000);
        mediaRecorder = recorder;
        kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
        if (recordingFile == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recordingFile");
        }

        mediaRecorder.setOutputFile(recordingFile.getAbsolutePath());
    }

    /**
     * Permission code 12 makes onPermissionGranted call this again once granted.
     * configureRecorder, prepare and start must run in that order. Only after start succeeds are
     * the counters reset, a new timer started and the state set to RECORDING.
     */
    public final void startRecording() {
        int permission = ContextCompat.checkSelfPermission(this.requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean granted = true;
        if (permission != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 12);
            granted = false;
        }

        if (granted) {
            try {
                this.configureRecorder();
                MediaRecorder mediaRecorder = this.recorder;
                kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
                mediaRecorder.prepare();
                mediaRecorder = this.recorder;
                kotlin.jvm.internal.Intrinsics.checkNotNull(mediaRecorder);
                mediaRecorder.start();
                this.savedMillis = 0L;
                this.lastShownSecond = -1;
                this.recordingTimer = new RecordTimer(this);
                this.recordingTimer.start();
                this.state = this.STATE_RECORDING;
            } catch (Exception exception) {
                // The state is not changed on this path.
                exception.printStackTrace();
                // The recorder that failed is released, and the user is told.
                if (this.recorder != null) {
                    this.recorder.release();
                    this.recorder = null;
                }
                Toast.makeText(this.getMainActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Looks up the eight required children in a fixed order, and id always names the one being
     * looked up, so a missing view is reported by name. For example, if play_recording is absent,
     * id is play_recording when the lookups stop, and the exception reads "Missing required view
     * with ID: " followed by its resource name.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.fr_record_voice, container, false);
        int id = R.id.accept_recording;
        ImageButton acceptRecording = ViewBindings.findChildViewById(root, R.id.accept_recording);
        if (acceptRecording != null) {
            id = R.id.pause_recording;
            ImageButton pauseRecording = ViewBindings.findChildViewById(root, R.id.pause_recording);
            if (pauseRecording != null) {
                id = R.id.play_recording;
                ImageButton playRecording = ViewBindings.findChildViewById(root, R.id.play_recording);
                if (playRecording != null) {
                    id = R.id.recorded_time;
                    TextView recordedTime = ViewBindings.findChildViewById(root, R.id.recorded_time);
                    if (recordedTime != null) {
                        id = R.id.recorded_time_container;
                        LinearLayout recordedTimeContainer = ViewBindings.findChildViewById(root, R.id.recorded_time_container);
                        if (recordedTimeContainer != null) {
                            id = R.id.resume_recording;
                            ImageButton resumeRecording = ViewBindings.findChildViewById(root, R.id.resume_recording);
                            if (resumeRecording != null) {
                                id = R.id.start_recording;
                                ImageButton startRecording = ViewBindings.findChildViewById(root, R.id.start_recording);
                                if (startRecording != null) {
                                    id = R.id.stop_recording;
                                    ImageButton stopRecording = ViewBindings.findChildViewById(root, R.id.stop_recording);
                                    if (stopRecording != null) {
                                        // The layout's root must be a LinearLayout; the cast
                                        // throws otherwise.
                                        LinearLayout rootLayout = (LinearLayout) root;
                                        this.binding = new RecordVoiceBinding(rootLayout, acceptRecording, pauseRecording,
                                                playRecording, recordedTime, recordedTimeContainer, resumeRecording,
                                                startRecording, stopRecording);
                                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rootLayout, "binding.root");
                                        return rootLayout;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null.
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }

    /**
     * The recorder's native resources are released with the screen.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // updateControls reads binding without a null check, so it must not run after this until
        // the view is created again.
        this.binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only a running take is paused, or stopped below API 24; paused and stopped takes are
        // left alone.
        int currentState = state;
        int recordingState = STATE_RECORDING;
        if (currentState == recordingState) {
            onButtonClicked(R.id.pause_recording);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the buttons for the current state when the screen returns.
        updateControls();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // One listener instance serves all six buttons.
        ClickDispatcher listener = new ClickDispatcher(this, 3);
        binding.acceptRecording.setOnClickListener(listener);
        binding.playRecording.setOnClickListener(listener);
        binding.stopRecording.setOnClickListener(listener);
        binding.startRecording.setOnClickListener(listener);
        binding.resumeRecording.setOnClickListener(listener);
        binding.pauseRecording.setOnClickListener(listener);
        // nRec defaults to 1 and is only read here. With nRec 4, the display name is the recording
        // string followed by " 4", and the file base name is recording_4.
        int nRecordings = ViewUtilsKt.getPrefInt(this.getMainActivity(), "nRec", 1);
        this.recordingName = this.getString(R.string.recording) + " " + nRecordings;
        String baseName = "recording_" + nRecordings;
        Utils utils = Utils.INSTANCE;
        File recDir = utils.getMusicRecordingsDirectory(this.getMainActivity());
        String absolutePath = recDir.getAbsolutePath();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(absolutePath, "recDir.absolutePath");
        // The returned name, with the .m4a extension, is resolved inside recDir to form the target
        // file.
        String fileName = utils.buildUniqueFilePath(absolutePath, baseName, ".m4a");
        this.recordingFile = new File(recDir, fileName);
        this.updateControls();
    }

    /**
     * Shows and hides buttons for the current state. STOPPED: accept, play and start. RECORDING:
     * stop, plus pause on API 24 and up. PAUSED: stop and resume. Any other value, including -1:
     * start only.
     */
    public final void updateControls() {
        int currentState = this.state;
        // binding must be set, so this runs only while the view exists.
        RecordVoiceBinding controls = this.binding;
        if (currentState == this.STATE_STOPPED) {
            ImageButton button = controls.acceptRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.acceptRecording");
            ViewUtilsKt.showView(button);
            button = controls.playRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.playRecording");
            ViewUtilsKt.showView(button);
            button = controls.stopRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.stopRecording");
            ViewUtilsKt.hideView(button);
            button = controls.startRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.startRecording");
            ViewUtilsKt.showView(button);
            button = controls.resumeRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.resumeRecording");
            ViewUtilsKt.hideView(button);
            button = controls.pauseRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.pauseRecording");
            ViewUtilsKt.hideView(button);
            // STOPPED uses the same text color and off background as the idle state.
            controls.recordedTime.setTextColor(-5592406);
            controls.recordedTimeContainer.setBackgroundResource(R.drawable.selector_record_circle_off);
        } else if (currentState == STATE_RECORDING) {
            ImageButton button = controls.acceptRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.acceptRecording");
            ViewUtilsKt.hideView(button);
            button = controls.stopRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.stopRecording");
            ViewUtilsKt.showView(button);
            button = controls.playRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.playRecording");
            ViewUtilsKt.hideView(button);
            button = controls.startRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.startRecording");
            ViewUtilsKt.hideView(button);
            button = controls.resumeRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.resumeRecording");
            ViewUtilsKt.hideView(button);
            // Pausing is only offered where the recorder supports it
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                button = controls.pauseRecording;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.pauseRecording");
                ViewUtilsKt.showView(button);
            } else {
                button = controls.pauseRecording;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.pauseRecording");
                ViewUtilsKt.hideView(button);
            }

            // Only RECORDING uses this text color and the on background.
            controls.recordedTime.setTextColor(-1118482);
            controls.recordedTimeContainer.setBackgroundResource(R.drawable.selector_record_circle_on);
        } else if (currentState == STATE_PAUSED) {
            ImageButton button = controls.acceptRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.acceptRecording");
            ViewUtilsKt.hideView(button);
            button = controls.stopRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.stopRecording");
            ViewUtilsKt.showView(button);
            button = controls.playRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.playRecording");
            ViewUtilsKt.hideView(button);
            button = controls.startRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.startRecording");
            ViewUtilsKt.hideView(button);
            button = controls.resumeRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.resumeRecording");
            ViewUtilsKt.showView(button);
            button = controls.pauseRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.pauseRecording");
            ViewUtilsKt.hideView(button);
        } else {
            ImageButton button = controls.acceptRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.acceptRecording");
            ViewUtilsKt.hideView(button);
            button = controls.playRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.playRecording");
            ViewUtilsKt.hideView(button);
            button = controls.stopRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.stopRecording");
            ViewUtilsKt.hideView(button);
            button = controls.startRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.startRecording");
            ViewUtilsKt.showView(button);
            button = controls.resumeRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.resumeRecording");
            ViewUtilsKt.hideView(button);
            button = controls.pauseRecording;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(button, "binding.pauseRecording");
            ViewUtilsKt.hideView(button);
            controls.recordedTime.setTextColor(-5592406);
            controls.recordedTimeContainer.setBackgroundResource(R.drawable.selector_record_circle_off);
        }
    }
}
