/*
 * A Runnable that calls ExpressRenderer.l() on whatever thread runs it.
 */
package ads.express.backup;

public final class RenderRunnable implements Runnable {

    public final ExpressRenderer renderer;

    public RenderRunnable(ExpressRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        renderer.l();
    }
}
