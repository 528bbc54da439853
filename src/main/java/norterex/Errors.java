package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Reports a settings page's validation failure: an error box titled with the page name (if the
 * source is one), after which the offending control takes the focus.
 */
final class Errors {

	private Errors() {
	}

	public static void show(GitException exception, Object context) {
		final Object source = exception.getSource();
		final Object parent = context instanceof EdtContext ? ((EdtContext) context).getShell() : context;
		Dialogs.showError(source instanceof String ? (String) source : null, exception.getMessage(), exception.getDetails(), false, parent);
		if (source instanceof Control && !((Control) source).isDisposed()) {
			((Control) source).getDisplay().syncExec(((Control) source)::setFocus);
		}
	}

	public static void handle(GitException exception, Object context) {
		show(exception, context);
	}
}
