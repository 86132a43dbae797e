package com.pellania.audiospeedchanger.fragments;

import com.pellania.audiospeedchanger.AudioCreatorWorker;

import rc.h_2;

/**
 * Dismiss handler for the cancel dialog. It clears AudioCreatorWorker.cancelDialogShown.
 */
public final class ResetCancelFlagAction extends h_2 implements qc.a_2 {
    public final static ResetCancelFlagAction INSTANCE = new ResetCancelFlagAction();

    public ResetCancelFlagAction() {
        super(0);
    }

    @Override
    public final Object b() {
        AudioCreatorWorker.cancelDialogShown = false;
        return ic.h_2.a;
    }
}
