/*
 * Holds one shared no-argument callback that clears AudioCreatorWorker.cancelRequested and returns
 * Unit, so closing the cancel dialog leaves the flag false.
 */
package com.pellania.audiospeedchanger.fragments;

import com.pellania.audiospeedchanger.AudioCreatorWorker;

import kotlin.jvm.internal.Lambda;

/**
 * Dismiss handler for the cancel dialog. It clears AudioCreatorWorker.cancelRequested.
 */
public final class ResetCancelFlagAction extends Lambda implements kotlin.jvm.functions.Function0 {
    /**
     * The single shared instance that showCancelDialog sets as the dialog's onDismissed handler.
     */
    public final static ResetCancelFlagAction INSTANCE = new ResetCancelFlagAction();

    public ResetCancelFlagAction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        AudioCreatorWorker.cancelRequested = false;
        return kotlin.Unit.INSTANCE;
    }
}
