package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks a copy of the items and, before handing out each one, reports how many are done.
 */
public final class BatchIterator<T> implements Iterator<T> {

	private final List<T> items;
	@Nullable
	private final Progress progress;
	private int done;

	public BatchIterator(@NotNull Collection<T> items, @Nullable Progress progress) {
		this.items = new ArrayList<>(items);
		this.progress = progress;
	}

	@Override
	public boolean hasNext() {
		return done < items.size();
	}

	@Override
	public T next() {
		if (progress != null) {
			progress.setProgress(done, items.size());
		}
		return items.get(done++);
	}
}
