/*
 * A text column whose cell shows the path of each entry's commit. It also exposes the selection
 * model of its owner's owner. The Object overload checks for null and casts to LogEntry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RefLabelColumn extends TextColumnBase {
   final CommitFilesView owner;

   RefLabelColumn(CommitFilesView owner, boolean visible) {
      super(visible);
      this.owner = owner;
   }

   @NotNull
   protected SelectionModel getRefColumnValue() {
      // Reaches through two owner links to the view that holds the selection.
      SelectionModel value = this.owner.owner.selection;
      if(value == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return value;
      }
   }

   public String getText(@NotNull LogEntry entry) {
      if(entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The text is the path held by the commit object, not a path stored on the entry.
         return entry.getCommit().getPath();
      }
   }

   @Override
   public String getText(Object row) {
      if(row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         return this.getText((LogEntry)row);
      }
   }
}
