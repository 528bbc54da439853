/*
 * Contract for a drop target: whether it is enabled, whether the drop described by DropInfo is
 * allowed, and performing the drop with a result callback.
 */
package norterex;

import com.miratra.q.gui.ResultCallback;

public interface DropCallback {
	boolean isEnabled();

	boolean canDrop(ResultCallback callback, DropInfo dropInfo);

	void drop(ResultCallback callback);
}
