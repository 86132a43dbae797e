/*
 * Refreshes the my-audios screen after its list changes. When the view model reports a song count
 * of zero, it sets searching to false. It then shows or hides the no-audios message depending on
 * whether getSongs() is empty, and finally refreshes the fragment's menu items.
 */
package app.audio.handlers;

import android.widget.TextView;

import app.audio.ExternalSongsViewModel;
import app.audio.ViewUtilsKt;
import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import kotlin.Unit;
import databinding.FragmentMyAudiosBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MyAudiosEmptyStateUpdater extends Lambda implements Function0 {
    public final MyAudiosFragment myAudiosFragment;

    public MyAudiosEmptyStateUpdater(MyAudiosFragment fragment) {
        super(0);
        myAudiosFragment = fragment;
    }

    @Override
    public Object invoke() {
        ExternalSongsViewModel vm = myAudiosFragment.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        } else {
            // getSongCount() and getSongs() are separate calls: this check only resets the
            // searching flag, while the message below follows getSongs().isEmpty().
            if (vm.getSongCount() == 0) {
                ExternalSongsViewModel viewModel = myAudiosFragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                viewModel.searching.setValue(false);
            }
            MyAudiosFragment fragment = myAudiosFragment;
            ExternalSongsViewModel viewModel2 = fragment.viewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            boolean isEmpty = viewModel2.getSongs().isEmpty();
            // binding is asserted non-null, so this must run while the fragment's view exists.
            FragmentMyAudiosBinding binding = fragment.binding;
            Intrinsics.checkNotNull(binding);
            TextView noAudiosMessage = binding.noAudiosMessage;
            Intrinsics.checkNotNullExpressionValue(noAudiosMessage, "binding.noAudiosMessage");
            // setViewShown receives true when the list is empty and false when it has songs.
            ViewUtilsKt.setViewShown(noAudiosMessage, isEmpty);
            myAudiosFragment.updateMenuItems();
            return Unit.INSTANCE;
        }
    }
}
