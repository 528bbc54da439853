package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds a window's actions and their key bindings by id. */
public interface ActionLookup {
	@Nullable ActionBase get(@NotNull ActionId id);

	/** The key binding of the action, or null if it has none. */
	@Nullable Object getKey(@NotNull ActionId id);
}
