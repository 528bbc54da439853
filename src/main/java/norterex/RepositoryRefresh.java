package norterex;

import java.io.File;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Collects the repositories an operation changed; flush hands their roots and path requests to the
 * post-command refresh (RefreshCommand) of the repository model and tells the listeners to redraw
 * the windows showing them.
 */
public final class RepositoryRefresh {
	private static final List<BiConsumer<File, Set<RefreshScope>>> listeners = new CopyOnWriteArrayList<>();
	private static final Map<File, Set<RefreshScope>> pending = new LinkedHashMap<>();
	private static final MultiMap<File, PathRefreshRequest> requests = MultiMap.createOrdered();
	private static volatile RefreshCommand command;

	private static volatile boolean tracing;

	private RepositoryRefresh() {
	}

	/** Debug: logs each repository that is refreshed, with its scopes. */
	public static void setTracing(boolean on) {
		tracing = on;
	}

	public static boolean isTracing() {
		return tracing;
	}

	public static void addListener(BiConsumer<File, Set<RefreshScope>> listener) {
		listeners.add(listener);
	}

	public static void removeListener(BiConsumer<File, Set<RefreshScope>> listener) {
		listeners.remove(listener);
	}

	/** The main window's post-command refresh of the repository model. */
	static void setCommand(RefreshCommand refresh) {
		command = refresh;
	}

	public static synchronized void schedule(File root, RefreshScope scope) {
		pending.computeIfAbsent(root, r -> EnumSet.noneOf(RefreshScope.class)).add(scope);
	}

	/** A path below root the operation changed. */
	public static synchronized void schedule(File root, PathRefreshRequest request) {
		schedule(root, RefreshScope.DEFAULT);
		requests.put(root, request);
	}

	public static void flush() {
		Map<File, Set<RefreshScope>> roots;
		final MultiMap<File, PathRefreshRequest> paths = MultiMap.createOrdered();
		synchronized (RepositoryRefresh.class) {
			roots = new LinkedHashMap<>(pending);
			pending.clear();
			for (File root : roots.keySet()) {
				paths.putKey(root);
				paths.putAll(root, requests.removeAll(root));
			}
		}
		if (command != null && !roots.isEmpty()) {
			command.refresh(paths);
		}
		if (tracing) {
			roots.forEach((root, scopes) -> LoggerFactory.get("norterex.refresh").info("refreshing " + root + " " + scopes));
		}
		roots.forEach((root, scopes) -> listeners.forEach(listener -> listener.accept(root, scopes)));
	}
}
