/*
 * Links checkboxes to the controls that depend on them. enableWhenSelected registers one update on
 * the parent and also runs it at once, so dependents match the parent before its first change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Enables dependent options only while their parent option is selected. */
public final class DependencyHelper {
	private DependencyHelper() {
	}

	public static @NotNull Dependent dependent(@NotNull OptionCheckBox option) {
		return new Dependent(option.getControl());
	}

	public static void enableWhenSelected(@NotNull OptionCheckBox parent, @NotNull Dependent[] dependents) {
		Runnable update = () -> {
			for (Dependent dependent : dependents) {
				dependent.setEnabled(parent.isSelected());
			}
		};
		parent.addListener(update);
		update.run();
	}
}
