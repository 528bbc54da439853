package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Help > Show Changelog: the install folder's changelog.txt in a window.
 */
final class ShowChangelogAction extends ActionBase {
	private final AppLocations locations;
	private final EdtContext edtContext;

	ShowChangelogAction(@NotNull AppLocations locations, @NotNull EdtContext edtContext) {
		super("Show Changelog");
		this.locations = locations;
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final File file = new File(locations.getAppRoot(), "changelog.txt");
		final String text;
		try {
			text = Files.readString(file.toPath());
		}
		catch (IOException exc) {
			Dialogs.showError(AppInfo.getName(), "The changelog can't be read.", exc.toString(), true, edtContext.getShell());
			return;
		}
		final Shell shell = new Shell(edtContext.getShell(), SWT.SHELL_TRIM);
		shell.setText(AppInfo.getName() + " Changelog");
		shell.setLayout(new FillLayout());
		new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL).setText(text);
		shell.setSize(700, 500);
		shell.open();
	}
}
