/*
 * Checkable action that copies the messages of the selected commits in one of two fixed modes. The
 * flag chosen by createEnabled or createDisabled is passed to CommitMessages.copyMessages along
 * with the display. The action is available whenever the selection holds commits.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FlaggedCommitAction extends BaseAction {

	public static ActionBase createEnabled(@NotNull CurrentEntryProvider repository, @NotNull ActionContext context) {
		return new FlaggedCommitAction(repository, true, context);
	}

	public static ActionBase createDisabled(@NotNull CurrentEntryProvider repository, @NotNull ActionContext context) {
		return new FlaggedCommitAction(repository, false, context);
	}

	private final boolean enabled;

	private FlaggedCommitAction(@NotNull CurrentEntryProvider repository, boolean enabled, @NotNull ActionContext display) {
		super(repository, display);

		this.enabled = enabled;

		initialize();
	}

	@Override
	protected boolean isCheckable() {
		return true;
	}

	protected boolean hasFlag(@NotNull CurrentEntryProvider repository) {
		return CommitMessages.hasCommits(repository.getSelection());
	}

	protected void applyFlag(@NotNull CurrentEntryProvider repository) {
		CommitMessages.copyMessages(repository.getSelection(), enabled, context.getDisplay());
	}

	/**
	 * The casts require the action target and the applied object to be CurrentEntryProvider
	 * instances.
	 */
	@Override
	protected boolean isEnabled(@NotNull ActionTarget repository) {
		return hasFlag((CurrentEntryProvider) repository);
	}

	@Override
	protected void applyTo(@NotNull Object repository) {
		applyFlag((CurrentEntryProvider) repository);
	}
}
