/*
 * Builds a grid with a check box spanning three columns and three label and text rows, with a gap
 * column between label and text. loadFrom and saveTo pair the text fields by index with the
 * external tool, compare tool and conflict solver stores, reading and writing each under
 * "command". The editor options store holds "builtIn", which defaults to true. createControl must
 * run before loadFrom, saveTo or apply, since they use the widgets it creates.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the editors: the external editor, compare tool and conflict solver command
 * lines ("command") and whether files open in the built-in editor ("builtIn", needs a restart).
 */
public final class EditorSettingsPanel implements SettingsPanel {
	private static final String[] LABELS = {"External editor:", "Compare tool:", "Conflict solver:"};
	private final Text[] commands = new Text[LABELS.length];
	private OptionCheckBox builtIn;

	public EditorSettingsPanel(@NotNull ProgressMonitor monitor) {
	}

	@Override
	public String getTitle() {
		return "Editor Settings";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		builtIn = new OptionCheckBox("Open text files in the built-in editor (requires restart)", composite);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		layout.addOptionSpanning(builtIn, layout.currentRow(), 0, 1, 3);
		for (int i = 0; i < LABELS.length; i++) {
			Label label = new Label(composite, SWT.NONE);
			label.setText(LABELS[i]);
			commands[i] = new Text(composite, SWT.BORDER);
			int row = layout.nextRow();
			layout.add(label, row, 0);
			layout.add(commands[i], row, 2);
		}
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		builtIn.apply(transaction);
		for (Text command : commands) {
			transaction.add(command);
		}
	}

	public void loadFrom(SettingsStore externalTools, SettingsStore compareTools, SettingsStore editorOptions, SettingsStore conflictSolver) {
		// The editorOptions store is left out of this array because its order must match LABELS,
		// which it is indexed against together with commands.
		SettingsStore[] stores = {externalTools, compareTools, conflictSolver};
		for (int i = 0; i < stores.length; i++) {
			commands[i].setText(stores[i].getString("command", ""));
		}
		builtIn.setSelected(editorOptions.getBoolean("builtIn", true));
	}

	/** Returns whether the change needs a restart. */
	public boolean saveTo(SettingsStore externalTools, SettingsStore compareTools, SettingsStore editorOptions, SettingsStore conflictSolver) {
		SettingsStore[] stores = {externalTools, compareTools, conflictSolver};
		for (int i = 0; i < stores.length; i++) {
			String command = commands[i].getText().trim();
			// Blank or whitespace-only text is stored as null rather than as an empty string.
			stores[i].setString("command", command.isEmpty() ? null : command);
		}
		// The old value is read before it is overwritten; for example, a stored true with the box
		// now cleared gives true, meaning a restart is needed.
		boolean restart = editorOptions.getBoolean("builtIn", true) != builtIn.isSelected();
		editorOptions.setBoolean("builtIn", builtIn.isSelected());
		return restart;
	}
}
