/*
 * Turns filter change notices into graph refresh requests, but skips them while the model's
 * refreshPending flag is set.
 */
package norterex;

import com.miratra.common.gui.ChangeObserver;

class ChangeListener implements ChangeObserver {

	final LogGraphModel owner;

	ChangeListener(LogGraphModel owner) {
		this.owner = owner;
	}

	@Override
	public void notifyChanged(Object _source) {
		// Sources that are not a GraphFilter fail this cast.
		onChanged((GraphFilter)_source);
	}

	public void onChanged(GraphFilter source) {
		synchronized (this) {
			if (owner.refreshPending) {
				return;
			}
		}

		owner.scheduleRefresh();
	}
}
