/*
 * Refreshes a CommitDetailRenderer whenever its LogModel reports a change. The refresh goes
 * through the UI dispatcher, together with a check that treats the renderer as gone while it has
 * no log view or that view is disposed.
 */
package norterex;

import com.miratra.common.gui.ChangeListener;
import com.miratra.common.gui.Dispatch;
import com.miratra.common.gui.Disposable;

class CommitDetailRefreshListener implements com.miratra.common.gui.ChangeObserver {
    final CommitDetailRenderer owner;

    CommitDetailRefreshListener(CommitDetailRenderer renderer) {
        this.owner = renderer;
    }

    @Override
    public void notifyChanged(Object observable) {
        refreshIfAlive((LogModel) observable);
    }

    /**
     * The check treats a renderer that has no log view yet as disposed. So changes that arrive
     * before setLogView is called do not trigger a refresh.
     */
    public void refreshIfAlive(final LogModel observable) {
        Dispatch.runInUiUnlessDisposed((Runnable) () -> {
            owner.refresh();
        }, (Disposable) () -> owner.logView == null || owner.logView.isDisposed());
    }
}
