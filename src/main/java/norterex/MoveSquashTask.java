/*
 * Asks for confirmation before a move-and-squash. Running it shows a warning dialog naming both
 * formatted commit hashes. The stored onConfirm action runs only through SquashConfirmHandler when
 * the user confirms.
 */
package norterex;

class MoveSquashTask implements Runnable {
	final CommitNode source;
	final CommitNode target;
	final Runnable onConfirm;
	final JournalView owner;

	MoveSquashTask(JournalView journal, CommitNode sourceNode, CommitNode targetNode, Runnable runnable) {
		this.owner = journal;
		this.source = sourceNode;
		this.target = targetNode;
		this.onConfirm = runnable;
	}

	@Override
	public void run() {
		final WarningDialog dialog = new WarningDialog("Journal",
				"Do you want to squash the commits?",
				"The dragged commit " + Formatter.format(this.source.getHash()) + " will be cherry-picked and amend-committed to the commit "
						+ Formatter.format(this.target.getHash()) + ".", "Move and Squash Commit",
				false,
				(String)null,
				this.owner.context);
		// Nothing is moved here; the move itself happens in onConfirm, which is reached only
		// through the handler.
		dialog.show(new SquashConfirmHandler(this));
	}
}
