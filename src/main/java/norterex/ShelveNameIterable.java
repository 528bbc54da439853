/*
 * Wraps a name list so that each call to next first reports how many names were already returned,
 * then yields the next name.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

/** Walks shelve names and reports each step to the progress. */
final class ShelveNameIterable implements Iterable<String> {
	private final List<String> names;
	private final Progress progress;

	ShelveNameIterable(List<String> names, Progress progress) {
		this.names = names;
		this.progress = progress;
	}

	@Override
	public Iterator<String> iterator() {
		Iterator<String> it = names.iterator();
		return new Iterator<String>() {
			private int done;

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public String next() {
				// Three names report 0/3, 1/3 and 2/3; a final 3/3 is never sent.
				progress.setProgress(done++, names.size());
				return it.next();
			}
		};
	}
}
