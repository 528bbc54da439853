/*
 * A settings page with one text field editor whose auto-apply mode is read once from the
 * application-wide flag at construction. The field is bound to the current UI transaction when its
 * control is built, and its callback reports the dialog's title and is always visible.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class GeneralSettingsPage extends ConfigPage {
    
    public GeneralSettingsPage(Context contextObj, final Settings3 settingsDialog) {
        super(Texts.getPageTitle(), contextObj);

        dialog = settingsDialog;
        autoApply = AppInfo2.getInstance().isAutoApply();
        pathField = new TextFieldEditor("", Texts.getFieldLabel(), autoApply);
    }
    
    @Override
    public String getDescription() {
        return Texts.getPageDescription();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite contextObj) {
        Control control = pathField.createControl(contextObj);
        pathField.setCallback(new PageCallback() {
            
            @Override
            public String getTitle() {
                return dialog.getTitle();
            }

            @Override
            public boolean isVisible() {
                return true;
            }
        });
        pathField.bind(UiTransaction.current());
        return control;
    }

    @Override
    public void onHide() {
        // In auto-apply mode the dialog is told to apply on hide; otherwise the field's value is
        // pushed into the dialog now, before the base hide logic runs.
        if (autoApply)
            dialog.setApplyOnHide(true);
        else
            pathField.apply(dialog);
        
        super.onHide();
    }

    final Settings3 dialog;
    private final TextFieldEditor pathField;
    private final boolean autoApply;

}
