package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.q.gui.Listener;

/** The listeners of an options panel, told when the panel's model changes. */
final class ListenerRegistry implements Listener {
	final AbstractOptionsPanel panel;
	private final List listeners = new ArrayList();

	ListenerRegistry(AbstractOptionsPanel panel) {
		this.panel = panel;
	}

	/** Starts passing on the changes of the model. */
	void bind(BranchView model) {
		model.addListener(this);
	}

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	@Override
	public void changed(Object source) {
		for (Object listener : new ArrayList(listeners)) {
			((Listener)listener).changed(panel);
		}
	}
}
