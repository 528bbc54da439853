/*
 * Builds the text that names a comment, "by author at date", and shows the warning that confirms
 * deleting comments; confirmDelete hands its DeleteContext to format as the date settings.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Names comments for menus and dialogs and confirms their deletion.
 */
public final class Comments {
	private Comments() {
	}

	/** For example "by jo at 2024-05-01 10:00". */
	public static String format(@NotNull DatedItem comment, @NotNull DetailOptions.DateSettings settings) {
		return "by " + comment.getAuthor() + " at " + settings.getDateFormat().format(comment.getDate());
	}

	public static void confirmDelete(@NotNull List items, @NotNull DeleteContext context, @NotNull AbstractCallback onDelete, @NotNull EdtContext ui) {
		// One comment is named through format; a larger list is only counted, as in "these 3
		// comments".
		final String message = items.size() == 1
				? "Do you really want to delete comment " + format((DatedItem) items.get(0), context) + "?"
				: "Do you really want to delete these " + items.size() + " comments?";
		new WarningDialog("Delete", message, "Deleted comments can't be restored.", "Delete", true, null, ui).show(onDelete);
	}
}
