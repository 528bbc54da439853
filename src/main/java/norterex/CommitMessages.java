/*
 * Static helpers for a commit selection. One tells whether any item is selected. The other joins
 * each item's edited message, or else its commit id, into newline-separated text and puts it on
 * the clipboard.
 */
package norterex;

import java.util.Iterator;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class CommitMessages
{
	public static boolean hasCommits(@NotNull CommitSelection selection)
	{
		return selection.getItems().size() >= 1;
	}

	public static void copyMessages(@NotNull CommitSelection selection, boolean editedMessages, @NotNull Display display)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator<CommitItem> iterator = selection.getItems().iterator(); iterator.hasNext(); )
		{
			CommitItem item = iterator.next();
			String message = editedMessages ? item.getMessageHolder().getFirst() : item.getCommit().getId();
			sb.append(message);
			// A newline goes only between items, and only when the text so far doesn't already end
			// in one, so a message ending in '\n' isn't followed by a blank line.
			if (iterator.hasNext() && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
				sb.append("\n");
		}
		ClipboardUtil.copyText(sb.toString(), display);
	}

}
