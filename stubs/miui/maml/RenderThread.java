// Stand-in for the phone maker's MAML animation engine (miui.maml.RenderThread). Scenes here draw
// on the UI thread (see MiAdvancedView), so this keeps only the started and paused state that
// callers set and read.
package miui.maml;

public class RenderThread {
    private static RenderThread sGlobalThread;
    private boolean mStarted;
    private boolean mPaused;

    public static synchronized RenderThread globalThread() {
        if (sGlobalThread == null) {
            sGlobalThread = new RenderThread();
        }
        return sGlobalThread;
    }

    public static RenderThread globalThread(boolean start) {
        RenderThread thread = globalThread();
        synchronized (thread) {
            if (start && !thread.mStarted) {
                thread.start();
            }
        }
        return thread;
    }

    public synchronized boolean isStarted() {
        return this.mStarted;
    }

    /**
     * Like Thread.start, a second start throws IllegalThreadStateException.
     */
    public synchronized void start() {
        if (this.mStarted) {
            throw new IllegalThreadStateException();
        }
        this.mStarted = true;
    }

    public synchronized void setPaused(boolean paused) {
        this.mPaused = paused;
    }

    public synchronized boolean isPaused() {
        return this.mPaused;
    }
}
