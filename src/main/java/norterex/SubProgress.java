/*
 * Maps a part's progress onto the range from to to of a parent whose whole is total, by scaling
 * both values by 1000 and forwarding them. Messages go to the parent unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows a part's progress as the range [from, to] of the parent's total. */
public final class SubProgress implements Progress {
	/**
	 * The scale keeps fractions of a step in long arithmetic.
	 */
	private static final long SCALE = 1000;

	private final Progress parent;
	private final long from;
	private final long to;
	private final long total;

	private SubProgress(@NotNull Progress parent, long from, long to, long total) {
		this.parent = parent;
		this.from = from;
		this.to = to;
		this.total = total;
	}

	public static SubProgress of(@NotNull Progress parent, long from, long to, long total) {
		return new SubProgress(parent, from, to, total);
	}

	/** The step with the given index out of total equal steps. */
	public static SubProgress of(@NotNull Progress parent, long index, long total) {
		// Step index covers from index to index + 1; of(parent, 2, 5) is the third of five equal
		// steps.
		return new SubProgress(parent, index, index + 1, total);
	}

	public static SubProgress step(@NotNull Progress parent, long index, long total) {
		return of(parent, index, total);
	}

	public static SubProgress create(@NotNull Progress parent, long from, long to, long total) {
		return of(parent, from, to, total);
	}

	@Override
	public void setMessage(@NotNull String message) {
		parent.setMessage(message);
	}

	@Override
	public void setProgress(long done, long partTotal) {
		// With from 2, to 3, total 5, setProgress(50, 100) gives part 500, and the parent gets
		// 2500 of 5000, so it shows half done; a partTotal of 0 or less gives 0, and done is
		// capped at partTotal.
		long part = partTotal <= 0 ? 0 : Math.min(done, partTotal) * (to - from) * SCALE / partTotal;
		parent.setProgress(from * SCALE + part, total * SCALE);
	}
}
