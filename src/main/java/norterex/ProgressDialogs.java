package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The small startup window that shows what is being done until the main window opens.
 */
public final class ProgressDialogs {
	private static Shell current;

	private ProgressDialogs() {
	}

	/** Must be called on the display thread; the margin is in pixels. */
	@NotNull
	public static Progress create( Object parentDialog, @NotNull Display display, int margin ) {
		final Shell shell = new Shell( display, SWT.TITLE | SWT.ON_TOP );
		shell.setText( AppInfo.getName() );
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = margin;
		shell.setLayout( layout );
		final Label label = new Label( shell, SWT.NONE );
		label.setLayoutData( new GridData( 360, SWT.DEFAULT ) );
		final ProgressBar bar = new ProgressBar( shell, SWT.HORIZONTAL );
		bar.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		shell.pack();
		shell.open();
		current = shell;
		return new Progress() {
			@Override
			public void setMessage( @NotNull String message ) {
				display.asyncExec( () -> {
					if( !label.isDisposed() ) {
						label.setText( message );
					}
				} );
			}

			@Override
			public void setProgress( long done, long total ) {
				display.asyncExec( () -> {
					if( !bar.isDisposed() ) {
						bar.setMaximum( (int)total );
						bar.setSelection( (int)done );
					}
				} );
			}
		};
	}

	/** Closes the startup window, on the display thread. */
	public static void close() {
		if( current != null && !current.isDisposed() ) {
			current.dispose();
		}
		current = null;
	}
}
