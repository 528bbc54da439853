package norterex;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads for pumping process streams, so they never keep the application alive.
 */
final class CommandThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Command-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
