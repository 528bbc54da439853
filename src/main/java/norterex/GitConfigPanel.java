/*
 * Preferences page with a multi-line text area for the global Git configuration and a wrapped
 * label listing tool variable names. createControl builds the controls in a fixed-width column.
 * loadFrom must come after it: it fills the text from the loader and from then on copies every
 * edit back to the loader. apply passes the text area to the transaction.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page showing the global Git configuration for editing; edits go straight to the
 * loader, which writes them when the dialog applies. The tool variables are listed below.
 */
public final class GitConfigPanel implements SettingsPanel {
	private final int width;
	private Text config;
	private Label variables;

	public GitConfigPanel(@NotNull AppLocations locations, int width, @NotNull ProgressMonitor monitor) {
		this.width = width;
	}

	@Override
	public String getTitle() {
		return "Git Config";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Global Git configuration (~/.gitconfig):");
		config = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		variables = new Label(composite, SWT.WRAP);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addFixedColumn(width);
		layout.add(label, layout.currentRow(), 0);
		// The text area gets the fill row, so it takes the extra height; the label above and the
		// variables below keep their natural size.
		layout.add(config, layout.addFillRow(), 0);
		layout.add(variables, layout.addRow(), 0);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		transaction.add(config);
	}

	public void loadFrom(@NotNull PageLoader loader) {
		config.setText(loader.getText());
		// The listener is added after setText, so the initial fill does not call loader.setText;
		// only later user edits are copied back.
		config.addListener(SWT.Modify, e -> loader.setText(config.getText()));
		ToolEnvironmentSource environment = loader.getEnvironmentSource();
		// Without an environment source the label stays empty. Otherwise it reads "Tool
		// variables:" followed by each key after a space; for example, keys A and B give "Tool
		// variables: A B".
		StringBuilder names = new StringBuilder(environment != null ? "Tool variables:" : "");
		for (Object key : environment != null ? environment.keys() : java.util.Collections.emptyList()) {
			names.append(' ').append(key);
		}
		variables.setText(names.toString());
	}
}
