/*
 * Sets a shared flag when any visited diff entry's path matches the filter, and aborts the walk by
 * throwing CancelledException once cancellation is requested.
 */
package norterex;

import lombok.SneakyThrows;

final class MatchVisitor implements DiffVisitor {
	final boolean[] found;
	final TextMatcher filter;
	final CancelCheck cancellation;

	MatchVisitor(boolean[] found, TextMatcher filter, CancelCheck cancellation) {
		this.found = found;
		this.filter = filter;
		this.cancellation = cancellation;
	}

	@Override
	@SneakyThrows
	public void visit(DiffEntry diff) {
		found[0] |= filter.matches(diff.getPath().asString());
		if (cancellation.isCancelled())
			throw new CancelledException();
	}
}
