/*
 * Settings page for file-system refresh and rename detection: four check boxes copied from and to
 * a ConfigStore and applied one by one to a UiTransaction. Two rename options depend on the main
 * rename box, and background refresh stands apart after a gap row. The fields are set in
 * createControl, which must run before load, save or apply.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RefreshPanel implements SettingsPanel {
   private OptionCheckBox detectRenames;
   private OptionCheckBox detectUntrackedRenames;
   private OptionCheckBox warnSlowRename;
   private OptionCheckBox refreshWhileBackground;

   @Override
   public String getTitle() {
      return "Refresh";
   }

   @NotNull
   @Override
   public Control createControl(@NotNull Composite parent) {
      Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
      this.detectRenames = new OptionCheckBox("Detect renames (for added and removed files, as command line Git does)", composite);
      this.detectUntrackedRenames = new OptionCheckBox("Also detect renames for untracked and missing files", composite);
      this.warnSlowRename = new OptionCheckBox("Warn for slow rename detection", composite);
      // The label embeds the product name from AppInfo, read when the control is built.
      this.refreshWhileBackground = new OptionCheckBox("Refresh file system also while " + AppInfo.getProductName() + " is in background", composite);
      // Untracked-rename detection and the slow-rename warning are registered as dependents of the
      // rename box.
      DependencyHelper.enableWhenSelected(this.detectRenames, new Dependent[]{
         DependencyHelper.dependent(this.detectUntrackedRenames), DependencyHelper.dependent(this.warnSlowRename)
      });
      // Two columns: controls spanning from column 0 act as parents, and those in fill column 1
      // are indented beneath them. Controls are placed through getControl, where the other pages
      // use addOption.
      TaskRunnerHandle helper = TaskRunnerHandle.create(composite);
      helper.addColumn();
      helper.addFillColumn();
      helper.addControlSpanning(this.detectRenames.getControl(), helper.currentRow(), 0, 1, 2);
      helper.nextRow();
      helper.addControl(this.detectUntrackedRenames.getControl(), helper.currentRow(), 1);
      helper.nextRow();
      helper.addControl(this.warnSlowRename.getControl(), helper.currentRow(), 1);
      helper.addGapRow();
      helper.addControlSpanning(this.refreshWhileBackground.getControl(), helper.currentRow(), 0, 1, 2);
      return composite;
   }

   @Override
   public void apply(@NotNull UiTransaction transaction) {
      this.detectRenames.apply(transaction);
      this.detectUntrackedRenames.apply(transaction);
      this.warnSlowRename.apply(transaction);
      this.refreshWhileBackground.apply(transaction);
   }

   public void loadSettings(ConfigStore settings) {
      this.detectRenames.setSelected(settings.isDetectRenames());
      this.detectUntrackedRenames.setSelected(settings.isDetectUntrackedRenames());
      this.warnSlowRename.setSelected(settings.isWarnSlowRenameDetection());
      this.refreshWhileBackground.setSelected(settings.isRefreshInBackground());
   }

   /**
    * All four values are saved as shown, including the dependents while rename detection is off,
    * so their stored state survives switching detection off and on.
    */
   public void saveSettings(ConfigStore settings) {
      settings.setDetectRenames(this.detectRenames.isSelected());
      settings.setDetectUntrackedRenames(this.detectUntrackedRenames.isSelected());
      settings.setWarnSlowRenameDetection(this.warnSlowRename.isSelected());
      settings.setRefreshInBackground(this.refreshWhileBackground.isSelected());
   }
}
