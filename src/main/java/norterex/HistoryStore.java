package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.ModelListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit message being edited and the last message committed. Listeners are told whenever
 * the message changes.
 */
public final class HistoryStore {

	private static final int MAX_LABEL_LENGTH = 60;

	private final List<ModelListener> listeners = new ArrayList<>();
	@NotNull
	private String message = "";
	@Nullable
	private String lastMessage;
	/** The messages committed, the latest first. */
	private final List<String> history = new ArrayList<>();
	/** The message typed for each repository, kept while another one is shown. */
	private final Map<RepoNode, String> drafts = new HashMap<>();

	public HistoryStore(@NotNull RootSettingsMap settings) {
	}

	/**
	 * The menu label of a message: its first line, shortened to 60 characters.
	 */
	@NotNull
	public static String formatEntry(@NotNull String entry) {
		String line = entry.trim();
		int end = line.indexOf('\n');
		if (end >= 0) {
			line = line.substring(0, end).trim();
		}
		return line.length() > MAX_LABEL_LENGTH ? line.substring(0, MAX_LABEL_LENGTH - 3) + "..." : line;
	}

	public synchronized void addListener(@NotNull ModelListener listener) {
		listeners.add(listener);
	}

	@NotNull
	public synchronized String getMessage() {
		return message;
	}

	/**
	 * Makes entry the message being edited.
	 */
	public void selectEntry(@NotNull String entry) {
		List<ModelListener> toNotify;
		synchronized (this) {
			if (message.equals(entry)) {
				return;
			}
			message = entry;
			toNotify = new ArrayList<>(listeners);
		}
		for (ModelListener listener : toNotify) {
			listener.notifyChanged(this);
		}
	}

	/** Keeps the message typed for the previous repository and brings back the next one's. */
	public void onEntryChanged(@Nullable RepoNode previous, @Nullable RepoNode current) {
		String draft;
		synchronized (this) {
			if (previous != null) {
				drafts.put(previous, message);
			}
			draft = current != null ? drafts.getOrDefault(current, "") : "";
		}
		selectEntry(draft);
	}

	@Nullable
	public synchronized String getLastMessage() {
		return lastMessage;
	}

	public synchronized void setLastMessage(@Nullable String lastMessage) {
		this.lastMessage = lastMessage;
		if (lastMessage != null && !lastMessage.trim().isEmpty()) {
			history.remove(lastMessage);
			history.add(0, lastMessage);
		}
	}

	/** The messages committed before, the latest first. */
	@NotNull
	public synchronized List<String> getHistoryEntries() {
		return new ArrayList<>(history);
	}

	/** The text typed into the message field. */
	public void setCurrentMessage(@NotNull String text) {
		selectEntry(text);
	}

	public synchronized boolean isEmpty() {
		return lastMessage == null || lastMessage.isEmpty();
	}

	/**
	 * Forgets the last message and the history; the listeners are told.
	 */
	public void clear() {
		List<ModelListener> toNotify;
		synchronized (this) {
			lastMessage = null;
			history.clear();
			toNotify = new ArrayList<>(listeners);
		}
		for (ModelListener listener : toNotify) {
			listener.notifyChanged(this);
		}
	}
}
