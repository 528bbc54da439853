package norterex;

/**
 * Ready once the log's file panel shows the files of the comment's commit.
 */
final class AwaitCommitTask implements ConditionCheck {
	private final JumpToAction owner;
	private final CompositeCondition comment;

	AwaitCommitTask(JumpToAction owner, CompositeCondition comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public boolean isAvailable() {
		return Objects2.equal(owner.history.getSelectedFile(), comment.getRevisionId());
	}

	@Override
	public boolean isDisposed() {
		return owner.history.isTableDisposed();
	}
}
