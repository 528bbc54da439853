/*
 * A table model that reports disposal through its owning log view and resets that view's layout
 * cache each time loading starts.
 */
package norterex;

class LogTableModel extends AbstractTableModel {
   final LogView view;

   LogTableModel(LogView view, ProgressCallback callback) {
      super(callback);
      this.view = view;
   }

   @Override
   public boolean isDisposed() {
      return this.view.isDisposed();
   }

   @Override
   public void onStart() {
      super.onStart();
      this.view.layoutCache.reset();
   }
}
