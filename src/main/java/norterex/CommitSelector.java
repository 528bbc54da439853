/*
 * Selection handler installed on a LogTable. Selecting a Commit highlights its row when the table
 * shows it. Otherwise the CommitNavigator, if one was given, is asked to navigate to the commit
 * with SelectionMode.PRESERVE. install is the only way to create one, since the constructor is
 * private.
 */
package norterex;

import java.util.List;

import com.miratra.toolkit.gui.SelectionHandler;

public final class CommitSelector extends CancelAction implements SelectionHandler {
    private final LogTable view;
    private final CommitNavigator navigator;

    public static void install(LogTable table, CommitNavigator commitNavigator) {
        if (table == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        table.setSelectionHandler(new CommitSelector(table, commitNavigator));
    }

    private CommitSelector(LogTable table, CommitNavigator commitNavigator) {
        if (table == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.view = table;
        this.navigator = commitNavigator;
    }

    @Override
    public void select(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Objects other than a Commit are ignored.
        if (obj instanceof Commit) {
            Commit commit = (Commit) obj;
            // The scan is linear and compares with equals; the first matching row wins and ends
            // the search.
            for (LogRow row : (List<LogRow>) this.view.getRows()) {
                if (commit.equals(row.getCommit())) {
                    this.view.selectRow(row);
                    return;
                }
            }
            // The navigator may be null, in which case a commit absent from the table is left
            // unselected.
            if (this.navigator != null) {
                this.navigator.navigate(new SelectionRequest(commit, null, SelectionMode.PRESERVE));
            }
        }
    }
}
