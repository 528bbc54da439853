package norterex;

/**
 * Told when the comment group a view navigates in has changed.
 */
public interface GroupListener {
	void notifyGroupChanged(GroupEvent event);
}
