/*
 * Shows a blocking error box for a problem at start and records whether the user chose to go on.
 * The constructor only stores the texts and the shared one-element array. show() builds the box on
 * a new shell through GuiThread.syncExec and writes the answer into continueConfirmed[0] for the
 * caller to read.
 */
package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Error that stops the start, e.g. an expired version. If continuing is allowed, OK continues.
 */
class FatalErrorDialog {
	private final String title;
	private final String message;
	private final String url;
	private final boolean canContinue;
	private final String details;
	private final boolean[] continueConfirmed;

	final NorteRexMain owner;

	FatalErrorDialog( NorteRexMain owner, String title, String message, String url, boolean canContinue, String details, boolean[] continueConfirmed ) {
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.url = url;
		this.canContinue = canContinue;
		this.details = details;
		this.continueConfirmed = continueConfirmed;
	}

	void show() {
		GuiThread.syncExec( () -> {
			final Shell shell = new Shell( Display.getCurrent() );
			try {
				final MessageBox box = new MessageBox( shell, SWT.ICON_ERROR | (canContinue ? SWT.OK | SWT.CANCEL : SWT.OK) );
				box.setText( title );
				box.setMessage( message + "\n\n" + details + (url != null ? "\n" + url : "") + (canContinue ? "\n\nPress OK to continue anyway." : "") );
				// This is true only when continuing is allowed and OK was pressed. With the single
				// OK button the answer is always false.
				continueConfirmed[0] = box.open() == SWT.OK && canContinue;
			} finally {
				shell.dispose();
			}
		} );
	}
}
