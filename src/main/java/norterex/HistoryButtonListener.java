/*
 * Opens the commit message history drop-down under the row's history tool item, building a fresh
 * menu from the owning controller on each event.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HistoryButtonListener implements Listener {
  final CommitMessageRow row;

  HistoryButtonListener(CommitMessageRow row) {
    this.row = row;
  }

  @Override
  public void handleEvent(Event event) {
    com.miratra.q.gui.ToolItemMenus.showDropDown(this.row.owner.historyItem, this.row.owner.createToolbarHolder(), this.row.owner.shell);
  }
}
