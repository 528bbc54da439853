/*
 * install creates one tray item per call, with the given name as tooltip, and wires it to the
 * controller. A click activates the main window, and a menu request shows the controller's pop-up
 * menu. Disposing the item frees the resources created alongside it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;

/**
 * Installs the tray icon (macOS) for the main window; does nothing where the system has no tray.
 */
final class TrayIconTask {
	private final TrayIconController controller;

	TrayIconTask( @NotNull NorteRexMain owner, @NotNull MainWindow mainWindow, @NotNull NotifierFactory notifier, @NotNull TrayIconController controller ) {
		this.controller = controller;
	}

	void install( @NotNull String name, @NotNull RepositoryEnvironment environment, @NotNull Display display ) {
		final Tray tray = display.getSystemTray();
		if( tray == null ) {
			return;
		}
		final TrayItem item = new TrayItem( tray, SWT.NONE );
		item.setToolTipText( name );
		// The image starts out blank and is owned here, because SWT images are not freed by
		// garbage collection; the Dispose listener below releases it.
		final Image image = new Image( display, 16, 16 );
		item.setImage( image );
		// This extra shell only parents the pop-up menu and is never opened.
		final Shell shell = new Shell( display );
		final Menu menu = controller.createMenu( shell );
		item.addListener( SWT.Selection, e -> controller.activate() );
		item.addListener( SWT.MenuDetect, e -> menu.setVisible( true ) );
		// Freeing the image and shell here ties their lifetime to the tray item.
		item.addListener( SWT.Dispose, e -> {
			image.dispose();
			shell.dispose();
		} );
	}
}
