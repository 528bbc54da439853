/*
 * An SWT listener that starts a refresh through the owning control's view each time an event is
 * delivered.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RefreshListener5 implements Listener {
    final RefreshControl owner;

    RefreshListener5(RefreshControl owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        this.owner.view.refresher.refresh();
    }
}
