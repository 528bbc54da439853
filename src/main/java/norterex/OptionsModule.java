package norterex;

import org.jetbrains.annotations.NotNull;

/** Shows the panel it creates; show tells whether the user confirmed it. */
public abstract class OptionsModule {
	protected abstract @NotNull OptionsPanel createPanel();

	public boolean show() {
		return createPanel().open() == BaseDialog.OK;
	}
}
