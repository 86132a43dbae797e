/*
 * Function0 wrapper that recomputes the ruler's scroll bounds each time it is invoked and returns
 * Unit, so a caller that takes a Kotlin lambda can trigger the update.
 */
package app.soundtrack.ui;

import com.pellania.audiospeedchanger.myviews.RulerDecimal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RulerRefreshAction extends Lambda implements Function0 {
    public final RulerDecimal ruler;

    @Override
    public final Object invoke() {
        RulerDecimal ruler = this.ruler;
        ruler.updateScrollBounds();
        return Unit.INSTANCE;
    }

    public RulerRefreshAction(RulerDecimal ruler) {
        super(0);
        this.ruler = ruler;
    }
}
