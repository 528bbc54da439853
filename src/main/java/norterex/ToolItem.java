package norterex;

/**
 * An external tool as listed in the Tools menu.
 */
public interface ToolItem {
	String getTitle();
}
