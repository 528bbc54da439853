/*
 * Drag callbacks for the journal table. The listener remembers a single dragged commit and redraws
 * every row when such a drag starts and when it ends. After a drag finishes, or a drop fails, it
 * asks the page to pop up the drop handler's refusal reason, if one was recorded.
 */
package norterex;

import java.util.List;

class DropListener implements TableCallback
{
	private EditableCommit selected;

	DropListener(JournalTab journalTab, CommitMoveDropHandler dropHandler)
	{
		this.journalTab = journalTab;
		this.dropHandler = dropHandler;
	}

	// Variables
	final JournalTab journalTab;
	final CommitMoveDropHandler dropHandler;

	@Override
	public void dropFailed() {
		OutgoingCommitsPage.invokeShowDropError(this.journalTab.page, this.dropHandler);
	}

	@Override
	public void dragStarted(List draggedItems) {
		if (draggedItems.size() != 1) {
			return;
		}

		this.selected = ((EditableCommit)draggedItems.get(0));
		this.journalTab.page.table.updateItems(this.journalTab.page.table.getItems());
	}

	@Override
	public void dragFinished() {
		if (this.selected != null) {
			this.selected = null;
			this.journalTab.page.table.updateItems(this.journalTab.page.table.getItems());
		}

		OutgoingCommitsPage.invokeShowDropError(this.journalTab.page, this.dropHandler);
	}
}
