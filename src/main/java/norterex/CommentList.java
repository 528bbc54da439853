package norterex;

/**
 * The comments of a view in display order.
 */
public interface CommentList {
	boolean hasComments();

	/**
	 * The index of the next comment after from (direction 1) or before it (-1), or -1 if there
	 * is none.
	 */
	int findNext(int from, int direction);
}
