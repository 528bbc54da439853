/*
 * Reruns the view's refreshItems on every change notification. The event is passed on only when it
 * is an AbstractOptionsPanel, otherwise as null, and onChange does not use it.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;

class ViewRefreshListener implements ChangeListener, com.miratra.common.gui.ChangeObserver {
    final PullRequestsView view;

    ViewRefreshListener(PullRequestsView view) {
        this.view = view;
    }

    public void onChange(AbstractOptionsPanel source) {
        this.view.refreshItems();
    }

    @Override
    public void notifyChanged(Object event) {
        onChange(event instanceof AbstractOptionsPanel ? (AbstractOptionsPanel) event : null);
    }
}
