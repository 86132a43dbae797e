package app.dialog;

import continuations.Continuation;

import coroutines.DebugMetadata;
import coroutines.SuspendLambda;

import functions.TwoArgCallback;

import scope.CoroutineScope;

import unit.Unit;

import result.ResultKt;

/**
 * Coroutine body with no suspension points: when run, it only dismisses the dialog.
 */
@DebugMetadata(
        c = "com.pellania.audiospeedchanger.dialogs.CustomPlayerDialog$onViewCreated$1$1",
        f = "CustomPlayerDialog.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DismissDialogContinuation extends SuspendLambda implements TwoArgCallback {

    public final CustomPlayerDialog dialog;

    public DismissDialogContinuation(CustomPlayerDialog dialog, Continuation<? super DismissDialogContinuation> completion) {
        super(completion);
        this.dialog = dialog;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) (new DismissDialogContinuation(dialog, (Continuation) completion));
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before the dismiss, so the dialog stays open in that case.
        ResultKt.throwOnFailure(result);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation completion = (Continuation) completionArg;
        // Each invoke builds a fresh instance bound to the same dialog and runs it at once with
        // Unit.
        return ((DismissDialogContinuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
