package norterex;

import java.util.Collection;

/** Texts of the files view's delete and rename prompts. */
final class RefTexts {
	private RefTexts() {
	}

	static String getNoRefsMessage() {
		return "There is nothing to delete.";
	}

	static String getNoRefsHint() {
		return "Select the files or directories to delete first.";
	}

	/** The question for the given items, naming a single item. */
	static String formatDetails(Collection refs) {
		return refs.size() == 1 ? "Do you want to delete '" + refs.iterator().next() + "'?" : "Do you want to delete these " + refs.size() + " items?";
	}

	static String getDetailsMessage() {
		return "Deleted files are removed from disk and can't be restored.";
	}

	static String getRenameHint() {
		return "Rename";
	}
}
