/*
 * Coroutine body that moves the chooser fragment's contextual menu to the main destination once a
 * foreign audio path is ready. create builds a fresh instance bound to the same fragment and the
 * given continuation. invoke chains create and then invokeSuspend. invokeSuspend does its single
 * step without suspending.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.pellania.audiospeedchanger.fragments.ChooseSongFragment$onForeignAudioPathReady$1", f = "ChooseSongFragment.kt", l = {}, m = "invokeSuspend")
public final class ChooseSongForeignAudioCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChooseSongFragment $fragment;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ChooseSongForeignAudioCoroutine(this.$fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each invoke runs on a new instance, so two launches never share coroutine state; create
        // ignores the first argument.
        return ((ChooseSongForeignAudioCoroutine) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public ChooseSongForeignAudioCoroutine(ChooseSongFragment fragment, Continuation<? super ChooseSongForeignAudioCoroutine> $completion) {
        super(2, (Continuation) $completion);
        this.$fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure carried in the resumed result is rethrown here, before any menu change is
        // made.
        ResultKt.throwOnFailure(obj);
        this.$fragment.toggleContextualMenu(R.id.destination_main, null);
        return Unit.INSTANCE;
    }
}
