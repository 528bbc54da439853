/*
 * Repository settings dialog with three tabbed panels that each load from and save to one
 * RepositoryConfig. A "Store as Defaults" button is added to the button bar, and its selection is
 * passed as a flag to two panels' save and to the repository save. createButtons must run before
 * performOk, which reads that button. On OK the panels save in turn, then the repository is saved,
 * and only a successful save reaches super.performOk.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

final class RepositorySettingsPage extends SettingsDialog {
   private final RepositoryConfig repository;
   private final ExtraOptionsPanel generalTab;
   private final CommitSettingsPanel advancedTab;
   private final TextEncodingPanel sshTab = new TextEncodingPanel();
   private Button checkBox;

   public RepositorySettingsPage(RepositoryConfig repository, EdtContext context) {
      // The super call runs before the null checks, so the base dialog receives context before it
      // is checked.
      super(268437600, context);
      if(repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      }

      this.repository = repository;
      this.generalTab = new ExtraOptionsPanel();
      this.advancedTab = new CommitSettingsPanel(context);
      this.setTitle("Repository Settings");
   }

   @Override
   protected Control createControl(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         TabFolder folder = com.miratra.common.gui.WidgetFactory.createTabFolder(parent);
         this.generalTab.createContent(com.miratra.common.gui.WidgetFactory.createTab(folder, this.generalTab.getTitle()));
         this.advancedTab.createContent(com.miratra.common.gui.WidgetFactory.createTab(folder, this.advancedTab.getTitle()));
         this.sshTab.createContent(com.miratra.common.gui.WidgetFactory.createTab(folder, this.sshTab.getTitle()));
         // Each panel loads only after its content exists; listeners are attached after all loads,
         // so loading cannot call them.
         this.generalTab.load(this.repository);
         this.advancedTab.load(this.repository);
         this.sshTab.load(this.repository);
         this.generalTab.setChangeListener(dialogState.getChangeListener());
         this.advancedTab.setChangeListener(dialogState.getChangeListener());
         this.sshTab.setChangeListener(dialogState.getChangeListener());
         
         if(folder == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return folder;
         }
      }
   }

   @Override
   protected void createButtons(ButtonBar buttonBar) {
      if(buttonBar == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.checkBox = buttonBar.addButton("Store as Defaults");
         dialogState.registerButton(this.checkBox);
         // The store button is added before the base class adds its own buttons.
         super.createButtons(buttonBar);
      }
   }

   @Override
   protected void performOk() {
      boolean selection = this.checkBox.getSelection();
      this.generalTab.saveOptions(this.repository);
      this.advancedTab.save(this.repository, selection);
      this.sshTab.save(this.repository, selection);

      // On OperationException the error is shown asynchronously and super.performOk is skipped;
      // the panels have already written into the repository object by then.
      try {
         this.repository.save(selection);
         super.performOk();
      } catch (OperationException ex) {
         ErrorDialogs.showErrorAsync(ex, false, this);
      }

   }
}
