package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories known to the application, in the order they are listed, each registered once
 * per directory.
 */
public class RepositoryRegistry implements RootTracker {
	private final ReentrantLock lock = new ReentrantLock();
	private final List<RepositoryEntry> entries = new ArrayList<>();

	/**
	 * Holds off other threads over several calls; the single calls lock by themselves.
	 */
	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	/**
	 * The registered entry that is the provider (the window's own entry), or null.
	 */
	@Nullable
	public RegistryEntry findEntry(@Nullable EntryProvider provider) {
		lock.lock();
		try {
			return provider instanceof RegistryEntry && entries.contains(provider) ? (RegistryEntry)provider : null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The entry of the directory; a new one is placed right after the given entry, or last.
	 */
	@NotNull
	public RepositoryEntry register(@NotNull File dir, boolean open, @Nullable RegistryEntry place) {
		lock.lock();
		try {
			RepositoryEntry entry = getEntry(dir);
			if (entry == null) {
				entry = new RepositoryEntry(dir, open);
				final int index = entries.indexOf(place);
				entries.add(index < 0 ? entries.size() : index + 1, entry);
			}
			return entry;
		} finally {
			lock.unlock();
		}
	}

	public void unregister(@NotNull RepositoryEntry entry) {
		lock.lock();
		try {
			entries.remove(entry);
		} finally {
			lock.unlock();
		}
	}

	/** A loaded root is registered in use (the main window shows it), so the background fetch takes it as open. */
	@Override
	public void track(@NotNull RepoNode node, Object rootEntry) {
		register(node.getRoot(), false, null).setInUse(true);
	}

	@Override
	public void untrack(@NotNull File root) {
		final RepositoryEntry entry = getEntry(root);
		if (entry != null) {
			unregister(entry);
		}
	}

	@Override
	public void clear() {
		getRepositories().forEach(this::unregister);
	}

	@Nullable
	public RepositoryEntry getEntry(@NotNull File dir) {
		lock.lock();
		try {
			for (RepositoryEntry entry : entries) {
				if (entry.getDirectory().getAbsoluteFile().equals(dir.getAbsoluteFile())) {
					return entry;
				}
			}
			return null;
		} finally {
			lock.unlock();
		}
	}

	@NotNull
	public List<RepositoryEntry> getRepositories() {
		lock.lock();
		try {
			return new ArrayList<>(entries);
		} finally {
			lock.unlock();
		}
	}
}
