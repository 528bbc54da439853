package norterex;

import org.jetbrains.annotations.NotNull;

/** A dialog without heading and message whose subclass may choose its buttons. */
public abstract class SimpleDialog extends BaseDialog {
	protected SimpleDialog(int style, @NotNull EdtContext parent) {
		super(style, null, null, parent);
	}

	@Override
	protected void configureButtons(@NotNull ButtonBar buttonBar) {
		buttonPressed(buttonBar);
	}

	/** Adds the buttons; by default OK and Cancel. */
	protected void buttonPressed(@NotNull ButtonBar buttonBar) {
		super.configureButtons(buttonBar);
	}
}
