package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

/** Services an editor window hands work to. */
public interface ServiceRegistry {
	/** Shows a text, e.g. a diff, to the user. */
	void showText(String title, String text, EdtContext context);

	/** Shows texts in a window of their own. */
	ServiceRegistry WINDOWS = (title, text, context) -> {
		Shell shell = new Shell(context.getShell(), SWT.SHELL_TRIM);
		shell.setText(title);
		shell.setLayout(new FillLayout());
		StyledText view = new StyledText(shell, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		view.setText(text);
		shell.setSize(800, 600);
		shell.open();
	};
}
