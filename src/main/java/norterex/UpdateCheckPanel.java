/*
 * Settings panel with a checkbox for automatic update checks and an optional button that queues a
 * check on demand. The checkbox is loaded from and saved to the "mode" setting as an
 * UpdateCheckMode name. createControl must run before apply, loadFrom or saveTo, since those use
 * the widgets it creates.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Preferences page of the update check: automatic or not ("mode"), and a check on demand. */
public final class UpdateCheckPanel implements SettingsPanel {
	private final Runnable checker;
	private final boolean checkNowButton;
	private final boolean automaticOption;
	private final GitSettings scheduler;
	private OptionCheckBox automatic;
	private Button checkNow;

	public UpdateCheckPanel(@NotNull Runnable checker, boolean checkNowButton, boolean automaticOption, @NotNull GitSettings scheduler) {
		this.checker = checker;
		this.checkNowButton = checkNowButton;
		this.automaticOption = automaticOption;
		this.scheduler = scheduler;
	}

	@Override
	public String getTitle() {
		return "Update Check";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addFillColumn();
		automatic = new OptionCheckBox("Check for updates automatically", composite);
		// The checkbox is always created and laid out and only hidden when automaticOption is
		// false, so loadFrom and saveTo still have a widget to use.
		automatic.getControl().setVisible(automaticOption);
		layout.addOption(automatic, layout.currentRow(), 0);
		if (checkNowButton) {
			checkNow = ButtonFactory.create("Check Now", composite);
			// The button does not run the checker itself but passes it to the scheduler.
			checkNow.addListener(SWT.Selection, e -> scheduler.schedule(checker));
			layout.add(checkNow, layout.nextRow(), 0, false, false, false, false);
		}
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		automatic.apply(transaction);
		if (checkNow != null) {
			// checkNow is null when no button was created. Adding it to an open transaction turns
			// its redraw off until that transaction commits.
			transaction.add(checkNow);
		}
	}

	public void loadFrom(SettingsStore settings) {
		// Any stored value other than "DISABLED" selects the box, and so does a missing value
		// (null).
		automatic.setSelected(!UpdateCheckMode.DISABLED.name().equals(settings.getString("mode", null)));
	}

	public void saveTo(SettingsStore settings) {
		settings.setString("mode", (automatic.isSelected() ? UpdateCheckMode.ENABLED : UpdateCheckMode.DISABLED).name());
	}
}
