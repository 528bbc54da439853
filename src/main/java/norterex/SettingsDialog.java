package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog of settings tabs. OK and the buttons registered with dialogState are enabled once the
 * user has changed a value; OK runs performOk.
 */
abstract class SettingsDialog extends BaseDialog {
	protected final State dialogState = new State();

	protected SettingsDialog(int style, @NotNull EdtContext context) {
		super(style, null, null, context);
	}

	@Override
	protected void createButtons(@NotNull ButtonBar buttonBar) {
		super.createButtons(buttonBar);
		dialogState.update();
	}

	@Override
	protected final void okPressed() {
		performOk();
	}

	/** Closes the dialog with OK; subclasses store their values first. */
	protected void performOk() {
		close(OK);
	}

	/** Whether a value was changed, shown by the enabled state of OK and the registered buttons. */
	protected final class State {
		private final List<Button> buttons = new ArrayList<>();
		private boolean changed;

		public void registerButton(@NotNull Button button) {
			buttons.add(button);
		}

		public @NotNull Runnable getChangeListener() {
			return () -> {
				changed = true;
				update();
			};
		}

		void update() {
			setButtonsEnabled(changed);
			for (Button button : buttons) {
				if (!button.isDisposed()) {
					button.setEnabled(changed);
				}
			}
		}
	}

	/** A tab: labelled fields in two columns that report the user's edits to the change listener. */
	abstract static class Tab {
		private final String title;
		private Runnable changeListener;

		Tab(@NotNull String title) {
			this.title = title;
		}

		public @NotNull String getTitle() {
			return title;
		}

		public void setChangeListener(@NotNull Runnable changeListener) {
			this.changeListener = changeListener;
		}

		public final void createContent(@NotNull Composite tab) {
			Composite panel = new Composite(tab, SWT.NONE);
			panel.setLayout(new GridLayout(2, false));
			createFields(panel);
		}

		protected abstract void createFields(@NotNull Composite panel);

		protected final Text addText(Composite panel, String label) {
			new Label(panel, SWT.NONE).setText(label);
			Text text = new Text(panel, SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			text.addListener(SWT.Modify, e -> changed());
			return text;
		}

		protected final Button addCheckBox(Composite panel, String label) {
			Button box = new Button(panel, SWT.CHECK);
			box.setText(label);
			box.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			box.addListener(SWT.Selection, e -> changed());
			return box;
		}

		/** Sets the text without reporting a change before the listener is attached. */
		protected static void setText(Text text, String value) {
			text.setText(value != null ? value : "");
		}

		/** The trimmed text, null when empty (the setting is removed). */
		protected static String getText(Text text) {
			String value = text.getText().trim();
			return value.isEmpty() ? null : value;
		}

		protected final void changed() {
			if (changeListener != null) {
				changeListener.run();
			}
		}
	}
}
