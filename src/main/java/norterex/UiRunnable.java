package norterex;

/**
 * Work for the UI thread (see UiQueue). The startup one creates the main window's widgets.
 */
public class UiRunnable implements Runnable {
	private final MainWindow mainWindow;

	final NorteRexMain owner;

	public UiRunnable() {
		this( null, null );
	}

	UiRunnable( NorteRexMain owner, MainWindow mainWindow ) {
		this.owner = owner;
		this.mainWindow = mainWindow;
	}

	@Override
	public void run() {
		mainWindow.create();
	}
}
