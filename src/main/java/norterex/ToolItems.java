package norterex;

import java.util.List;

/** The external tools listed in the Tools menu. */
interface ToolItems {
	List<ToolItem> getItems();
}
