package norterex;

/**
 * Compares node texts by name, ignoring case, unless the order keeps the nodes as they are.
 */
final class SortingComparator extends NodeComparator {
	private final SortOrder order;

	SortingComparator(SortOrder order) {
		this.order = order;
	}

	@Override
	public int compare(String text1, String text2) {
		return order == SortOrder.AS_IS ? 0 : String.CASE_INSENSITIVE_ORDER.compare(text1, text2);
	}
}
