/*
 * Dialog for a fully configured remote. It shows the fetch URL, a push URL field only when a push
 * URL was passed in, and a background poll/fetch checkbox with a notice about favorite
 * repositories. createContent builds and lays out the fields and registers the dialog as validator
 * of the URL fields. onOk copies the field values into plain fields, and the getters serve those
 * copies to SaveRemotePropertiesAction.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class RemotePropertiesDialog extends DialogBase implements DialogListener<ValidatedField> {
   /**
    * Initial fetch URL; when it is null the field is not prefilled.
    */
   private final UrlBuilder url;
   /**
    * Initial push URL; null means no push URL field is created, so pushUrlField stays null.
    */
   private final UrlBuilder pushUrl;
   private UrlField urlField;
   private UrlField pushUrlField;
   private CheckboxField pollField;
   /**
    * Filled only in onOk, so getUrl throws until Store has been pressed.
    */
   private String urlText;
   private String pushUrlText;
   private boolean backgroundPoll;
   private final File repoDir;
   private final RepositoryRegistry repositories;

   public RemotePropertiesDialog(UrlBuilder url, UrlBuilder pushUrl, boolean poll, File repoDir,
                                 RepositoryRegistry entryResolver, EdtContext context) {
      super(268437616, "Configure remote properties", "Change the URL and other properties for the remote.", context);
      if (repoDir == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (entryResolver == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (context == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         this.url = url;
         this.pushUrl = pushUrl;
         this.backgroundPoll = poll;
         this.repoDir = repoDir;
         this.repositories = entryResolver;
         // Same settings key as RemoteUrlDialog, so both dialogs share whatever DialogBase keeps
         // under it.
         this.setSettingsKey("Remote Properties");
         this.getOkButton().setText("Store");
      }
   }

   @Override
   public void validate(ValidatedField field) throws ValidationException {
      if (field == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Only the fetch URL field can fail. The push URL field is registered too but always
         // passes this check.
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
            // toText(true) produces the editable text; the push URL field is filled the same way.
            this.urlField.setText(this.url.toText(true));
         }

         this.getValidator().register(this.urlField, this);
         if (this.pushUrl != null) {
            this.pushUrlField = RemoteFields.createLabeledUrlField("Push URL", null, this.repoDir, group);
            this.pushUrlField.setText(this.pushUrl.toText(true));
            this.getValidator().register(this.pushUrlField, this);
         }

         RepositoryEntry entryLevel = this.repositories.getEntry(this.repoDir);
         // A missing registry entry counts as not favorite.
         boolean favorite = entryLevel != null && entryLevel.isFavorite();
         Hint notice = new Hint();
         this.pollField = new CheckboxField("Background Poll/Fetch", notice, group);
         this.pollField.setSelected(this.backgroundPoll);
         // The checkbox is not disabled here; for a non-favorite repository only the notice text
         // is set.
         if (!favorite) {
            notice.setText("Repository needs to be marked as 'favorite' to have background poll/fetch enabled.");
         }

         // The URL fields and the checkbox are all attached to the same UiTransaction.
         UiTransaction transaction = UiTransaction.create();
         this.urlField.attach(transaction);
         if (this.pushUrlField != null) {
            this.pushUrlField.attach(transaction);
         }

         this.pollField.attach(transaction);
         TaskRunnerHandle layout = TaskRunnerHandle.create(group);
         layout.setDefaultMargins();
         layout.setDefaultSpacing();
         layout.fillHorizontally();
         layout.add(this.urlField, layout.nextColumn(), 0);
         // The push URL gets its own row under the fetch URL; the checkbox then starts a new
         // section.
         if (this.pushUrlField != null) {
            layout.nextRow();
            layout.add(this.pushUrlField, layout.nextColumn(), 0);
         }

         layout.nextSection();
         layout.addSpanning(this.pollField.getControl(), layout.nextColumn(), 0, 1, 3, false, true, false, false);
         if (group == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return group;
         }
      }
   }

   @Override
   protected void onOk() {
      // Captured before super.onOk so that the getters already hold the values when the base class
      // finishes the OK handling.
      this.urlText = this.urlField.getText();
      // Null when no push field exists, otherwise normalized text; SaveRemoteConfigTask removes
      // the push URL when this text is empty.
      this.pushUrlText = this.pushUrlField != null ? StringUtils.normalize(this.pushUrlField.getText()) : null;
      this.backgroundPoll = this.pollField.isSelected();
      super.onOk();
   }

   /**
    * Throws IllegalStateException if called before onOk has stored the URL text.
    */
   public String getUrl() {
      String text = this.urlText;
      if (text == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return text;
      }
   }

   /**
    * May return null, which leaves the push URL configuration unchanged.
    */
   public String getPushUrl() {
      return this.pushUrlText;
   }

   /**
    * Holds the constructor's flag until onOk replaces it with the checkbox state.
    */
   public boolean isBackgroundPoll() {
      return this.backgroundPoll;
   }
}
