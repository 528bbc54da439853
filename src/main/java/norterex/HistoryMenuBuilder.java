/*
 * Fills the commit message history menu with one HistoryEntryAction per stored entry, or a
 * placeholder label when there are none, followed by a separator and a Clear History action.
 */
package norterex;

import java.util.List;

import com.miratra.common.gui.MenuBuilder;
import com.miratra.common.gui.MenuProvider;
import org.jetbrains.annotations.NotNull;

class HistoryMenuBuilder extends MenuProvider {
	final CommitMessageController owner;

	HistoryMenuBuilder(CommitMessageController owner) {
		this.owner = owner;
	}

	@Override
	protected void fill(@NotNull MenuBuilder menu) {
		List<String> messages = owner.messageModel.getHistoryEntries();
		// An empty history still gets the separator and the Clear action, and that action then
		// starts disabled.
		if (messages.size() > 0)
			for (String message : messages)
				menu.add(new HistoryEntryAction(message, owner.messageField, owner.messageModel));
		else
			menu.addLabel("<no entry>");
		menu.addSeparator();
		menu.add(new ClearHistoryAction(owner.messageModel));
	}
}
