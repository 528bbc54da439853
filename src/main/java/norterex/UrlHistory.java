package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recently used URLs, newest first, stored as numbered keys (key.0, key.1, ...).
 */
final class UrlHistory {
	private final List<String> items = new ArrayList<>();

	synchronized List getItems() {
		return new ArrayList<>(items);
	}

	/** Moves the URL to the front and keeps at most limit entries. */
	synchronized void add(@NotNull String url, int limit) {
		items.remove(url);
		items.add(0, url);
		while (items.size() > limit) {
			items.remove(items.size() - 1);
		}
	}

	synchronized void save(@NotNull String key, @NotNull SettingsStore store) {
		for (int i = 0; i < items.size(); i++) {
			store.setString(key + "." + i, items.get(i));
		}
		store.setString(key + "." + items.size(), null);
	}

	synchronized void load(@NotNull String key, @NotNull SettingsStore store) {
		items.clear();
		for (String url; (url = store.getString(key + "." + items.size(), null)) != null; ) {
			items.add(url);
		}
	}
}
