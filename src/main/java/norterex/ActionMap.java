package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The actions of a view by id. */
public interface ActionMap {
	@Nullable ActionBase get(@NotNull ActionId id);
}
