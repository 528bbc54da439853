/*
 * URL-only form used for a partially configured remote. It shows one URL field, prefilled when a
 * URL is given, and registers itself to reject a null URL. On Store it captures the text for
 * getUrl, which UpdateRemoteAfterDialog reads to start verification.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class RemoteUrlDialog extends DialogBase implements DialogListener<ValidatedField> {
   /**
    * Initial URL taken from the partial remote; null leaves the field empty.
    */
   private final UrlBuilder url;
   private UrlField urlField;
   private String urlText;
   private final File repoDir;

   public RemoteUrlDialog(UrlBuilder url, File repoDir, EdtContext context) {
      super(268437616, "Configure remote properties", "Change the URL of the remote.", context);
      if (repoDir == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (context == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.url = url;
         this.repoDir = repoDir;
         // Uses the same settings key and title as RemotePropertiesDialog.
         this.setSettingsKey("Remote Properties");
         this.getOkButton().setText("Store");
      }
   }

   @Override
   public void validate(ValidatedField field) throws ValidationException {
      if (field == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The URL field is the only registered field, so a null text is the only way validation
         // can fail.
         if (field == this.urlField && this.urlField.getText() == null) {
            throw new ValidationException();
         }

      }
   }

   @Override
   protected Control createContent(Composite composite) {
      if (composite == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Composite group = com.miratra.widgets.gui.Composites.create(composite);
         this.urlField = RemoteFields.createUrlField(null, this.repoDir, group);
         if (this.url != null) {
            this.urlField.setText(this.url.toText(true));
         }

         this.getValidator().register(this.urlField, this);
         UiTransaction transaction = UiTransaction.create();
         this.urlField.attach(transaction);
         TaskRunnerHandle layout = TaskRunnerHandle.create(group);
         layout.setDefaultMargins();
         layout.setDefaultSpacing();
         layout.fillHorizontally();
         layout.nextColumn();
         layout.add(this.urlField, 0, 0);
         if (group == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return group;
         }
      }
   }

   @Override
   protected void onOk() {
      // Captured before super.onOk so that getUrl already returns it when the OK handling
      // completes.
      this.urlText = this.urlField.getText();
      super.onOk();
   }

   /**
    * Throws IllegalStateException until onOk has stored the text.
    */
   public String getUrl() {
      String text = this.urlText;
      if (text == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return text;
      }
   }
}
