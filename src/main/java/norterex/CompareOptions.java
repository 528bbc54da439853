package norterex;

/**
 * Adds the compareWithWorkingTree flag to the inherited view settings.
 */
public final class CompareOptions extends ViewSettings implements WorkingTreeCompareSetting {
   private boolean compareWithWorkingTree;

   @Override
   public boolean isCompareWithWorkingTree() {
      return this.compareWithWorkingTree;
   }

   public void setCompareWithWorkingTree(boolean compareWithWorkingTree) {
      this.compareWithWorkingTree = compareWithWorkingTree;
   }

   @Override
   public void writeSettings(SettingsWriter writer) throws SettingsException {
      if(writer == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Superclass keys are handled first in both write and read, keeping the same key order.
         super.writeSettings(writer);
         writer.writeBoolean("compareWithWorkingTree", this.compareWithWorkingTree);
      }
   }

   @Override
   public void readSettings(SettingsReader reader) throws SettingsException {
      if(reader == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         super.readSettings(reader);
         // A missing key keeps the current value.
         this.compareWithWorkingTree = reader.readBoolean("compareWithWorkingTree", this.compareWithWorkingTree);
      }
   }
}
