package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the setup wizard: name, description and control; verify decides whether the wizard
 * may go on to the next page.
 */
abstract class ConfigPage {
	private final String name;
	private final Context controller;
	private Control control;

	protected ConfigPage(@NotNull String name, @NotNull Context controller) {
		this.name = name;
		this.controller = controller;
	}

	public @NotNull String getName() {
		return name;
	}

	public @NotNull Context getController() {
		return controller;
	}

	public abstract String getDescription();

	public abstract @NotNull Control createControl(@NotNull Composite parent);

	/** Creates the control once; getControl returns it afterwards. */
	public final @NotNull Control build(@NotNull Composite parent) {
		control = createControl(parent);
		return control;
	}

	public Control getControl() {
		return control;
	}

	/** Runs next when the page's input is good; by default at once. */
	protected void verify(@NotNull Runnable next) {
		next.run();
	}

	public void onHide() {
	}
}
