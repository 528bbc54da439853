package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens a chooser; it applies while there is something to choose. The lock guards
 * the list the subclass chooses from.
 */
abstract class ChooserBase extends ActionBase {
	private final Object lock;

	protected ChooserBase(@NotNull Object lock) {
		this.lock = lock;
	}

	protected abstract boolean hasAuxBranches(@NotNull Object lock);

	protected abstract void chooseAuxBranch(@NotNull Object lock);

	@Override
	protected boolean isApplicable() {
		synchronized (lock) {
			return hasAuxBranches(lock);
		}
	}

	@Override
	protected void onAction() {
		chooseAuxBranch(lock);
	}
}
