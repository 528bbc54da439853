/*
 * A settings tab that offers every charset the JVM knows in an editable combo. It loads the
 * repository's encoding into the combo and writes it back on save, and any edit calls changed() on
 * the tab.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The encoding the repository's file contents are shown in (gui.encoding).
 */
final class TextEncodingPanel extends SettingsDialog.Tab {
	private Combo encoding;

	TextEncodingPanel() {
		super("Text Encoding");
	}

	@Override
	protected void createFields(@NotNull Composite panel) {
		new Label(panel, SWT.NONE).setText("Encoding:");
		// DROP_DOWN without READ_ONLY lets the user type any name, so save has to check the text.
		encoding = new Combo(panel, SWT.DROP_DOWN);
		encoding.setItems(Charset.availableCharsets().keySet().toArray(new String[0]));
		encoding.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		encoding.addListener(SWT.Modify, e -> changed());
	}

	public void load(@NotNull RepositoryConfig config) {
		String value = config.getEncoding();
		// When no encoding is configured, the JVM default charset is shown.
		encoding.setText(value != null ? value : Charset.defaultCharset().name());
	}

	public void save(@NotNull RepositoryConfig config, boolean asDefaults) {
		String value = encoding.getText().trim();
		try {
			// Only a supported name is saved. An unknown name, or an illegal one (which makes
			// isSupported throw), leaves the config unchanged with no message.
			if (Charset.isSupported(value)) {
				config.setEncoding(value, asDefaults);
			}
		} catch (IllegalCharsetNameException ignored) {
		}
	}
}
