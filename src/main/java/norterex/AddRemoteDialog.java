/*
 * Builds a URL field and a name field, validates each through the dialog's validator, and acts as
 * the editor that RemoteNameGuesser watches. On each URL change, it revalidates, copies the URL
 * into path and notifies the guesser, which may call setRemote. OK stores the raw URL and name for
 * getUrl and getName.
 */
package norterex;

import java.io.File;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for the URL (or local path) of a new remote and its name; the name is guessed from the URL
 * until the user types one (RemoteNameGuesser).
 */
final class AddRemoteDialog extends DialogBase implements DialogListener<Object>, RemoteSettings, EditorEvent {
	private final File repoDir;
	private final Set existingNames;
	private UrlField urlField;
	private Text nameText;
	private String path;
	private EditorListener guesser;
	private String url;
	private String name;

	AddRemoteDialog(@NotNull File repoDir, @NotNull Set existingNames, @NotNull EdtContext context) {
		super(268437616, "Add Remote", "Specify the URL or path of the remote repository and the name to refer to it.", context);
		this.repoDir = repoDir;
		this.existingNames = existingNames;
		getOkButton().setText("Add");
	}

	@Override
	protected Control createContent(Composite composite) {
		Composite group = new Composite(composite, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		urlField = RemoteFields.createUrlField(source -> {
			runValidation();
			// Until install registers a listener, the guesser is null, so early URL changes only
			// trigger validation.
			if (guesser != null) {
				// reload must come before the notice so the guesser reads the current URL through
				// getPath.
				reload();
				guesser.editorChanged(this);
			}
		}, repoDir, group);
		urlField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(group, SWT.NONE).setText("Name:");
		nameText = new Text(group, SWT.BORDER | SWT.SINGLE);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameText.addListener(SWT.Modify, e -> runValidation());
		getValidator().register(urlField, this);
		getValidator().register(nameText, this);
		RemoteNameGuesser.install(this, this, existingNames);
		return group;
	}

	@Override
	public void validate(@NotNull Object field) throws ValidationException {
		// Only a null URL is rejected here; any non-null text passes.
		if (field == urlField && urlField.getText() == null) {
			throw new ValidationException("Please specify the URL or path of the remote repository.");
		}
		if (field == nameText) {
			// Name syntax is checked first and throws on its own. Only then is the name compared
			// with existingNames, exactly as typed.
			RemoteFields.validateName(nameText.getText());
			if (existingNames.contains(nameText.getText())) {
				throw new ValidationException("Another remote with this name exists. Please choose a different one.");
			}
		}
	}

	@Override
	public String getPath() {
		// Empty string until the first URL change has run reload.
		return path != null ? path : "";
	}

	@Override
	public void reload() {
		path = urlField.getText();
	}

	@Override
	public void addListener(EditorListener listener) {
		// Keeps a single listener; a second call replaces the first.
		guesser = listener;
	}

	@Override
	public String getRemote() {
		// The guesser sees the normalized name, while getName returns the raw text.
		return StringUtils.normalize(nameText.getText());
	}

	@Override
	public void setRemote(String name) {
		nameText.setText(name != null ? name : "");
	}

	@Override
	protected void onOk() {
		url = urlField.getText();
		name = nameText.getText();
		super.onOk();
	}

	String getUrl() {
		return url;
	}

	String getName() {
		return name;
	}
}
