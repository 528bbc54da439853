package norterex;

import com.miratra.q.gui.ClipboardUtil;
import org.eclipse.swt.widgets.Display;

/** Menu action that copies a fixed text, e.g. a branch name, to the clipboard. */
class CopyTextAction extends ActionBase {
	final CommitDetailRenderer owner;
	final String text;

	CopyTextAction(CommitDetailRenderer owner, String title, String text) {
		super(title);
		this.owner = owner;
		this.text = text;
	}

	@Override
	protected void run() {
		ClipboardUtil.copyText(text, Display.getCurrent());
	}
}
