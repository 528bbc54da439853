/*
 * Table action that shows the stored password of the selected credential entry. It closes the
 * popup, then asks the entry's StoredSecret to load under the scope key. PasswordPromptAction
 * shows the password once the load calls back.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CredentialLookup extends TableAction<TableSelection> {
    final AuthenticationPage owner;
    final PopupHandle cancelAction;
    final CredentialScope key;

    CredentialLookup(AuthenticationPage owner, TableSelection table, PopupHandle closeAction, CredentialScope key) {
        super(table);
        this.owner = owner;
        this.cancelAction = closeAction;
        this.key = key;
    }

    @Override
    protected boolean isEnabled(@NotNull TableSelection table) {
        if (table == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Enabled only while getSelectedEntry returns an entry.
        return super.isEnabled(table) && table.getSelectedEntry() != null;
    }

    @Override
    protected void perform(@NotNull TableSelection table) {
        if (table == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The popup is closed before the selection is read. It is therefore closed even when no
        // entry is selected and nothing is shown.
        this.cancelAction.close();
        CredentialEntry selection = (CredentialEntry)table.getSelectedEntry();
        if (selection == null) {
            return;
        }
        StoredSecret request = selection.getCredential();
        request.load(this.key, new PasswordPromptAction(this, request, selection));
    }
}
