package norterex;

/**
 * Ready once the file panel has loaded the changes of the comment's commit.
 */
final class AwaitChangesTask implements ConditionCheck {
	private final JumpToAction owner;
	private final CompositeCondition comment;

	AwaitChangesTask(JumpToAction owner, CompositeCondition comment) {
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	public boolean isAvailable() {
		return Objects2.equal(owner.history.getCurrentPath(), comment.getRevisionId());
	}

	@Override
	public boolean isDisposed() {
		return owner.history.isTableDisposed();
	}
}
