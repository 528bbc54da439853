/*
 * Holds fixed ActionId constants, each built by ActionId.of from its string key; the private
 * constructor keeps the class from being instantiated.
 */
package norterex;

/** The ids of actions that every window offers. */
public final class GlobalActionIds {
	private GlobalActionIds() {
	}

	public static final ActionId BLAME_ALTERNATIVE = ActionId.of("blame-alternative");
	public static final ActionId EXIT = ActionId.of("exit");
	public static final ActionId FILTER_COMMITS = ActionId.of("filter-commits");
	public static final ActionId NEW_REPOSITORY_WINDOW = ActionId.of("new-repository-window");
	public static final ActionId SHOW_TOOLBAR = ActionId.of("show-toolbar");
}
