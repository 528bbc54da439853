/*
 * A table column titled "Modification" that shows each log entry's change type as a word and sorts
 * entries by a fixed rank for each change type. Both the label and the rank know seven change
 * types, and any other value, including null, throws UnknownConflictSideException. The Object
 * overloads check for null and then cast to LogEntry before delegating to the typed methods.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModificationColumn extends ColumnBase {
   /**
    * Maps each of the seven change types to its display label. A null or unlisted type fails every
    * branch and throws, with "null" or the type's string value as the message.
    */
   public static String getChangeTypeName(ChangeType changeType) {
      if(changeType == ChangeType.UNMODIFIED) {
         String name = "Unmodified";
         if("Unmodified" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else if(changeType == ChangeType.MODIFIED) {
         String name = "Modified";
         if("Modified" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else if(changeType == ChangeType.ADDED) {
         String name = "Added";
         if("Added" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else if(changeType == ChangeType.DELETED) {
         String name = "Deleted";
         if("Deleted" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else if(changeType == ChangeType.RENAMED) {
         String name = "Renamed";
         if("Renamed" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else if(changeType == ChangeType.COPIED) {
         String name = "Copied";
         if("Copied" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else if(changeType == ChangeType.MODE_MODIFIED) {
         String name = "Mode-modified";
         if("Mode-modified" == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return name;
         }
      } else {
         throw new UnknownConflictSideException(String.valueOf(changeType));
      }
   }

   public ModificationColumn() {
      super("Modification");
   }

   public int compare(@NotNull LogEntry first, @NotNull LogEntry second, boolean ascending) {
      if(first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         // Compares the two ranks and lets compareWithDirection apply the direction flag. Example:
         // MODIFIED has rank 2 and DELETED has rank 6, so the two always compare as unequal.
         return Objects2.compareWithDirection(Objects2.compare(getChangeTypeOrder(first.getChangeType()), getChangeTypeOrder(second.getChangeType())), ascending);
      }
   }

   public String getText(@NotNull LogEntry entry) {
      if(entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         return getChangeTypeName(entry.getChangeType());
      }
   }

   // Sort order of the change types, from unmodified to deleted
   private static int getChangeTypeOrder(ChangeType changeType) {
      // The rank order is not the order used for the labels: MODE_MODIFIED ranks before MODIFIED,
      // and COPIED ranks before RENAMED.
      if(changeType == ChangeType.UNMODIFIED) {
         return 0;
      } else if(changeType == ChangeType.MODE_MODIFIED) {
         return 1;
      } else if(changeType == ChangeType.MODIFIED) {
         return 2;
      } else if(changeType == ChangeType.ADDED) {
         return 3;
      } else if(changeType == ChangeType.COPIED) {
         return 4;
      } else if(changeType == ChangeType.RENAMED) {
         return 5;
      } else if(changeType == ChangeType.DELETED) {
         return 6;
      } else {
         throw new UnknownConflictSideException(String.valueOf(changeType));
      }
   }

   @Override
   public String getText(Object row) {
      if(row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Any row that is not a LogEntry fails the cast with ClassCastException.
         return this.getText((LogEntry)row);
      }
   }

   @Override
   public int compare(Object first, Object second, boolean ascending) {
      if(first == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(second == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         // Both arguments are cast, so sorting a column that holds other row types throws
         // ClassCastException.
         return this.compare((LogEntry)first, (LogEntry)second, ascending);
      }
   }
}
