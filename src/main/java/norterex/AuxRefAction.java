package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action on the commits selected in the Journal; the view hands it each new selection. */
public abstract class AuxRefAction extends ActionBase {
	@Nullable
	private CommitSelection selection;

	protected AuxRefAction(@NotNull String text) {
		super(text);
	}

	public void setSelection(@Nullable CommitSelection selection) {
		this.selection = selection;
		updateEnabled();
	}

	@Override
	protected boolean computeEnabled() {
		return selection != null;
	}
}
