/*
 * Builds the file table preferences page and moves its check box and combo to and from UI
 * settings; createControl must run before loadFrom, saveTo or apply.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Preferences page for the file table's display options. */
public final class FileTablePanel implements SettingsPanel {
	private OptionCheckBox backgroundColor;
	private Combo searchPattern;

	@Override
	public String getTitle() {
		return "File Table";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		backgroundColor = new OptionCheckBox("Use background color for file states", composite);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Search pattern:");
		searchPattern = new Combo(composite, SWT.READ_ONLY);
		// Items follow the enum order, so a combo index equals the type's ordinal, which loadFrom
		// and saveTo rely on.
		for (SearchPatternType type : SearchPatternType.values()) {
			searchPattern.add(type.toString());
		}
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		// Three columns: labels, a gap, and a filling column for the combo; the check box spans
		// all three.
		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		layout.addOptionSpanning(backgroundColor, layout.currentRow(), 0, 1, 3);
		layout.nextRow();
		layout.add(label, layout.currentRow(), 0);
		layout.add(searchPattern, layout.currentRow(), 2, false, false, false, false);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		backgroundColor.apply(transaction);
		transaction.add(searchPattern);
	}

	public void loadFrom(UiSettings settings) {
		backgroundColor.setSelected(settings.getUseBackgroundColorInFileTable());
		searchPattern.select(settings.getFileSearchPatternType().ordinal());
	}

	public void saveTo(UiSettings settings) {
		settings.setUseBackgroundColorInFileTable(backgroundColor.isSelected());
		// getSelectionIndex gives -1 when nothing is chosen; max maps that to the first type
		// instead of an out-of-range index.
		settings.setFileSearchPatternType(SearchPatternType.values()[Math.max(0, searchPattern.getSelectionIndex())]);
	}
}
