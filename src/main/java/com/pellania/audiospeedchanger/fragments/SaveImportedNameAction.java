package com.pellania.audiospeedchanger.fragments;

import qc.l_2;

import rc.h_2;

/**
 * Same steps as SaveRecordingNameAction. The list-changed flag is set before discardAndExit
 * navigates back.
 */
public final class SaveImportedNameAction extends h_2 implements l_2 {
    public final RecordVoiceFragment fragment;

    @Override
    public final Object a(Object uri) {
        String newName = (String) uri;
        this.fragment.getMainActivity().addAudio(newName);
        this.fragment.getMainActivity().audioListChanged = true;
        this.fragment.discardAndExit();
        return ic.h_2.a;
    }

    public SaveImportedNameAction(RecordVoiceFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
