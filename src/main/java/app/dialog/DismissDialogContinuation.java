/*
 * Coroutine body that dismisses a CustomPlayerDialog when it runs. The coroutine machinery calls
 * create to make a fresh instance bound to a completion continuation, then runs invokeSuspend.
 * That method dismisses the dialog immediately and returns Unit, with no suspension point.
 */
package app.dialog;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.ResultKt;

@DebugMetadata(
        c = "com.pellania.audiospeedchanger.dialogs.CustomPlayerDialog$onViewCreated$1$1",
        f = "CustomPlayerDialog.kt",
        l = {},
        m = "invokeSuspend"
)
public final class DismissDialogContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CustomPlayerDialog dialog;

    public DismissDialogContinuation(CustomPlayerDialog dialog, Continuation<? super DismissDialogContinuation> completion) {
        // Arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, (kotlin.coroutines.Continuation) completion);
        this.dialog = dialog;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The incoming value is ignored; each new instance captures only the same dialog.
        return (Continuation<Unit>) (Continuation) (new DismissDialogContinuation(dialog, (Continuation) completion));
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows any failure that was passed in before the dialog is touched.
        ResultKt.throwOnFailure(result);
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation completion = (Continuation) completionArg;
        // Builds a new instance for this call and runs it right away with Unit as the result.
        return ((DismissDialogContinuation) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
