package norterex;

import org.jetbrains.annotations.NotNull;

/** Makes an action for the given window, e.g. the extra button of a preferences page. */
public interface ActionFactory {
	@NotNull
	ActionBase createAction(@NotNull EdtContext context);
}
