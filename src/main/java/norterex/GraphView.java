package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the update jobs of a graph model one after another on a background thread and reports
 * each job's begin, end and selection result through the callbacks.
 */
final class GraphView {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.view");

	private final LoadCallbacks callbacks;
	private final Deque<Object[]> pending = new ArrayDeque<>();
	private boolean running;
	private boolean ready;

	GraphView(@NotNull LoadCallbacks callbacks, @NotNull GitSettings settings, @NotNull Token token) {
		this.callbacks = callbacks;
	}

	/** Queues the job; the returned handle starts the worker at once if it is idle. */
	@NotNull
	synchronized Handle schedule(@NotNull UpdateJob job, @NotNull StatusSink status, @NotNull CancelCheck cancelCheck) {
		pending.add(new Object[]{job, status, cancelCheck});
		Handle handle = new Handle();
		handle.start();
		return handle;
	}

	/** Whether a job has completed since the view was created. */
	synchronized boolean isReady() {
		return ready;
	}

	/** Drops the jobs that have not started yet. */
	synchronized void flushPending() {
		pending.clear();
	}

	private void work() {
		while (true) {
			Object[] next;
			synchronized (this) {
				next = pending.poll();
				if (next == null || callbacks.isDisposed()) {
					running = false;
					return;
				}
			}
			UpdateJob job = (UpdateJob)next[0];
			boolean refresh = false;
			callbacks.beginLoad();
			try {
				// Every job of a graph model is a LogTask.
				refresh = ((LogTask)job).execute((StatusSink)next[1], (CancelCheck)next[2]);
			} catch (CancelledException e) {
				LOG.debug("Cancelled " + job);
			} catch (OperationException | RuntimeException e) {
				LOG.error("Failed " + job, e);
			} finally {
				int left;
				synchronized (this) {
					ready = true;
					left = pending.size();
				}
				callbacks.endLoad(left);
			}
			callbacks.finishSelection(refresh, job);
		}
	}

	final class Handle {
		void start() {
			synchronized (GraphView.this) {
				if (running || pending.isEmpty()) {
					return;
				}
				running = true;
			}
			Thread thread = new Thread(GraphView.this::work, "Graph update");
			thread.setDaemon(true);
			thread.start();
		}
	}
}
