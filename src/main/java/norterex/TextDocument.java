package norterex;

import java.util.ArrayList;
import java.util.List;

/** The text of one side of a diff, with '\n' between lines; applying lines edits it. */
public final class TextDocument {
	private final boolean readOnly;
	private String text = "";

	public TextDocument(FileLocation location, boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<String> getLines() {
		List<String> lines = new ArrayList<>();
		int start = 0;
		for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', start)) {
			lines.add(text.substring(start, i + 1));
			start = i + 1;
		}
		if (start < text.length()) {
			lines.add(text.substring(start));
		}
		return lines;
	}

	/** Replaces lines [start, end) with the given ones. */
	public void replaceLines(int start, int end, List<String> replacement) {
		List<String> lines = getLines();
		lines.subList(start, end).clear();
		lines.addAll(start, replacement);
		text = String.join("", lines);
	}

	/** The text with every line break written as the separator. */
	public String getText(LineSeparator separator) {
		return text.replace("\n", separator.getText());
	}
}
