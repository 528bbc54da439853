/*
 * Builds the spell checking preferences page: a checkbox and a language text field in a
 * three-column grid. createControl must run before loadFrom, saveTo or apply, because those use
 * the controls it creates. loadFrom fills the controls from the settings store, and saveTo writes
 * them back under the same keys. apply hands both controls to the transaction.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Preferences page of the spell checker: on or off ("enabled") and the language ("language"). */
public final class SpellCheckPanel implements SettingsPanel {
	private OptionCheckBox enabled;
	private Text language;

	public SpellCheckPanel(@NotNull ProgressMonitor monitor) {
	}

	@Override
	public String getTitle() {
		return "Spell Check";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		enabled = new OptionCheckBox("Check spelling in commit messages", composite);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Language (e.g. en_US):");
		language = new Text(composite, SWT.BORDER);
		// The language field is enabled only while the checkbox is selected.
		DependencyHelper.enableWhenSelected(enabled, new Dependent[]{new Dependent(language)});
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		// The columns are label, gap and fill; the checkbox spans all three in the first row, and
		// the label and the field sit in columns 0 and 2 of the second row.
		layout.addOptionSpanning(enabled, layout.currentRow(), 0, 1, 3);
		layout.nextRow();
		layout.add(label, layout.currentRow(), 0);
		layout.add(language, layout.currentRow(), 2);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		enabled.apply(transaction);
		transaction.add(language);
	}

	public void loadFrom(SettingsStore settings) {
		// Missing settings default to en_US and to enabled.
		language.setText(settings.getString("language", "en_US"));
		enabled.setSelected(settings.getBoolean("enabled", true));
	}

	public void saveTo(SettingsStore settings) {
		settings.setBoolean("enabled", enabled.isSelected());
		// The language is trimmed because SpellSupport matches it exactly against dictionary file
		// names, e.g. " en_US " would otherwise miss en_US.
		settings.setString("language", language.getText().trim());
	}
}
