package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens what is selected in a window: enabled while an entry can be opened or repositories are selected.
 */
public abstract class AbstractEntryHandler<T> extends ActionBase {
	protected final T info;

	protected AbstractEntryHandler(@NotNull T info) {
		this.info = info;
	}

	protected abstract boolean hasPendingChanges(@NotNull T info);

	protected abstract boolean isActionable(@NotNull T info);

	protected abstract void openSelection(@NotNull T info);

	@Override
	protected boolean isApplicable() {
		return isActionable(info) || hasPendingChanges(info);
	}

	@Override
	protected void perform() {
		openSelection(info);
	}
}
