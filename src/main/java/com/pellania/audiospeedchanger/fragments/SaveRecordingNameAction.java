/*
 * Callback given the path of an imported audio file, used after onNewIntent imports. It registers
 * the path with the main activity, flags the audio list as changed, then leaves through
 * discardAndExit.
 */
package com.pellania.audiospeedchanger.fragments;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SaveRecordingNameAction extends Lambda implements Function1 {
    public final RecordVoiceFragment fragment;

    @Override
    public final Object invoke(Object importedPath) {
        String path = (String) importedPath;
        this.fragment.getMainActivity().addAudio(path);
        this.fragment.getMainActivity().audioListChanged = true;
        // Runs last, so the new path is registered before any take is removed.
        this.fragment.discardAndExit();
        return kotlin.Unit.INSTANCE;
    }

    public SaveRecordingNameAction(RecordVoiceFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
