package norterex;

import org.jetbrains.annotations.NotNull;

/** An action that context menus create for one entry, such as a tool or a move target. */
public abstract class MenuAction extends ActionBase {
	protected MenuAction(@NotNull String text) {
		super(text);
	}
}
