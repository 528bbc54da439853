package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** A check box of a form or preferences page. */
class CheckBoxField extends CheckBoxEditor {
	CheckBoxField(@NotNull String text, @NotNull Composite parent) {
		super(text, parent);
	}

	void addChangeListener(@NotNull EditorListener listener) {
		addListener(listener);
	}

	/** Adds the box to the transaction the page's controls are enabled and disabled in. */
	void register(@NotNull UiTransaction transaction) {
		transaction.add(button);
	}
}
