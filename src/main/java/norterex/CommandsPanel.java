/*
 * Settings page for Git command behavior: output of executed commands, pull options, push options,
 * sync order and sync options. It builds check boxes plus two sub-panels from PullOptions and
 * SyncOptions. These are laid out in a two-column grid where section titles span both columns and
 * options sit indented in column 1, and values are moved between the widgets and a ConfigStore.
 * createControl has to run first, since the check box and combo fields stay null until then.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CommandsPanel implements SettingsPanel {
   /**
    * Sub-panel objects created with the page; their widgets come from createPanel, and their
    * values go to the pull and sync sub-settings of the ConfigStore.
    */
   private final PullOptions pullOptions = new PullOptions();
   private final SyncOptions syncOptions = new SyncOptions();
   private OptionCheckBox showExecutedCommand;
   private OptionCheckBox withWorkingDirectory;
   private OptionCheckBox autoSetupTracking;
   private OptionCheckBox pushAllTags;
   private OptionCombo syncCommandOrder;
   private OptionCheckBox confirmPushOption;
   private OptionCheckBox allowForcePush;

   @Override
   public String getTitle() {
      return "Commands";
   }

   @NotNull
   @Override
   public Control createControl(@NotNull Composite parent) {
      Composite panel = com.miratra.common.gui.SwtUtils.createComposite(parent);
      this.showExecutedCommand = new OptionCheckBox("Show executed command in Output view", panel);
      this.withWorkingDirectory = new OptionCheckBox("With working directory", panel);
      // The working-directory box is registered as a dependent of the show-command box.
      DependencyHelper.enableWhenSelected(this.showExecutedCommand, new Dependent[]{DependencyHelper.dependent(this.withWorkingDirectory)});
      // Sub-panels are built on the main composite before the grid helper exists, and are placed
      // into the grid later with addPanel.
      TaskRunnerHandle pullOptions = this.pullOptions.createPanel(panel);
      this.autoSetupTracking = new OptionCheckBox("Automatically set up tracking for new branches", panel);
      this.pushAllTags = new OptionCheckBox("Push all tags", panel);
      this.confirmPushOption = new OptionCheckBox(CommandTexts.getPushOptionLabel(), panel);
      this.allowForcePush = new OptionCheckBox(Dialogs.getPreferencesLabel(), panel);
      // The first entry, "Push, then Pull", stands for isPushBeforePull() being true. Swapping the
      // two labels would invert the stored setting.
      // A small three-column grid holds the combo, so it does not stretch across the main grid's
      // fill column.
      TaskRunnerHandle inset = new TaskRunnerHandle(com.miratra.common.gui.SwtUtils.createComposite(panel));
      this.syncCommandOrder = OptionCombo.create("Sync Command Order", "Push, then Pull", "Pull, then Push", true, inset.getComposite());
      inset.addFixedColumn();
      inset.addGapColumn();
      inset.addFixedColumn();
      inset.currentRow();
      inset.addCombo(this.syncCommandOrder, 0, 0);
      TaskRunnerHandle syncOptions = this.syncOptions.createPanel(panel);
      // Two columns: column 0 carries titles that span both columns, and the fill column 1 holds
      // indented options and sub-panels.
      TaskRunnerHandle helper = TaskRunnerHandle.create(panel);
      helper.addColumn();
      helper.addFillColumn();
      // Show-command spans both columns from column 0, and its dependent sits indented in column 1
      // on the next row.
      helper.addOptionSpanning(this.showExecutedCommand, helper.currentRow(), 0, 1, 2);
      helper.nextRow();
      helper.addOption(this.withWorkingDirectory, helper.currentRow(), 1);
      helper.addGapRow();
      helper.addTitle(this.pullOptions.getTitle(), helper.currentRow(), 0, 1, 2);
      helper.nextRow();
      helper.addPanel(pullOptions, helper.currentRow(), 1);
      helper.addGapRow();
      helper.addTitle("Push", helper.currentRow(), 0, 1, 2);
      helper.nextRow();
      helper.addOption(this.autoSetupTracking, helper.currentRow(), 1);
      helper.nextRow();
      helper.addOption(this.pushAllTags, helper.currentRow(), 1);
      helper.nextRow();
      helper.addOption(this.confirmPushOption, helper.currentRow(), 1);
      helper.nextRow();
      helper.addOption(this.allowForcePush, helper.currentRow(), 1);
      helper.nextRow();
      // The sync-order inset belongs to the Push section, directly after the force-push option.
      helper.addPanel(inset, helper.currentRow(), 1);
      helper.addGapRow();
      helper.addTitle(this.syncOptions.getTitle(), helper.currentRow(), 0, 1, 2);
      helper.nextRow();
      helper.addPanel(syncOptions, helper.currentRow(), 1);
      helper.addGapRow();
      return panel;
   }

   @Override
   public void apply(@NotNull UiTransaction transaction) {
      this.showExecutedCommand.apply(transaction);
      this.withWorkingDirectory.apply(transaction);
      this.pullOptions.apply(transaction);
      this.autoSetupTracking.apply(transaction);
      this.pushAllTags.apply(transaction);
      this.syncCommandOrder.apply(transaction);
      this.confirmPushOption.apply(transaction);
      this.allowForcePush.apply(transaction);
      this.syncOptions.apply(transaction);
   }

   public void loadSettings(ConfigStore settings, GraphSettings graphSettings) {
      this.showExecutedCommand.setSelected(settings.isShowExecutedCommand());
      this.withWorkingDirectory.setSelected(settings.isShowWorkingDirectory());
      this.pullOptions.load(settings.getPullSettings());
      this.autoSetupTracking.setSelected(settings.isAutoSetupTracking());
      this.pushAllTags.setSelected(settings.isPushAllTags());
      this.syncCommandOrder.setFirstSelected(settings.isPushBeforePull());
      this.confirmPushOption.setSelected(settings.isConfirmPushOption());
      this.allowForcePush.setSelected(settings.isAllowForcePush());
      this.syncOptions.load(settings.getSyncSettings());
   }

   public void saveSettings(ConfigStore settings, GraphSettings graphSettings) {
      settings.setShowExecutedCommand(this.showExecutedCommand.isSelected());
      // Unlike the fetch options on the background page, this dependent value is saved even when
      // show-command is clear.
      settings.setShowWorkingDirectory(this.withWorkingDirectory.isSelected());
      // Pull and sync values are saved through the sub-setting objects the store hands out, not
      // through ConfigStore setters.
      this.pullOptions.save(settings.getPullSettings());
      settings.setAutoSetupTracking(this.autoSetupTracking.isSelected());
      settings.setPushAllTags(this.pushAllTags.isSelected());
      // isFirstSelected writes back the same mapping setFirstSelected used when loading, so a load
      // followed by a save leaves push-before-pull unchanged.
      settings.setPushBeforePull(this.syncCommandOrder.isFirstSelected());
      settings.setConfirmPushOption(this.confirmPushOption.isSelected());
      settings.setAllowForcePush(this.allowForcePush.isSelected());
      this.syncOptions.save(settings.getSyncSettings());
   }
}
