package norterex;

import java.util.ArrayList;
import java.util.List;

/** The messages of the latest commits made, newest first; at most 20. */
public final class CommitHistory {
	private static final int MAX_SIZE = 20;
	private final List<String> messages = new ArrayList<>();

	public synchronized void add(String message) {
		messages.remove(message);
		messages.add(0, message);
		if (messages.size() > MAX_SIZE) {
			messages.remove(MAX_SIZE);
		}
	}

	public synchronized void clear() {
		messages.clear();
	}

	public synchronized List<String> getMessages() {
		return new ArrayList<>(messages);
	}
}
