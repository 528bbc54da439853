/*
 * Preferences page with two check boxes: reopening the last used repositories and showing the
 * welcome dialog on startup. createControl must run first, because it creates the boxes that
 * apply, loadFrom and saveTo use. loadFrom copies the host's general settings into the boxes,
 * saveTo writes their states back, and apply passes each box to the transaction.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The General preferences page: reopening the last repositories and the welcome dialog. */
public final class GeneralPanel implements SettingsPanel {
	/**
	 * Null until createControl runs.
	 */
	private OptionCheckBox reopenLastRepositories;
	private OptionCheckBox showWelcomeDialog;

	public GeneralPanel(int width, @NotNull GitSettings scheduler, @NotNull ProgressMonitor monitor) {
	}

	@Override
	public String getTitle() {
		return "General";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		reopenLastRepositories = new OptionCheckBox("Reopen last used repositories on startup", composite);
		showWelcomeDialog = new OptionCheckBox("Show welcome dialog on startup", composite);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addFillColumn();
		layout.addOption(reopenLastRepositories, layout.currentRow(), 0);
		// The first box goes on the current row and the second on nextRow, so they stack
		// vertically in one fill column.
		layout.addOption(showWelcomeDialog, layout.nextRow(), 0);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		reopenLastRepositories.apply(transaction);
		showWelcomeDialog.apply(transaction);
	}

	public void loadFrom(HostInfo hostInfo) {
		GeneralSettings settings = hostInfo.getGeneralSettings();
		reopenLastRepositories.setSelected(settings.getReopenLastUsedRepositories());
		showWelcomeDialog.setSelected(settings.getShowWelcomeDialog());
	}

	public void saveTo(HostInfo hostInfo) {
		GeneralSettings settings = hostInfo.getGeneralSettings();
		settings.setReopenLastUsedRepositories(reopenLastRepositories.isSelected());
		settings.setShowWelcomeDialog(showWelcomeDialog.isSelected());
	}
}
