package norterex;

import org.jetbrains.annotations.NotNull;

/** A preferences page that registers its controls through apply. */
public interface SettingsPanel extends OptionsPage {
	void apply(@NotNull UiTransaction transaction);

	@Override
	default void bind(@NotNull UiTransaction transaction) {
		apply(transaction);
	}
}
