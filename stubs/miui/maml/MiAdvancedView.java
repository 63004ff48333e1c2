// Stand-in for the phone maker's MAML animation engine (miui.maml.MiAdvancedView): the view that
// shows a MAML scene. It ticks and renders its root on each draw while neither it nor the render
// thread is paused.
package miui.maml;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

public class MiAdvancedView extends View {
    private final ScreenElementRoot mRoot;
    private final RenderThread mThread;
    private boolean mPaused;

    public MiAdvancedView(Context context, ScreenElementRoot root, RenderThread thread) {
        super(context);
        this.mRoot = root;
        this.mThread = thread;
    }

    public void init() {
        this.mRoot.init();
        invalidate();
    }

    public void cleanUp() {
        cleanUp(false);
    }

    public void cleanUp(boolean keepGlobalThread) {
        this.mRoot.finish();
    }

    public void onPause() {
        this.mPaused = true;
    }

    public void onResume() {
        this.mPaused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.mPaused && !this.mThread.isPaused()) {
            this.mRoot.tick(SystemClock.elapsedRealtime());
            this.mRoot.render(canvas);
        }
    }
}
