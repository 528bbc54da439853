package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.base.gui.PopupMenuProvider;

/**
 * A shelve action of a window: enabled while its context allows it and it is selectable; the
 * context must also be the window's ActionContext.
 */
public abstract class ShelveActionBase extends ActionBase {
	private final ShelveContext shelveContext;
	final ShelveController controller;

	protected ShelveActionBase(@NotNull ShelveContext context, @NotNull ShelveController controller) {
		this.shelveContext = context;
		this.controller = controller;
	}

	public @NotNull ShelveContext getContext() {
		return shelveContext;
	}

	/** Reads the enabled state once the subclass has its fields. */
	protected void initialize() {
		updateEnabled();
	}

	protected abstract boolean isEnabled(@NotNull ActionContext context);

	protected abstract boolean isSelectable(@NotNull Object context);

	protected abstract void perform(@NotNull Object context);

	/** The submenu of the action, if it has one. */
	public @Nullable PopupMenuProvider createMenu() {
		return null;
	}

	@Override
	protected boolean computeEnabled() {
		return isSelectable(shelveContext) && isEnabled((ActionContext) shelveContext);
	}

	@Override
	protected void perform() {
		perform(shelveContext);
	}
}
