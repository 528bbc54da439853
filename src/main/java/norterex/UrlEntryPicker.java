/*
 * List panel that shows each remote entry as its name followed by its URL in parentheses; getText
 * casts every item to UrlEntry, so the panel may hold only such entries.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class UrlEntryPicker extends ListEditorPanel {

	UrlEntryPicker(String text, Composite c) {
		super(text, c);
	}

	@NotNull protected String formatEntry(@NotNull UrlEntry entry) {
		@SuppressWarnings("null")
		@NotNull String result = entry.getDisplayName();
		return result;
	}

	@Override
	@NotNull protected String getText(@NotNull Object o) {
		@SuppressWarnings("null")
		@NotNull String result = formatEntry((UrlEntry) o);
		return result;
	}
}
