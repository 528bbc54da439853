package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on what a provider (the current entry, selection, ...) offers, in a window's context.
 * It is enabled while the provider makes it visible and enabled, and performing it passes the
 * provider down perform, performAction, applyTo until it reaches the overridden one.
 */
public abstract class BaseAction<T> extends ActionBase {
	private final T provider;

	protected BaseAction(@NotNull T provider, @NotNull ActionContext context) {
		this.provider = provider;
	}

	@Override
	protected boolean isEnabled() {
		return super.isEnabled() && isVisible(provider) && isEnabled(provider);
	}

	protected boolean isEnabled(@NotNull T provider) {
		return true;
	}

	protected boolean isVisible(@NotNull T provider) {
		return true;
	}

	@Override
	protected void perform() {
		perform(provider);
	}

	protected void perform(@NotNull T provider) {
		performAction(provider);
	}

	protected void performAction(@NotNull T provider) {
		applyTo(provider);
	}

	/** The end of the chain: nothing more to do. */
	protected void applyTo(@NotNull T provider) {
	}

	/** The submenu of the action, if it has one. */
	public @Nullable MenuProvider createMenu() {
		return null;
	}
}
