package norterex;

import com.miratra.q.gui.Dispatch;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The small window that shows what is being done: at startup until the main window opens, and
 * while a background task runs, with a Cancel button when the task may be cancelled.
 */
public final class ProgressDialogs {
	private static Shell current;

	private ProgressDialogs() {
	}

	/** Must be called on the display thread; the margin is in pixels. */
	@NotNull
	public static Progress create( Object parentDialog, @NotNull Display display, int margin ) {
		final TaskWindow window = new TaskWindow();
		window.open( display, AppInfo.getName(), margin, false );
		current = window.shell;
		return window;
	}

	/** From any thread: the window of a background task; it opens after a moment unless closed by then. */
	@NotNull
	public static TaskWindow open( @NotNull String title, boolean cancelable ) {
		final TaskWindow window = new TaskWindow();
		Dispatch.runDelayed( 300, () -> window.open( Display.getCurrent(), title, 8, cancelable ) );
		return window;
	}

	/** Closes the startup window, on the display thread. */
	public static void close() {
		if( current != null && !current.isDisposed() ) {
			current.dispose();
		}
		current = null;
	}

	/** The progress and cancel check a task gets from its window; Cancel sets the check. */
	public static final class TaskWindow implements Progress, CancelCheck {
		private volatile boolean cancelled;
		private volatile boolean closed;
		private Shell shell;
		private Label label;
		private ProgressBar bar;

		private void open( Display display, String title, int margin, boolean cancelable ) {
			if( closed ) {
				return;
			}
			shell = new Shell( display, SWT.TITLE | SWT.ON_TOP );
			shell.setText( title );
			final GridLayout layout = new GridLayout();
			layout.marginWidth = layout.marginHeight = margin;
			shell.setLayout( layout );
			label = new Label( shell, SWT.NONE );
			label.setText( title );
			label.setLayoutData( new GridData( 360, SWT.DEFAULT ) );
			bar = new ProgressBar( shell, SWT.HORIZONTAL );
			bar.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
			if( cancelable ) {
				final Button cancel = new Button( shell, SWT.PUSH );
				cancel.setText( "Cancel" );
				cancel.setLayoutData( new GridData( SWT.END, SWT.CENTER, false, false ) );
				cancel.addListener( SWT.Selection, event -> {
					cancelled = true;
					cancel.setEnabled( false );
				} );
			}
			shell.pack();
			shell.open();
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void setMessage( @NotNull String message ) {
			Dispatch.asyncExec( () -> {
				if( label != null && !label.isDisposed() ) {
					label.setText( message );
				}
			} );
		}

		@Override
		public void setProgress( long done, long total ) {
			Dispatch.asyncExec( () -> {
				if( bar != null && !bar.isDisposed() ) {
					bar.setMaximum( (int)total );
					bar.setSelection( (int)done );
				}
			} );
		}

		/** From any thread, when the task has ended. */
		public void close() {
			closed = true;
			Dispatch.asyncExec( () -> {
				if( shell != null && !shell.isDisposed() ) {
					shell.dispose();
				}
			} );
		}
	}
}
