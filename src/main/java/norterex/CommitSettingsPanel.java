/*
 * Builds the Commit tab of the settings dialog, with fields for committer name, e-mail, GPG
 * signing, signing key and GPG program, fills them from a RepositoryConfig and writes them back.
 * createFields must run before load or save, since both use the widgets it creates.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The committer identity and GPG signing of the repository; empty fields fall back to the
 * global values shown as hints.
 */
final class CommitSettingsPanel extends SettingsDialog.Tab {
	private final EdtContext context;
	private Text userName;
	private Text userEmail;
	private Button gpgSign;
	private Text signingKey;
	private Text gpgProgram;

	CommitSettingsPanel(@NotNull EdtContext context) {
		super("Commit");
		this.context = context;
	}

	@Override
	protected void createFields(@NotNull Composite panel) {
		userName = addText(panel, "User name:");
		userEmail = addText(panel, "E-mail:");
		gpgSign = addCheckBox(panel, "Sign commits (GPG)");
		signingKey = addText(panel, "Signing key:");
		gpgProgram = addText(panel, "GPG program:");
	}

	public void load(@NotNull RepositoryConfig config) {
		setText(userName, config.getUserName());
		// The global value appears only as a hint message, so the field itself holds only the
		// repository's own value.
		userName.setMessage(hint(config.getGlobalUserName()));
		setText(userEmail, config.getUserEmail());
		userEmail.setMessage(hint(config.getGlobalUserEmail()));
		gpgSign.setSelection(config.isCommitGpgSign());
		setText(signingKey, config.getSigningKey(false));
		setText(gpgProgram, config.getGpgProgram(false));
	}

	public void save(@NotNull RepositoryConfig config, boolean asDefaults) {
		config.setUserName(getText(userName), asDefaults);
		config.setUserEmail(getText(userEmail), asDefaults);
		config.setCommitGpgSign(gpgSign.getSelection(), asDefaults);
		config.setSigningKey(getText(signingKey), asDefaults);
		config.setGpgProgram(getText(gpgProgram), asDefaults);
	}

	private static String hint(String global) {
		// A null global value gives an empty hint rather than the text null.
		return global != null ? global + " (global)" : "";
	}
}
