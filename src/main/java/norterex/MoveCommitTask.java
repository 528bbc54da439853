/*
 * Deferred move of one commit onto another. When run, it passes the owning view's command runner a
 * MoveCommitCommand built from the source's branch entry, both hashes, the amend and force flags,
 * and the view's settings and context, with the stored UndoableCommand as callback.
 */
package norterex;

class MoveCommitTask implements Runnable {
	final CommitNode source;
	final CommitNode target;
	final boolean amend;
	final boolean force;
	final UndoableCommand callback;
	final JournalView owner;

	MoveCommitTask(JournalView journal, CommitNode sourceNode, CommitNode targetNode, boolean amendFlag, boolean forceFlag, UndoableCommand options) {
		this.owner = journal;
		this.source = sourceNode;
		this.target = targetNode;
		this.amend = amendFlag;
		this.force = forceFlag;
		this.callback = options;
	}

	@Override
	public void run() {
		this.owner.commands.run(new MoveCommitCommand(this.source.getRepositoryContext().getBranchEntry(),
				this.source.getHash(),
				this.target.getHash(),
				this.amend,
				this.force,
				this.owner,
				this.owner.settings,
				this.owner.context),
				this.callback);
	}
}
