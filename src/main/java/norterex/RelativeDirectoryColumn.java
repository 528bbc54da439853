/*
 * A left-aligned column that shows the directory path from each entry's summary. A missing summary
 * fails the notNull assertion instead of producing empty text.
 */
package norterex;

import com.miratra.q.gui.Alignment;
import org.jetbrains.annotations.NotNull;

final class RelativeDirectoryColumn extends ColumnBase {
   public RelativeDirectoryColumn() {
      super("Relative Directory");
      this.setAlignment(Alignment.LEFT);
   }

   protected String getText(@NotNull LogEntry entry) {
      if(entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         return Assertions.notNull(entry.getSummary()).getDirectory().getPath();
      }
   }

   @Override
   protected String getText(Object row) {
      if(row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Rows must be LogEntry instances, or the cast throws.
         return this.getText((LogEntry)row);
      }
   }
}
