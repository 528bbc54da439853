/*
 * An observer that, on any change notification, schedules a refresh of the table two owner links
 * away using invokeLater keyed on that table. The value is cast to LogModel, but onRefresh does
 * not read it.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.Dispatch;

class TableRefreshListener implements com.miratra.common.gui.ChangeObserver {
   final CommitFilesView owner;

   TableRefreshListener(CommitFilesView owner) {
      this.owner = owner;
   }

   public void onRefresh(LogModel model) {
      Dispatch.invokeLater(new Runnable() {
         public void run() {
            owner.owner.table.refresh();
         }
      }, this.owner.owner.table);
   }

   @Override
   public void notifyChanged(Object value) {
      this.onRefresh((LogModel)value);
   }
}
