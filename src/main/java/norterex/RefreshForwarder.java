/*
 * Turns change notifications into a refresh of the current-entry provider; notifyChanged casts the
 * source to AbstractOptionsPanel, so other sources throw ClassCastException, and the panel itself
 * is not used.
 */
package norterex;

import com.miratra.common.gui.ChangeListener;

class RefreshForwarder implements ChangeListener {
    final CurrentEntryProvider target;

    RefreshForwarder(CurrentEntryProvider target) {
        this.target = target;
    }

    public void onChange(AbstractOptionsPanel panel) {
        this.target.refresh();
    }

    @Override
    public void notifyChanged(Object source) {
        this.onChange((AbstractOptionsPanel)source);
    }
}
