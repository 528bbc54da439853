/*
 * Builds the editor preferences page and copies its values between the widgets and the
 * SettingsStore passed to loadFrom and saveTo. createControl must run first. It builds the
 * wrap-lines box only when wrapOption is true, and each later method checks wrapLines for null, so
 * without that box the "wrapLines" key is never read or written.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the built-in text editors: "tabSize", "showWhitespace", "showLineNumbers"
 * and, if offered, "wrapLines".
 */
public final class BuiltInEditorsPanel implements SettingsPanel {
	private final String title;
	/**
	 * Used only in createControl; later methods test whether wrapLines exists instead of reading
	 * this flag.
	 */
	private final boolean wrapOption;
	private Spinner tabSize;
	private OptionCheckBox showWhitespace;
	private OptionCheckBox showLineNumbers;
	private OptionCheckBox wrapLines;

	public BuiltInEditorsPanel(@NotNull String title, boolean wrapOption, @NotNull ProgressMonitor monitor) {
		this.title = title;
		this.wrapOption = wrapOption;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Tab size:");
		tabSize = new Spinner(composite, SWT.BORDER);
		// Selection 4, minimum 1, maximum 16, no decimal digits, step 1 and page step 4: whole
		// numbers from 1 to 16, starting at 4.
		tabSize.setValues(4, 1, 16, 0, 1, 4);
		showWhitespace = new OptionCheckBox("Show whitespace", composite);
		showLineNumbers = new OptionCheckBox("Show line numbers", composite);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		layout.add(label, layout.currentRow(), 0);
		layout.add(tabSize, layout.currentRow(), 2, false, false, false, false);
		layout.nextRow();
		layout.addOptionSpanning(showWhitespace, layout.currentRow(), 0, 1, 3);
		layout.nextRow();
		layout.addOptionSpanning(showLineNumbers, layout.currentRow(), 0, 1, 3);
		// The wrap box gets its own row below the line numbers box, with the same full-width span.
		if (wrapOption) {
			wrapLines = new OptionCheckBox("Wrap long lines", composite);
			layout.nextRow();
			layout.addOptionSpanning(wrapLines, layout.currentRow(), 0, 1, 3);
		}
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		// The spinner is a plain widget and is added directly, while each check box adds itself.
		transaction.add(tabSize);
		showWhitespace.apply(transaction);
		showLineNumbers.apply(transaction);
		if (wrapLines != null) {
			wrapLines.apply(transaction);
		}
	}

	public void loadFrom(SettingsStore settings) {
		// Tab size is stored as a string with "4" as the default. A value that is not a number
		// makes parseInt throw NumberFormatException, and the spinner clamps a number outside 1 to
		// 16, so "20" shows as 16.
		tabSize.setSelection(Integer.parseInt(settings.getString("tabSize", "4")));
		showWhitespace.setSelected(settings.getBoolean("showWhitespace", false));
		// Line numbers default to on; whitespace and wrapping default to off.
		showLineNumbers.setSelected(settings.getBoolean("showLineNumbers", true));
		if (wrapLines != null) {
			wrapLines.setSelected(settings.getBoolean("wrapLines", false));
		}
	}

	public void saveTo(SettingsStore settings) {
		// Written back as the decimal string that loadFrom parses.
		settings.setString("tabSize", String.valueOf(tabSize.getSelection()));
		settings.setBoolean("showWhitespace", showWhitespace.isSelected());
		settings.setBoolean("showLineNumbers", showLineNumbers.isSelected());
		if (wrapLines != null) {
			settings.setBoolean("wrapLines", wrapLines.isSelected());
		}
	}
}
