/*
 * A UI runnable bound to an SWT display that, when performed, asks the main window's refresher to
 * refresh.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class DialogTask extends com.miratra.common.gui.UiRunnable {
  /*private*/ final MainWindow dialog;

  /*private*/ final NorteRexMain owner;

  DialogTask(NorteRexMain owner, Display display, MainWindow dialog) {
    super(display);
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  protected void perform() {
    // The refresher is looked up on each run rather than stored.
    dialog.getRefresher().refresh();
  }

}
