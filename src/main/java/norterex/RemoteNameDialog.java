/*
 * Rename prompt. It rejects an unchanged name, names that fail RemoteFields.validateName, and
 * names found in the set of existing remote names supplied by RenameRemoteAction.
 */
package norterex;

import java.util.Set;

class RemoteNameDialog extends NameDialog {
    final Set existingNames;
    final RenameRemoteAction owner;

    RemoteNameDialog(RenameRemoteAction owner, String title, String hint, String message, String extra, EdtContext context, Set existingNames) {
        super(title, hint, message, extra, context);
        this.owner = owner;
        this.existingNames = existingNames;
    }

    @Override
    protected void validateInput(String newName, String oldName) throws ValidationException {
        if (oldName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (newName != null && !oldName.equals(newName)) {
            RemoteFields.validateName(newName);
            if (this.existingNames.contains(newName)) {
                throw new ValidationException("Another remote with this name exists. Please choose a different one.");
            }
        } else {
            throw new ValidationException();
        }
    }
}
