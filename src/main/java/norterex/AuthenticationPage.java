/*
 * Builds the Authentication preferences page: a wrapping description, a password storage form and
 * a table of known credentials with buttons to remove one or all, show a password and run an extra
 * action from the ActionFactory. createControl must run before apply, loadSettings or
 * saveSettings, because it creates the buttons and master-password checkbox those methods use.
 * loadSettings copies the password storage and master-password flag from Settings3 into the
 * controls, and saveSettings writes them back. The table is filled from the CredentialStore
 * whenever refreshTabs runs.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class AuthenticationPage implements SettingsPanel {
   /**
    * Filter passed to getCredentials so the table lists every stored credential.
    */
   private final CredentialFilter loader = CredentialFilter.all();
   private final PasswordStorePanel passwordStore = new PasswordStorePanel();
   final CredentialStore credentials;
   private final ActionFactory accessor;
   final EdtContext parentContext;
   private Button removeButton;
   private Button removeAllButton;
   private Button showPasswordButton;
   private Button extraButton;
   private CredentialTable tabs;
   private CheckBoxField masterPasswordCheckBox;

   public AuthenticationPage(CredentialStore credentials, ActionFactory accessor, EdtContext parentContext) {
      this.credentials = credentials;
      this.accessor = accessor;
      this.parentContext = parentContext;
   }

   @Override
   public String getTitle() {
      return "Authentication";
   }

   @Override
   public Control createControl(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Composite composite = com.miratra.common.gui.WidgetFactory.createComposite(parent);
         TaskRunnerHandle storeForm = this.passwordStore.createControl(composite);
         TaskRunnerHandle tableForm = this.createTabs(composite);
         // One fill column with rows 0 description, 1 gap, 2 storage form, 3 gap and 4 a fill row
         // for the credential form, which takes the spare height.
         TaskRunnerHandle layout = TaskRunnerHandle.create(composite);
         layout.addFillColumn();
         layout.addRow();
         layout.addLargeGapRow();
         layout.addRow();
         layout.addLargeGapRow();
         layout.addFillRow();
         // The description wraps at 500 times the composite's character width, e.g. 3500 pixels
         // when a character is 7 pixels wide.
         layout.add(com.miratra.common.gui.Labels.createWrappingLabel(AuthenticationTexts.getDescription(), com.miratra.common.gui.Fonts.getDefault().getFont(), 500 * com.miratra.common.gui.Metrics.getCharWidth(composite), composite), 0, 0);
         layout.add(storeForm, 2, 0);
         layout.add(tableForm, 4, 0);
         if(composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return composite;
         }
      }
   }

   @Override
   public void apply(UiTransaction transaction) {
      if(transaction == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.passwordStore.register(transaction);
         transaction.add(this.removeButton);
         transaction.add(this.removeAllButton);
         transaction.add(this.extraButton);
         transaction.add(this.showPasswordButton);
         this.masterPasswordCheckBox.register(transaction);
      }
   }

   public void loadSettings(Settings3 settings) {
      this.passwordStore.setStorage(settings.getPasswordSettings().getStorage());
      this.masterPasswordCheckBox.setSelected(settings.isAskForMasterPassword());
   }

   public void saveSettings(Settings3 settings) {
      settings.getPasswordSettings().setStorage(this.passwordStore.getStorage());
      settings.setAskForMasterPassword(this.masterPasswordCheckBox.isSelected());
   }

   private TaskRunnerHandle createTabs(Composite parent) {
      this.tabs = new CredentialTable(true, parent);
      String repositoryColumn = "Repository";
      String detailsColumn = "Details";
      this.tabs.addColumn(new RepositoryLabelProvider(this, "Repository"));
      this.tabs.addColumn(new DetailsLabelProvider(this, "Details"));
      this.tabs.setPreferredSize(new Point(200, 100));
      this.tabs.setColumnStates(new ColumnState[]{new ColumnState("Repository", false), new ColumnState("Details", false)});
      // Fills the table from the store once here; later refills go through refreshTabs again.
      this.refreshTabs();
      // One selection object is shared by Remove and Show Password, so both act on the same
      // selected rows.
      TableSelection selection = TableSelection.of(this.tabs);
      ActionBase removeAction = this.createRemoveButton(selection);
      this.removeButton = ButtonFactory.createButton(removeAction, parent);
      this.removeAllButton = ButtonFactory.createButton(this.createRemoveAllButton(), parent);
      this.showPasswordButton = ButtonFactory.createButton(this.createShowPasswordButton(selection, this.tabs), parent);
      this.extraButton = ButtonFactory.createButton(this.accessor.createAction(this.parentContext), parent);
      // The table's default action is the same action object as the Remove button.
      this.tabs.setDefaultAction(removeAction);
      this.masterPasswordCheckBox = new CheckBoxField("Ask for master password on startup", parent);
      // Eight grid columns: buttons sit at 0, 2, 5 and 7 with gaps at 1, 3 and 6, and fill column
      // 4 takes the spare width, pushing Show Password and the extra button to the right edge.
      TaskRunnerHandle form = new TaskRunnerHandle(parent);
      form.addColumn();
      form.addColumnGap();
      form.addColumn();
      form.addColumnGap();
      form.addFillColumn();
      form.addColumn();
      form.addColumnGap();
      form.addColumn();
      // The section label, table and checkbox each span all eight columns; the table's fill row
      // gives it the spare height.
      form.add(SectionLabel.create("Known credentials", parent), form.addRow(), 0, 1, 8, false, true, false, false);
      form.addRowGap();
      form.add(this.tabs.getControl(), form.addFillRow(), 0, 1, 8);
      form.addRowGap();
      form.add(this.removeButton, form.addRow(), 0);
      // currentRow() puts the other three buttons on the row that addRow() just opened for Remove.
      form.add(this.removeAllButton, form.currentRow(), 2);
      form.add(this.showPasswordButton, form.currentRow(), 5);
      form.add(this.extraButton, form.currentRow(), 7);
      form.addLargeGapRow();
      form.add(this.masterPasswordCheckBox, form.addRow(), 0, 1, 8);
      return form;
   }

   private ActionBase createRemoveButton(TableSelection selection) {
      TableAction action = new CredentialsRemover(this, selection);
      action.setText("Remove");
      action.setImage(com.miratra.common.gui.Icons.get(0, com.miratra.common.gui.IconSet.DELETE));
      action.update();
      return action;
   }

   private ActionBase createRemoveAllButton() {
      String text = "Remove All";
      ActionBase action = new RemoveAllAction(this);
      action.setText(Images.label("Remove All"));
      return action;
   }

   private ActionBase createShowPasswordButton(TableSelection selection, CredentialTable table) {
      CredentialScope access = CredentialScopes.of(this.parentContext);
      TableAction action = new CredentialLookup(this, selection, table, access);
      action.setText(Images.label("Show Password"));
      action.update();
      return action;
   }

   final void refreshTabs() {
      // Replaces the table input with a fresh list from the CredentialStore; package-private so
      // other classes in this package can trigger a reload.
      this.tabs.setInput(this.credentials.getCredentials(this.loader));
   }
}
