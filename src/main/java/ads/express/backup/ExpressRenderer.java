/*
 * Drives rendering of a native express view and reports the outcome through renderEventSender. i()
 * must supply a RenderValidator before l() runs; otherwise validation fails and failure code 107
 * is sent. On success, l() marks the shared AdStateHolder as rendered and posts a state update to
 * the main thread. It also runs a success task on the executor, then finds the tagged BackupView
 * under rootView and reports its real size. g() returns whichever BackupView the last successful
 * l() found, or null before that.
 */
package ads.express.backup;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import java.util.concurrent.atomic.AtomicBoolean;

import executor.TaskExecutor;
import logging.AdLogger;
import render.RenderContext;
import render.RenderEventSender;
import render.RenderResult;
import render.RenderValidator;
import state.AdStateHolder;
import state.StateUpdateTask;
import thread.MainThreadHandler;

public final class ExpressRenderer extends android.support.v4.media.a_2 {

    public BackupView backupView;

    public AtomicBoolean renderStarted = new AtomicBoolean(false);
    public RenderValidator renderValidator;
    public RenderContext renderContext;
    public RenderEventSender renderEventSender;
    public View rootView;

    public ExpressRenderer(View view, RenderContext context) {
        rootView = view;
        renderContext = context;
    }

    @Override
    public final void l() {
        // While renderStarted is true, l() returns without reporting anything.
        if (renderStarted.get()) {
            return;
        }
        boolean valid = false;
        if (renderValidator != null && renderValidator.check((NativeExpressView) rootView)) {
            valid = true;
        }
        if (!valid) {
            // A failed check reports 107 and never touches the ad state.
            renderEventSender.onFailure(107);
            return;
        }
        // The context callback must be a RenderEventModel, or the cast throws.
        RenderEventModel models = (RenderEventModel) renderContext.callback;
        AdLogger.log("ExpressRenderEvent", "native success");
        AdStateHolder adState = models.adState;
        // The flag is set before the post, so the main-thread task sees it.
        adState.rendered = Boolean.TRUE;
        MainThreadHandler.getHandler().post(new StateUpdateTask(adState));
        TaskExecutor.execute(new RenderSuccessTask(models));
        // This is the same tag lookup that g() later relies on; if the lookup finds nothing,
        // failure 107 is still sent after the success work above.
        backupView = (BackupView) rootView.findViewWithTag("tt_express_backup_fl_tag_26");
        if (backupView != null) {
            RenderResult result = new RenderResult();
            float width = backupView.getRealWidth();
            float height = backupView.getRealHeight();
            result.success = true;
            result.width = width;
            result.height = height;
            renderEventSender.onSuccess(result);
        } else {
            renderEventSender.onFailure(107);
        }
    }

    @Override
    public final View g() {
        return backupView;
    }

    @Override
    public final void i(RenderValidator validator) {
        renderValidator = validator;
    }
}
