/*
 * On each selection change, it schedules work on the UI dispatcher tied to the host. That work
 * refreshes the view when its current repository is not up to date, and does nothing when the view
 * has no repository.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.Dispatch;

class RepositoryChangeListener implements ChangeListener {
    final ActionCallback host;
    final PullRequestsView view;

    RepositoryChangeListener(PullRequestsView view, ActionCallback callback) {
        this.view = view;
        this.host = callback;
    }

    public void onSelectionChanged(SelectionState selection) {
        Dispatch.asyncExec(() -> {
            BranchEntry entry = this.view.getRepository();
            if (entry == null) {
                return;
            }
            if (!this.view.isUpToDate(entry)) {
                this.view.refresh(false, false);
            }
        }, this.host);
    }

    @Override
    public void notifyChanged(Object event) {
        // Casts the event to SelectionState, so an event of any other type throws
        // ClassCastException.
        onSelectionChanged((SelectionState) event);
    }
}
