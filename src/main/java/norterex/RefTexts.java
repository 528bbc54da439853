package norterex;

import java.util.Collection;

/** Texts of the files view's remove and rename prompts. */
final class RefTexts {
	private RefTexts() {
	}

	static String getNoRefsMessage() {
		return "There is nothing to remove.";
	}

	static String getNoRefsHint() {
		return "Select the files or directories to remove first.";
	}

	/** The question for the given items, naming a single item. */
	static String formatDetails(Collection refs) {
		return refs.size() == 1 ? "Do you want to remove '" + refs.iterator().next() + "' from version control?" : "Do you want to remove these " + refs.size() + " items from version control?";
	}

	static String getDetailsMessage() {
		return "Removed files stay on disk as untracked files.";
	}

	static String getRenameHint() {
		return "Rename";
	}
}
