/*
 * Lays out a label with a read-only combo of conflict preferences and a check box, in a
 * three-column grid. loadFrom and saveTo map between the combo index and the ConflictPreference
 * constants through their order, storing the constant's name under "preference" and the check box
 * under "openAutomatically". createControl must run before any other method, because it creates
 * the widgets those methods use.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Preferences page of the built-in conflict solver: which side it prefers ("preference"). */
public final class ConflictSolverPanel implements SettingsPanel {
	/**
	 * The order must follow ConflictPreference's constants, since the combo index is used directly
	 * as the ordinal when loading and saving.
	 */
	private static final String[] LABELS = {"Ask for each conflict", "Prefer the defined side", "Prefer the current side"};
	private final int width;
	private Combo preference;
	private OptionCheckBox openAutomatically;

	public ConflictSolverPanel(int width, @NotNull ProgressMonitor monitor) {
		this.width = width;
	}

	@Override
	public String getTitle() {
		return "Conflict Solver";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Resolve conflicts:");
		preference = new Combo(composite, SWT.READ_ONLY);
		preference.setItems(LABELS);
		openAutomatically = new OptionCheckBox("Open the conflict solver for conflicting files", composite);
		// Column 0 holds the label, column 1 is a gap and column 2 is fixed at half the panel
		// width for the combo.
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		layout.addFixedColumn(width / 2);
		layout.add(label, layout.currentRow(), 0);
		layout.add(preference, layout.currentRow(), 2);
		layout.nextRow();
		// The check box spans all three columns of the next row.
		layout.addOptionSpanning(openAutomatically, layout.currentRow(), 0, 1, 3);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		transaction.add(preference);
		openAutomatically.apply(transaction);
	}

	public void loadFrom(SettingsStore options) {
		// Falls back to the NONE name when the key is missing; a stored name that matches no
		// constant makes valueOf throw IllegalArgumentException.
		preference.select(ConflictPreference.valueOf(options.getString("preference", ConflictPreference.NONE.name())).ordinal());
		openAutomatically.setSelected(options.getBoolean("openAutomatically", true));
	}

	public void saveTo(SettingsStore options) {
		// getSelectionIndex is -1 when nothing is selected; Math.max turns that into 0, so the
		// first constant is saved.
		options.setString("preference", ConflictPreference.values()[Math.max(0, preference.getSelectionIndex())].name());
		options.setBoolean("openAutomatically", openAutomatically.isSelected());
	}
}
