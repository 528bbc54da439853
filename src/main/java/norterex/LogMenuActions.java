package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Actions of the Log window that its context menus create per entry. */
public interface LogMenuActions {
	/** The action that runs tool on the selection. */
	@NotNull
	MenuAction createToolAction(@NotNull ToolDefinition tool);

	/** The "Move To" entries; null stands for a separator. */
	@NotNull
	List<MenuAction> getMoveToActions();
}
