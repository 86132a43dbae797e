/*
 * Refreshes the my-audios fragment's menu items when invoked; it takes no argument and returns
 * Unit.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MyAudiosRefreshAction extends Lambda implements Function0 {
    public final MyAudiosFragment myAudiosFragment;

    public MyAudiosRefreshAction(MyAudiosFragment fragment) {
        super(0);
        myAudiosFragment = fragment;
    }

    @Override
    public Object invoke() {
        myAudiosFragment.updateMenuItems();
        return Unit.INSTANCE;
    }
}
