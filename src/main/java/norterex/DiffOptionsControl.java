/*
 * Builds two check boxes and a spinner for the Compare page's diff options and copies their values
 * to and from a CompareOptions store under the keys "ignoreWhitespace", "ignoreLineEndings" and
 * "contextLines". createControl must run before bind, load or store, because only it creates the
 * controls those methods use. load and store are mirror images: the booleans map directly, and the
 * context-line count travels as a string.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.jetbrains.annotations.NotNull;

/** The diff options of the Compare page: "ignoreWhitespace", "ignoreLineEndings", "contextLines". */
public final class DiffOptionsControl {
	private OptionCheckBox ignoreWhitespace;
	private OptionCheckBox ignoreLineEndings;
	private Spinner contextLines;

	public DiffOptionsControl(@NotNull EdtContext parent, int gap) {
	}

	public @NotNull Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		ignoreWhitespace = new OptionCheckBox("Ignore whitespace changes", composite);
		ignoreLineEndings = new OptionCheckBox("Ignore line ending changes", composite);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Context lines:");
		contextLines = new Spinner(composite, SWT.BORDER);
		// Selection 3, range 0 to 100, no decimal digits, step 1 and page step 10; 3 matches the
		// default that load uses.
		contextLines.setValues(3, 0, 100, 0, 1, 10);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		// Both check boxes span all three columns; the next row puts the label in column 0 and the
		// spinner in column 2, past the gap column.
		layout.addOptionSpanning(ignoreWhitespace, layout.currentRow(), 0, 1, 3);
		layout.addOptionSpanning(ignoreLineEndings, layout.nextRow(), 0, 1, 3);
		int row = layout.nextRow();
		layout.add(label, row, 0);
		layout.add(contextLines, row, 2, false, false, false, false);
		return composite;
	}

	public void bind(@NotNull UiTransaction transaction) {
		ignoreWhitespace.apply(transaction);
		ignoreLineEndings.apply(transaction);
		transaction.add(contextLines);
	}

	public void load(@NotNull CompareOptions options) {
		ignoreWhitespace.setSelected(options.getBoolean("ignoreWhitespace", false));
		ignoreLineEndings.setSelected(options.getBoolean("ignoreLineEndings", false));
		// A stored value that is not a number makes parseInt throw NumberFormatException; SWT
		// moves an out-of-range number to the nearest bound of 0..100.
		contextLines.setSelection(Integer.parseInt(options.getString("contextLines", "3")));
	}

	public void store(@NotNull CompareOptions options) {
		options.setBoolean("ignoreWhitespace", ignoreWhitespace.isSelected());
		options.setBoolean("ignoreLineEndings", ignoreLineEndings.isSelected());
		// Stored as a string, the form load parses back.
		options.setString("contextLines", String.valueOf(contextLines.getSelection()));
	}
}
