package norterex;

import org.jetbrains.annotations.NotNull;

/** A selection action that runs only when canExecute accepts the selection at that moment. */
public abstract class FilteredSelectionBase extends SelectionBase {
	@NotNull
	protected final ActionContext context;

	protected FilteredSelectionBase(@NotNull Selection selection, @NotNull ActionContext context) {
		super(selection);
		this.context = context;
	}

	protected abstract boolean canExecute(@NotNull Object value);

	/** Sets the enabled state once the subclass fields are assigned. */
	protected final void initialize() {
		updateEnabled();
	}

	@Override
	protected void perform() {
		if (canExecute(selection)) {
			execute(selection);
		}
	}
}
