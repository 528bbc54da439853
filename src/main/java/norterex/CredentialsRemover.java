/*
 * Table action that deletes every selected credential entry, then refreshes the authentication
 * page's tabs once after all removals. It is enabled while at least one entry is selected.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CredentialsRemover extends TableAction<TableSelection> {
    final AuthenticationPage credentials;

    CredentialsRemover(AuthenticationPage credentials, TableSelection table) {
        super(table);
        this.credentials = credentials;
    }

    @Override
    protected boolean isEnabled(@NotNull TableSelection table) {
        if (table == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        return super.isEnabled(table) && table.getSelectionCount() > 0;
    }

    @Override
    protected void perform(@NotNull TableSelection table) {
        if (table == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The entries are cast to CredentialEntry, so the table must hold only such entries. With
        // an empty set nothing is removed, but the tabs are still refreshed.
        Set<CredentialEntry> found = (Set<CredentialEntry>) table.getSelectedEntries();
        for (CredentialEntry entry : found) {
            entry.remove();
        }

        this.credentials.refreshTabs();
    }
}
