package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/** Items whose iteration reports to a progress how many were taken. */
public final class ProgressList<T> implements Iterable<T> {
	private final Collection<T> items;
	private final Progress progress;

	public ProgressList(@NotNull Collection<T> items, @NotNull Progress progress) {
		this.items = items;
		this.progress = progress;
	}

	@NotNull
	@Override
	public Iterator<T> iterator() {
		return new BatchIterator<>(items, progress);
	}
}
