/*
 * Clears the commit message panel's messageChanged flag each time the caret moves, whatever caused
 * the move.
 */
package norterex;

import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;

class CaretResetListener implements CaretListener {
	final CommitMessagePanel panel;

	CaretResetListener(CommitMessagePanel commitMessagePanel) {
		this.panel = commitMessagePanel;
	}

	public void caretMoved(CaretEvent caretEvent) {
		(this.panel).messageChanged = false;
	}
}
