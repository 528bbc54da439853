/*
 * Builds three check boxes for the submodule options of pulls and moves their state between the
 * widgets and a PullPreferences object. createPanel must run before load, save or apply, because
 * it creates the boxes those methods use. load copies the preferences into the boxes, and save
 * copies the selections back.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The Submodules section of the Commands page: how pulls keep submodules in sync
 * (PullPreferences).
 */
final class SyncOptions {
	private OptionCheckBox fetchAlways;
	private OptionCheckBox initializeNew;
	private OptionCheckBox update;

	@NotNull
	String getTitle() {
		return "Submodules";
	}

	@NotNull
	TaskRunnerHandle createPanel(@NotNull Composite parent) {
		TaskRunnerHandle layout = new TaskRunnerHandle(com.miratra.common.gui.SwtUtils.createComposite(parent));
		layout.addFillColumn();
		fetchAlways = new OptionCheckBox("Always fetch submodules", layout.getComposite());
		initializeNew = new OptionCheckBox("Initialize new submodules", layout.getComposite());
		update = new OptionCheckBox("Update submodules after pull", layout.getComposite());
		// Each box gets a new row in column 0 of the single fill column, so the boxes stack
		// vertically in the order they were created.
		layout.addOption(fetchAlways, layout.addRow(), 0);
		layout.addOption(initializeNew, layout.addRow(), 0);
		layout.addOption(update, layout.addRow(), 0);
		return layout;
	}

	/**
	 * Hands each box to the transaction, in the same order as the rows.
	 */
	void apply(@NotNull UiTransaction transaction) {
		fetchAlways.apply(transaction);
		initializeNew.apply(transaction);
		update.apply(transaction);
	}

	void load(@NotNull PullPreferences settings) {
		fetchAlways.setSelected(settings.isSubmoduleFetchAlways());
		initializeNew.setSelected(settings.isSubmoduleInitializeNew());
		update.setSelected(settings.isSubmoduleUpdate());
	}

	void save(@NotNull PullPreferences settings) {
		settings.setSubmoduleFetchAlways(fetchAlways.isSelected());
		settings.setSubmoduleInitializeNew(initializeNew.isSelected());
		settings.setSubmoduleUpdate(update.isSelected());
	}
}
