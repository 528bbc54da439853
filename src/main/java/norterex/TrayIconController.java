/*
 * Turns tray actions into calls on the main window's project model; activate is the one path used
 * both by the menu's Show item and by outside callers such as the tray icon's selection listener.
 */
package norterex;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * What the tray icon does: a click brings the main window to the front, its menu offers that and
 * Exit.
 */
final class TrayIconController {
	private final MainWindow.Projects trayModel;
	private final NotifierFactory notifier;

	TrayIconController( @NotNull MainWindow.Projects trayModel, @NotNull NotifierFactory notifier ) {
		this.trayModel = trayModel;
		this.notifier = notifier;
	}

	void activate() {
		trayModel.activate();
	}

	@NotNull
	Menu createMenu( @NotNull Shell shell ) {
		// The menu is parented to the given shell, so disposing that shell also disposes the menu
		// and its items.
		final Menu menu = new Menu( shell, SWT.POP_UP );
		final MenuItem show = new MenuItem( menu, SWT.PUSH );
		show.setText( "Show " + AppInfo.getName() );
		show.addListener( SWT.Selection, e -> activate() );
		final MenuItem exit = new MenuItem( menu, SWT.PUSH );
		exit.setText( "Exit" );
		// Exit goes straight to GuiThread.shutdown, not through trayModel.
		exit.addListener( SWT.Selection, e -> GuiThread.shutdown() );
		return menu;
	}
}
