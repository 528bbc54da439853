/*
 * Edits the tool list as plain text. loadFrom writes one "name | command | arguments" line per
 * tool, and saveTo parses the lines back, matching tools by name to keep fields the text does not
 * show. createControl must run before loadFrom or saveTo, because both use the text widget it
 * creates. apply only registers that widget with the transaction.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the external tools of the Tools and context menus, one per line:
 * "name | command | arguments" (arguments may use ${...} tool variables; "..." keeps white space in one).
 */
public final class ExternalToolsPanel implements SettingsPanel {
	private Text tools;

	public ExternalToolsPanel(@NotNull Texts texts, @NotNull AppInfo2 appInfo, @NotNull ProgressMonitor monitor) {
	}

	@Override
	public String getTitle() {
		return "External Tools";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		Label label = new Label(composite, SWT.NONE);
		label.setText("One tool per line: name | command | arguments");
		tools = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addFillColumn();
		layout.add(label, layout.currentRow(), 0);
		layout.add(tools, layout.addFillRow(), 0);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		transaction.add(tools);
	}

	public void loadFrom(Settings3 settings) {
		StringBuilder text = new StringBuilder();
		for (ToolDefinition tool : settings.getTools()) {
			text.append(tool.getName()).append(" | ").append(tool.getCommand()).append(" | ").append(ToolRunner.joinArguments(tool.getArguments())).append('\n');
		}
		tools.setText(text.toString());
	}

	/** A tool keeps its other properties when its name stays; new tools serve commits and refs. */
	public void saveTo(Settings3 settings) {
		List<ToolDefinition> result = new ArrayList<>();
		// \R splits on \n, \r\n or \r, so text with any line ending is parsed the same way.
		for (String line : tools.getText().split("\\R")) {
			// The limit of 3 leaves any further '|' in the arguments: "a | b | c | d" gives the
			// arguments "c | d".
			String[] parts = line.split("\\|", 3);
			// Lines without a '|' or with a blank name are dropped, and so are empty lines.
			if (parts.length < 2 || parts[0].trim().isEmpty()) {
				continue;
			}
			String name = parts[0].trim();
			String args = parts.length > 2 ? parts[2].trim() : "";
			// Takes the first existing tool with exactly the trimmed name, so when names are
			// duplicated the first one wins.
			ToolDefinition old = settings.getTools().stream().filter(t -> t.getName().equals(name)).findFirst().orElse(null);
			// The description, the commit and ref flags and the ref scope come from the old tool;
			// without one they are null, true, true and null.
			result.add(new ToolDefinition(name, old != null ? old.getDescription() : null, parts[1].trim(),
			                              ToolRunner.splitArguments(args),
			                              old == null || old.isForCommits(), old == null || old.isForRefs(), old != null ? old.getRefScope() : null));
		}
		settings.setTools(result);
	}
}
