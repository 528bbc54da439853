/*
 * Merges status reported by several sources, keyed by the list given at construction. Each key has
 * a TrackerState whose active count goes up or down with setActive. The Display is told only of
 * transitions between no key active and some key active, while text and tooltip shown are those of
 * the first active key in list order. State changes happen under the tracker's lock, and the
 * Display is called after the lock is released.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatusTracker {
    /** What shows the merged state: whether active, and its text and tooltip. */
    public interface Display {
        void setActive(boolean active);

        void setText(String text);

        void setTooltip(String tooltip);
    }

    private final Map states;
    private final Display listener;
    private final List keys;

    public StatusTracker(Display statusListener, List list) {
        this.listener = statusListener;
        this.keys = list;
        this.states = new HashMap();
        for (Object obj : list) {
            this.states.put(obj, new TrackerState());
        }
    }

    public void setActive(boolean z, Object obj) {
        Boolean boolValueOf;
        TrackerState activeState;
        synchronized (this) {
            // Example with keys [a, b] and a already active: setActive(true, b) leaves the tracker
            // active on both sides, so the Display's active flag is not touched, but a's text and
            // tooltip are pushed again.
            boolean wasActive = countActive(this.states) > 0;
            TrackerState trackerState = (TrackerState) Assertions.checkNotNull(this.states.get(obj));
            // A count at zero or below counts as inactive, since only positive counts are tested.
            trackerState.activeCount += z ? 1 : -1;
            boolean isActive = countActive(this.states) > 0;
            if (!wasActive && isActive) {
                boolValueOf = Boolean.TRUE;
            } else if (wasActive && !isActive) {
                boolValueOf = Boolean.FALSE;
            } else {
                boolValueOf = null;
            }
            activeState = findActiveState();
        }
        // Display calls happen outside the synchronized block, so the listener never runs while
        // holding the tracker's lock.
        if (boolValueOf != null) {
            this.listener.setActive(boolValueOf.booleanValue());
        }
        if (activeState != null) {
            this.listener.setText(activeState.text);
            this.listener.setTooltip(activeState.tooltip);
        }
    }

    public void setText(String str, Object obj) {
        TrackerState activeState;
        synchronized (this) {
            ((TrackerState) Assertions.checkNotNull(this.states.get(obj))).text = str;
            activeState = findActiveState();
        }
        if (activeState != null) {
            this.listener.setText(activeState.text);
            this.listener.setTooltip(activeState.tooltip);
        }
    }

    public void setTooltip(String str, Object obj) {
        TrackerState activeState;
        synchronized (this) {
            ((TrackerState) Assertions.checkNotNull(this.states.get(obj))).tooltip = str;
            activeState = findActiveState();
        }
        if (activeState != null) {
            this.listener.setText(activeState.text);
            this.listener.setTooltip(activeState.tooltip);
        }
    }

    private TrackerState findActiveState() {
        // List order sets priority, and every listed key has a state since the constructor created
        // one for each.
        for (Object obj : this.keys) {
            TrackerState trackerState = (TrackerState) this.states.get(obj);
            if (trackerState.activeCount > 0) {
                return trackerState;
            }
        }
        return null;
    }

    /**
     * Counts keys with a positive active count; callers only compare the result with zero.
     */
    private static int countActive(Map map) {
        int activeCount = 0;
        for (Object obj : map.keySet()) {
            if (((TrackerState) map.get(obj)).activeCount > 0) {
                activeCount++;
            }
        }
        return activeCount;
    }
}
