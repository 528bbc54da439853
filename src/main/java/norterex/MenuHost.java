package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The window a context menu is shown for: the external tools it offers. */
public interface MenuHost {
	@NotNull
	List<ToolDefinition> getTools();
}
