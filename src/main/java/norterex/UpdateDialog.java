package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells about an available update (Help > Check for Updates); the callback runs when it closes.
 */
public final class UpdateDialog {
	private String title = AppInfo.getName();
	private Runnable callback;

	public void setTitle( @NotNull String title ) {
		this.title = title;
	}

	public void setCallback( @Nullable Runnable callback ) {
		this.callback = callback;
	}

	/** Shows the message on the UI thread; "Download" opens the URL. */
	public void show( @NotNull String message, @NotNull String url ) {
		com.miratra.q.gui.GuiThread.asyncExec( () -> {
			final MessageBox box = new MessageBox( Display.getDefault().getActiveShell() != null ? Display.getDefault().getActiveShell() : new org.eclipse.swt.widgets.Shell( Display.getDefault() ), SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL );
			box.setText( title );
			box.setMessage( message + "\n\nPress OK to open the download page." );
			if( box.open() == SWT.OK ) {
				Dispatcher.open( url );
			}
			if( callback != null ) {
				callback.run();
			}
		} );
	}
}
