/*
 * Holds the ids of the blame window's actions, the window's fixed id "blame", and a title fixed at
 * construction. bind hands the window's actions to a menu binder.
 */
package norterex;

import java.util.Map;

import com.miratra.common.gui.Action;

/** The keys of the blame window's actions, and its identity. */
public final class BlameActions {
	public static final ActionId GO_TO_NEXT = ActionId.of("blame.go-to-next");
	public static final ActionId GO_TO_PREVIOUS = ActionId.of("blame.go-to-previous");
	public static final ActionId GO_TO_PRECEDING = ActionId.of("blame.go-to-preceding");
	public static final ActionId GO_TO_FIRST = ActionId.of("blame.go-to-first");
	public static final ActionId OPEN_LOG = ActionId.of("blame.open-log");
	public static final ActionId UNDO_GO_TO = ActionId.of("blame.undo-go-to");
	public static final ActionId LOG_LINE = ActionId.of("blame.log-line");
	public static final ActionId MAXIMIZE_VIEW = ActionId.of("blame.maximize-view");
	public static final ActionId TOGGLE_LINE_HISTORY = ActionId.of("blame.toggle-line-history");
	public static final ActionId RESTORE_VIEWS = ActionId.of("blame.restore-views");

	/**
	 * Set once by the constructor; getTitle returns it unchanged.
	 */
	private final String title;

	/** title names the window, e.g. BlameStrings.getBlameFor(file name). */
	public BlameActions(String title) {
		this.title = title;
	}

	public String getId() {
		return "blame";
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Passes each key and action pair of the map to binder.bind in the map's iteration order; an
	 * empty map binds nothing.
	 */
	public void bind(Map<Object, Action> actions, MenuBinder binder) {
		actions.forEach(binder::bind);
	}
}
