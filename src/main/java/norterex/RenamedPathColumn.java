/*
 * A left-aligned column that shows the source path of a rename together with its similarity
 * percentage. Entries without change stats show null text.
 */
package norterex;

import com.miratra.q.gui.Alignment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RenamedPathColumn extends ColumnBase {
   public RenamedPathColumn() {
      super("Renamed Path");
      this.setAlignment(Alignment.LEFT);
   }

   @Nullable
   protected String getText(@NotNull LogEntry entry) {
      if(entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         ChangeStats stats = entry.getStats();
         // The score is scaled by 100 and truncated by the int cast. Example: a score of 0.875
         // becomes 87, giving "shortened/path (87%)".
         return stats == null?null:PathUtils.shorten(stats.getPath()) + " (" + (int)(stats.getScore() * 100.0D) + "%)";
      }
   }

   @Override
   protected String getText(Object row) {
      if(row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         return this.getText((LogEntry)row);
      }
   }
}
