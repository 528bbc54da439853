/*
 * Holds cached file entries keyed by their file, in insertion order, and sorts a selection of
 * entries by file.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Cached file entries by their file. */
final class FileIndex {
	private final Map<File, CachedFileEntry> entries = new LinkedHashMap<>();

	/** The selected entries in file order. */
	@NotNull
	static List<CachedFileEntry> collectEntries(@NotNull Set<CachedFileEntry> selected) {
		List<CachedFileEntry> sorted = new ArrayList<>(selected);
		sorted.sort(Comparator.comparing(CachedFileEntry::getFile));
		return sorted;
	}

	void add(@NotNull CachedFileEntry entry) {
		// An entry for a file already present replaces the old one but keeps its place in the
		// order.
		entries.put(entry.getFile(), entry);
	}

	@NotNull
	Set<File> keys() {
		// This is the map's live key view, so later adds show up in it.
		return entries.keySet();
	}

	@Nullable
	CachedFileEntry get(@NotNull File file) {
		return entries.get(file);
	}
}
