package com.pellania.audiospeedchanger.fragments;

import qc.l_2;

import rc.h_2;

/**
 * Callback that receives the imported audio as a String, adds it to the list, flags the list as
 * changed, then discards and exits.
 */
public final class SaveRecordingNameAction extends h_2 implements l_2 {
    public final RecordVoiceFragment fragment;

    @Override
    public final Object a(Object intent) {
        String uri = (String) intent;
        this.fragment.getMainActivity().addAudio(uri);
        this.fragment.getMainActivity().audioListChanged = true;
        this.fragment.discardAndExit();
        return ic.h_2.a;
    }

    public SaveRecordingNameAction(RecordVoiceFragment fragment) {
        super(1);
        this.fragment = fragment;
    }
}
