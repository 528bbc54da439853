package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the refs whose commits the graph shows.
 */
public interface RefCollector {
	void add(@NotNull RefItem ref);
}
