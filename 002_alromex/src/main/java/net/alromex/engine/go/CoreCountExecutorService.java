package net.alromex.engine.go;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** ThreadPoolExecutor with recheck for processor count, do not run more tasks
 * than core count */
public class CoreCountExecutorService extends ThreadPoolExecutor {
    private int fullLimit;
    private int maxThreads;

    public CoreCountExecutorService(long l, TimeUnit tu, BlockingQueue<Runnable> bq, int max, int fullUseLimit) {
        // The pool starts with one thread and is resized at once by refreshCoreCount.
        super(1, 1, l, tu, bq);
        fullLimit = fullUseLimit;
        maxThreads = max;
        refreshCoreCount();
    }

    public CoreCountExecutorService(long l, TimeUnit tu, BlockingQueue<Runnable> bq) {
        this(l, tu, bq, 8, 4);
    }

    /**
     * Above fullLimit cores, one core is left free, and the thread count is capped at maxThreads.
     * For example 8 cores with limits 8 and 4 give 7 threads.
     */
    public void refreshCoreCount() {
        int procCount = Runtime.getRuntime().availableProcessors();
        if (procCount > fullLimit) {
            procCount--;
        }
        if (procCount > maxThreads) {
            procCount = maxThreads;
        }
        // The maximum pool size is set before the core size, so the core size never exceeds the
        // maximum while growing; when shrinking, the core size is lowered first.
        if (procCount != this.getMaximumPoolSize()) {
            if (procCount < this.getCorePoolSize()) {
                this.setCorePoolSize(procCount);
            }
            this.setMaximumPoolSize(procCount);
            this.setCorePoolSize(procCount);
        }
    }

}
