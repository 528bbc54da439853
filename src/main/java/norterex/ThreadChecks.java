/*
 * Throws IllegalStateException, naming the current thread, when called on a thread that has no SWT
 * Display.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

final class ThreadChecks {
	private ThreadChecks() {
	}

	static void assertUiThread() {
		if (Display.getCurrent() == null) {
			throw new IllegalStateException("Must be called on the UI thread, not " + Thread.currentThread().getName());
		}
	}
}
