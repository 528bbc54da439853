package norterex;

/**
 * The tree of output entries as a session sees it.
 */
public interface OutputView {
	void setExpanded(Object node, boolean expanded);

	Object getFocused();

	void focus(Object node);

	/** Shows the node's current text and children again. */
	void refresh(Object node);

	/** Keeps the node scrolled into view while it changes; null stops. */
	void setFollowed(Object node);
}
