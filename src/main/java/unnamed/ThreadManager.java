/*
 * Lazily creates one shared instance under a lock. Its single-thread executor runs submitted tasks
 * one at a time in submission order, so saves cannot overlap.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background executor for loading and saving data. */
public class ThreadManager {
    private static ThreadManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
