package norterex;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import com.miratra.common.gui.Action;

/** Keys and actions of text views. */
public final class TextActions {
	public static final ActionId COPY = ActionId.of("text.copy");
	public static final ActionId SHOW_CHANGES = ActionId.of("text.show-changes");

	private TextActions() {
	}

	/** Copies the selected text, or the current line, to the clipboard. */
	public static Action copy(TextSource source) {
		return new ActionBase("Copy") {
			@Override
			protected void perform() {
				Clipboard clipboard = new Clipboard(Display.getCurrent());
				clipboard.setContents(new Object[] {source.getSelectedText()}, new Transfer[] {TextTransfer.getInstance()});
				clipboard.dispose();
			}
		};
	}
}
