package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** What the blame window remembers between openings: which panes show, and its window layout. */
public final class BlameSettings {
	private final Map<String, String> paneStore = new ConcurrentHashMap<>();
	private final Map<String, String> layoutStore = new ConcurrentHashMap<>();

	public @NotNull Map<String, String> getPaneStore() {
		return paneStore;
	}

	public @NotNull Map<String, String> getLayoutStore() {
		return layoutStore;
	}
}
