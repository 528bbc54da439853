package norterex;

import org.eclipse.jgit.api.ResetCommand.ResetType;

/** How leaving a halted merge or cherry-pick treats the working tree: keep its files or reset them too. */
public enum AbortStrategy {
	KEEP_CHANGES(ResetType.MIXED), DISCARD_CHANGES(ResetType.HARD);

	private final ResetType resetType;

	AbortStrategy(ResetType resetType) {
		this.resetType = resetType;
	}

	public ResetType getResetType() {
		return resetType;
	}
}
