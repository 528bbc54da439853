/*
 * Builds the bug report preferences page and moves its three values between the widgets and the
 * SettingsStore given at construction. createControl must run before apply, loadFrom or saveTo,
 * because those use the widgets it creates. The Send Pending Reports button hands the reporter
 * Runnable to the scheduler instead of running it itself.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the bug reports: "sendAutomatically", "crashFootprints" and the contact
 * "email"; pending reports can be sent at once.
 */
public final class BugReportPanel implements SettingsPanel {
	/**
	 * Queued with the scheduler each time Send Pending Reports is chosen; the panel never looks at
	 * what it sends.
	 */
	private final Runnable reporter;
	private final SettingsStore settings;
	private final GitSettings scheduler;
	private OptionCheckBox sendAutomatically;
	private OptionCheckBox crashFootprints;
	private Text email;
	private Button sendNow;

	public BugReportPanel(@NotNull Runnable reporter, @NotNull SettingsStore settings, @NotNull GitSettings scheduler) {
		this.reporter = reporter;
		this.settings = settings;
		this.scheduler = scheduler;
	}

	@Override
	public String getTitle() {
		return "Bug Reports";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		sendAutomatically = new OptionCheckBox("Send bug reports automatically", composite);
		crashFootprints = new OptionCheckBox("Send 'crash footprints'", composite);
		Label label = new Label(composite, SWT.NONE);
		label.setText("Your email (optional):");
		email = new Text(composite, SWT.BORDER);
		sendNow = ButtonFactory.create("Send Pending Reports", composite);
		// The button only queues the reporter; when and where it runs is up to the scheduler.
		sendNow.addListener(SWT.Selection, e -> scheduler.schedule(reporter));
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		layout.addFillColumn();
		// The grid has three columns: label, gap and a filling field. Each check box takes column
		// 0 and spans all three columns, while the email field sits in column 2 beside its label.
		layout.addOptionSpanning(sendAutomatically, layout.currentRow(), 0, 1, 3);
		layout.nextRow();
		layout.addOptionSpanning(crashFootprints, layout.currentRow(), 0, 1, 3);
		layout.nextRow();
		layout.add(label, layout.currentRow(), 0);
		layout.add(email, layout.currentRow(), 2);
		layout.addGapRow();
		layout.add(sendNow, layout.currentRow(), 0, 1, 3, false, false, false, false);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		sendAutomatically.apply(transaction);
		crashFootprints.apply(transaction);
		transaction.add(email);
		transaction.add(sendNow);
	}

	public void loadFrom() {
		// Both boxes default to on when the store has no value, the same default that
		// BugReportListener uses for sendAutomatically through BugReporting.getSettings().
		sendAutomatically.setSelected(settings.getBoolean("sendAutomatically", true));
		crashFootprints.setSelected(settings.getBoolean("crashFootprints", true));
		email.setText(settings.getString("email", ""));
	}

	public void saveTo() {
		settings.setBoolean("sendAutomatically", sendAutomatically.isSelected());
		settings.setBoolean("crashFootprints", crashFootprints.isSelected());
		// Surrounding whitespace is trimmed, so a field holding only spaces is stored as the empty
		// string, which is also loadFrom's default.
		settings.setString("email", email.getText().trim());
	}
}
