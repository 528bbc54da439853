package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.NotNull;

/**
 * A task on a repository session that start() runs off the display thread. Tasks of one
 * repository share a lock: a task that locks the repository or needs it idle (atomic) runs alone,
 * the others may run side by side. A failure is shown over the task's window.
 */
abstract class GraphTask {
	private static final Map<File, ReadWriteLock> LOCKS = new HashMap<>();

	private final String name;
	private final GraphRequest context;
	private final CommandOutputListener listener;
	private final boolean doLock;
	private final boolean atomic;
	private final Progress progress;
	private final EdtContext edtContext;

	GraphTask(@NotNull String name, @NotNull GraphRequest context, @NotNull CommandOutputListener listener, boolean doLock, boolean atomic, @NotNull Progress progress, @NotNull Handler handler, @NotNull EdtContext edtContext) {
		this.name = name;
		this.context = context;
		this.listener = listener;
		this.doLock = doLock;
		this.atomic = atomic;
		this.progress = progress;
		this.edtContext = edtContext;
	}

	protected abstract void execute(boolean locked, @NotNull GraphRequest context, CommandOutputListener listener, Progress progress) throws OperationException;

	void start() {
		final Thread thread = new Thread(this::run, name);
		thread.setDaemon(true);
		thread.start();
	}

	private void run() {
		final ReadWriteLock repositoryLock;
		synchronized (LOCKS) {
			repositoryLock = LOCKS.computeIfAbsent(context.getDirectory(), dir -> new ReentrantReadWriteLock());
		}
		final Lock lock = doLock || atomic ? repositoryLock.writeLock() : repositoryLock.readLock();
		lock.lock();
		try {
			execute(doLock, context, listener, progress);
		}
		catch (OperationException ex) {
			ErrorDialogs.showErrorAsync(ex, true, edtContext);
		}
		finally {
			lock.unlock();
		}
	}
}
