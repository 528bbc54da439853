/*
 * Builds a proxy preferences page whose four text fields line up by index with KEYS and LABELS.
 * createControl must run before loadFrom, saveTo or apply, because those use the check box and
 * fields it creates. checkConnection hands the stored settings to the registry and, when a proxy
 * with a host is enabled, probes it with a socket before running the caller's continuation.
 */
package norterex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Preferences page of the HTTP proxy: "enabled", "host", "port", "user" and "password". */
public final class ProxyPanel implements SettingsPanel {
	/**
	 * The order must match LABELS, and the "password" entry is the one whose field masks its
	 * input.
	 */
	private static final String[] KEYS = {"host", "port", "user", "password"};
	private static final String[] LABELS = {"Host:", "Port:", "User:", "Password:"};
	private final ProxyRegistry registry;
	private final String description;
	private final int width;
	private final Text[] fields = new Text[KEYS.length];
	private OptionCheckBox enabled;

	public ProxyPanel(@NotNull ProxyRegistry registry, @NotNull String description, int width) {
		this.registry = registry;
		this.description = description;
		this.width = width;
	}

	@Override
	public String getTitle() {
		return "Proxy";
	}

	@NotNull
	@Override
	public Control createControl(@NotNull Composite parent) {
		Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
		Label info = new Label(composite, SWT.WRAP);
		info.setText(description);
		enabled = new OptionCheckBox("Use a proxy", composite);
		TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
		layout.addColumn();
		layout.addGapColumn();
		// Three columns: labels, a gap, and fields at half the given width.
		layout.addFixedColumn(width / 2);
		layout.add(info, layout.currentRow(), 0, 1, 3);
		layout.addGapRow();
		layout.addOptionSpanning(enabled, layout.currentRow(), 0, 1, 3);
		Dependent[] dependents = new Dependent[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			Label label = new Label(composite, SWT.NONE);
			label.setText(LABELS[i]);
			fields[i] = new Text(composite, SWT.BORDER | (KEYS[i].equals("password") ? SWT.PASSWORD : SWT.NONE));
			dependents[i] = new Dependent(fields[i]);
			int row = layout.nextRow();
			layout.add(label, row, 0);
			layout.add(fields[i], row, 2);
		}
		DependencyHelper.enableWhenSelected(enabled, dependents);
		return composite;
	}

	@Override
	public void apply(@NotNull UiTransaction transaction) {
		enabled.apply(transaction);
		for (Text field : fields) {
			transaction.add(field);
		}
	}

	public void loadFrom(SettingsStore editor, ProxyContext context) {
		for (int i = 0; i < KEYS.length; i++) {
			fields[i].setText(editor.getString(KEYS[i], ""));
		}
		enabled.setSelected(editor.getBoolean("enabled", false));
	}

	public void saveTo(SettingsStore editor) {
		editor.setBoolean("enabled", enabled.isSelected());
		for (int i = 0; i < KEYS.length; i++) {
			// Values are trimmed, so a host typed with surrounding spaces is stored without them.
			editor.setString(KEYS[i], fields[i].getText().trim());
		}
	}

	/**
	 * Applies the settings and, with a proxy enabled, tries to reach it; if that fails the user may
	 * still continue. done runs once the settings are kept.
	 */
	public void checkConnection(@NotNull ProxyContext context, @NotNull Runnable done) {
		// The registry receives the settings first, whatever the outcome of the check below.
		registry.apply(context.settings);
		String host = context.settings.getString("host", "");
		// A disabled proxy or an empty host skips the check and continues at once.
		if (!context.settings.getBoolean("enabled", false) || host.isEmpty()) {
			done.run();
			return;
		}
		String problem;
		try (Socket socket = new Socket()) {
			// A missing port falls back to "80". A port that is not a number makes parseInt throw
			// NumberFormatException, an IllegalArgumentException, so it is reported like an
			// unreachable host. The connect attempt waits at most 5000 ms.
			socket.connect(new InetSocketAddress(host, Integer.parseInt(context.settings.getString("port", "80"))), 5000);
			done.run();
			return;
		}
		catch (IOException | IllegalArgumentException e) {
			// getMessage may be null, and String.valueOf below then shows "null" as the details.
			problem = e.getMessage();
		}
		// done runs only from onConfirm, so declining leaves the caller's continuation uncalled.
		new WarningDialog("Proxy", "The proxy " + host + " could not be reached.", String.valueOf(problem), "Keep Settings", true, null, context.owner)
				.setCallback(new AbstractCallback() {
					@Override
					protected void onConfirm() {
						done.run();
					}
				});
	}
}
