/*
 * Settings page for background work: five check boxes built in a five-column grid, copied from and
 * to a ConfigStore, and each applied to a UiTransaction. createControl must run before
 * loadSettings, saveSettings or apply, because the check box fields stay null until then.
 * Remote-change detection gates two fetch options, both in the UI and when saving.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class BackgroundCommandsPanel implements SettingsPanel {
   private OptionCheckBox detectLocalChanges;
   private OptionCheckBox detectRemoteChanges;
   private OptionCheckBox closedFavoriteRepos;
   private OptionCheckBox openReposWhenIdle;
   private OptionCheckBox gcWhenIdle;

   @Override
   public String getTitle() {
      return "Background Commands";
   }

   @NotNull
   @Override
   public Control createControl(@NotNull Composite parent) {
      Composite composite = com.miratra.common.gui.SwtUtils.createComposite(parent);
      this.detectLocalChanges = new OptionCheckBox("Detect local changes in closed 'favorite' repositories", composite);
      this.detectRemoteChanges = new OptionCheckBox("Detect remote changes", composite);
      this.closedFavoriteRepos = new OptionCheckBox("Closed 'favorite' repositories", composite);
      this.openReposWhenIdle = new OptionCheckBox("Open repositories when idle", composite);
      // Both fetch options are registered through DependencyHelper as dependents of the
      // remote-change box's selection.
      DependencyHelper.enableWhenSelected(this.detectRemoteChanges, new Dependent[]{
         DependencyHelper.dependent(this.closedFavoriteRepos), DependencyHelper.dependent(this.openReposWhenIdle)
      });
      this.gcWhenIdle = new OptionCheckBox("Periodically invoke Git's garbage collection when idle", composite);
      // Five columns: two plain, one fixed (holding the Fetch button), a gap, then a fill column.
      // Titles span all five from column 0, and options span four from column 1, so options sit
      // indented under titles.
      TaskRunnerHandle helper = TaskRunnerHandle.create(composite);
      helper.addColumn();
      helper.addColumn();
      helper.addFixedColumn();
      helper.addGapColumn();
      helper.addFillColumn();
      helper.addTitle("Local and Remote Changes", helper.currentRow(), 0, 1, 5);
      helper.nextRow();
      helper.addOptionSpanning(this.detectLocalChanges, helper.currentRow(), 1, 1, 4);
      helper.nextRow();
      helper.addOptionSpanning(this.detectRemoteChanges, helper.currentRow(), 1, 1, 4);
      helper.nextRow();
      // The Fetch button goes in the fixed column 2 and the closed-favorites option in column 4 of
      // the same row, so the option lines up after the gap column.
      helper.addAligned(ButtonFactory.create("Fetch", composite), helper.currentRow(), 2, false, true, false, true);
      helper.addOption(this.closedFavoriteRepos, helper.currentRow(), 4);
      helper.nextRow();
      helper.addOption(this.openReposWhenIdle, helper.currentRow(), 4);
      helper.addGapRow();
      helper.addTitle("Clean Up", helper.currentRow(), 0, 1, 5);
      helper.nextRow();
      helper.addOptionSpanning(this.gcWhenIdle, helper.currentRow(), 1, 1, 4);
      return composite;
   }

   @Override
   public void apply(@NotNull UiTransaction transaction) {
      this.detectLocalChanges.apply(transaction);
      this.detectRemoteChanges.apply(transaction);
      this.closedFavoriteRepos.apply(transaction);
      this.openReposWhenIdle.apply(transaction);
      this.gcWhenIdle.apply(transaction);
   }

   public void loadSettings(ConfigStore settings) {
      this.detectLocalChanges.setSelected(settings.isDetectLocalChangesInClosedFavorites());
      this.detectRemoteChanges.setSelected(settings.isDetectRemoteChanges());
      this.closedFavoriteRepos.setSelected(settings.isFetchClosedFavorites());
      this.openReposWhenIdle.setSelected(settings.isFetchOpenRepositoriesWhenIdle());
      // Any positive interval shows the box as selected; zero or a negative interval leaves it
      // clear.
      this.gcWhenIdle.setSelected(settings.getGarbageCollection().getInterval() > 0);
   }

   public void saveSettings(ConfigStore settings) {
      settings.setDetectLocalChangesInClosedFavorites(this.detectLocalChanges.isSelected());
      boolean detectRemoteChanges = this.detectRemoteChanges.isSelected();
      settings.setDetectRemoteChanges(detectRemoteChanges);
      // The two fetch choices are written only while remote detection is on; otherwise the stored
      // values are left as they were, so the next load shows them again.
      if (detectRemoteChanges) {
         settings.setFetchClosedFavorites(this.closedFavoriteRepos.isSelected());
         settings.setFetchOpenRepositoriesWhenIdle(this.openReposWhenIdle.isSelected());
      }

      // A selected box stores an interval of 7 and a clear one stores 0, so a different positive
      // interval in the store is replaced by 7 on save.
      settings.getGarbageCollection().setInterval(this.gcWhenIdle.isSelected() ? 7 : 0);
   }
}
