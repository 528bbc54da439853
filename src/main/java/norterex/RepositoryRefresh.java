package norterex;

import java.io.File;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/** Collects the repositories an operation changed; flush tells the listeners to read them again. */
public final class RepositoryRefresh {
	private static final List<BiConsumer<File, Set<RefreshScope>>> listeners = new CopyOnWriteArrayList<>();
	private static final Map<File, Set<RefreshScope>> pending = new LinkedHashMap<>();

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

	public static synchronized void schedule(File root, RefreshScope scope) {
		pending.computeIfAbsent(root, r -> EnumSet.noneOf(RefreshScope.class)).add(scope);
	}

	public static void flush() {
		Map<File, Set<RefreshScope>> roots;
		synchronized (RepositoryRefresh.class) {
			roots = new LinkedHashMap<>(pending);
			pending.clear();
		}
		if (tracing) {
			roots.forEach((root, scopes) -> LoggerFactory.get("norterex.refresh").info("refreshing " + root + " " + scopes));
		}
		roots.forEach((root, scopes) -> listeners.forEach(listener -> listener.accept(root, scopes)));
	}
}
