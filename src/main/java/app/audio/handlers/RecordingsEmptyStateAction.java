/*
 * Updates the recordings screen after its list changes. If the view model reports zero songs, it
 * turns searching off. It then shows the no-audios message exactly when the song list is empty,
 * and finally refreshes the menu state.
 */
package app.audio.handlers;

import android.widget.TextView;

import app.audio.ExternalSongsViewModel;
import app.audio.ViewUtilsKt;
import com.pellania.audiospeedchanger.fragments.RecordingsFragment;
import kotlin.Unit;
import databinding.FragmentMyAudiosBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RecordingsEmptyStateAction extends Lambda implements Function0 {
    public final RecordingsFragment $fragment;

    public RecordingsEmptyStateAction(RecordingsFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        ExternalSongsViewModel vm = this.$fragment.vm;
        // vm is a late-set property; reading it before assignment throws instead of yielding null.
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // Only a count of zero clears searching; a nonzero count leaves searching as it was
        // instead of setting it true.
        if (vm.getSongCount() == 0) {
            ExternalSongsViewModel vm1 = this.$fragment.vm;
            if (vm1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            vm1.searching.setValue(Boolean.FALSE);
        }
        ExternalSongsViewModel vm2 = this.$fragment.vm;
        if (vm2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // Visibility follows getSongs(), not getSongCount(); both are read from the view model at
        // call time.
        boolean empty = vm2.getSongs().isEmpty();
        FragmentMyAudiosBinding binding = this.$fragment.binding;
        Intrinsics.checkNotNull(binding);
        TextView textView = binding.noAudiosMessage;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.noAudiosMessage");
        ViewUtilsKt.setViewShown(textView, empty);
        // Runs last, after the searching flag and the message are updated.
        this.$fragment.updateMenuState();
        return Unit.INSTANCE;
    }
}
