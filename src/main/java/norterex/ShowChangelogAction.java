/*
 * Reads changelog.txt as a class-path resource, decodes it as UTF-8 and shows it in a read-only,
 * scrollable text window over the main shell. If reading fails, an error dialog appears and no
 * window opens.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Help > Show Changelog: the program's changelog.txt in a window. It ships with the program's
 * classes, so the program's folders are not needed to find it.
 */
final class ShowChangelogAction extends ActionBase {
	private final EdtContext edtContext;

	ShowChangelogAction(@NotNull AppLocations locations, @NotNull EdtContext edtContext) {
		super("Show Changelog");
		this.edtContext = edtContext;
	}

	@Override
	protected void perform() {
		final String text;
		// A relative resource name resolves against this class's package, here
		// norterex/changelog.txt.
		try (InputStream in = ShowChangelogAction.class.getResourceAsStream("changelog.txt")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException exc) {
			Dialogs.showError(AppInfo.getName(), "The changelog can't be read.", exc.toString(), true, edtContext.getShell());
			return;
		}
		// SHELL_TRIM gives the window a title bar, a close button and resizing, and its parent is
		// the main shell.
		final Shell shell = new Shell(edtContext.getShell(), SWT.SHELL_TRIM);
		shell.setText(AppInfo.getName() + " Changelog");
		shell.setLayout(new FillLayout());
		new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL).setText(text);
		shell.setSize(700, 500);
		shell.open();
	}
}
