/*
 * Stand-in for android.arch.core:runtime's ArchTaskExecutor, which Room 1.1.1 needs and Maven Central doesn't serve:
 * the members Room calls, with disk work on one background thread.
 */
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {
    private static final ArchTaskExecutor sInstance = new ArchTaskExecutor();
    /**
     * One daemon thread, where the library's default uses two.
     */
    private final ExecutorService mDiskIO = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

    public static ArchTaskExecutor getInstance() { return sInstance; }

    public boolean isMainThread() { return Looper.getMainLooper().getThread() == Thread.currentThread(); }

    public void executeOnDiskIO(Runnable runnable) { mDiskIO.execute(runnable); }
}
