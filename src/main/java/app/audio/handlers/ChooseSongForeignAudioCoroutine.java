package app.audio.handlers;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import ic.Unit;
import kc.Continuation;
import mc.DebugMetadata;
import mc.SuspendLambda;
import q3.ResultKt;
import qc.TwoArgCallback;

/**
 * One-shot coroutine that opens the main screen once a foreign audio path is ready. It never
 * suspends.
 */
@DebugMetadata(c = "com.pellania.audiospeedchanger.fragments.ChooseSongFragment$onForeignAudioPathReady$1", f = "ChooseSongFragment.kt", l = {}, m = "invokeSuspend")
public final class ChooseSongForeignAudioCoroutine extends SuspendLambda implements TwoArgCallback {
    public final ChooseSongFragment $fragment;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start builds a fresh instance bound to the given continuation.
        return (Continuation<Unit>) (Continuation) new ChooseSongForeignAudioCoroutine(this.$fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ChooseSongForeignAudioCoroutine) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    public ChooseSongForeignAudioCoroutine(ChooseSongFragment $super, Continuation<? super ChooseSongForeignAudioCoroutine> $completion) {
        super((Continuation) $completion);
        this.$fragment = $super;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if the coroutine was resumed with one.
        ResultKt.throwOnFailure(obj);
        int defaultIndex = ActivityFragment.defaultIndex;
        // Opens main with no arguments.
        this.$fragment.navigate(R.id.destination_main, null);
        return Unit.INSTANCE;
    }
}
