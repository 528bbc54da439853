package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.common.gui.ChangeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog whose fields are checked: each registered field is validated by its DialogListener
 * when the dialog opens and whenever changeListener hears of a change. OK is enabled only while
 * every check passes; the message of the first failing check replaces the dialog's message.
 */
public abstract class DialogBase extends BaseDialog {
	protected final Validator validator = new Validator();
	/** Add it to the fields so that their changes check the dialog again. */
	protected final ChangeHandler changeListener = new ChangeHandler();
	protected final ChangeHandler listener = changeListener;

	protected DialogBase(int style, String heading, String message, @NotNull EdtContext parent) {
		super(style, heading, message, parent);
	}

	protected DialogBase(int style, String heading, String message, @Nullable Image image, @NotNull EdtContext parent) {
		super(style, heading, message, image, parent);
	}

	public @NotNull Validator getValidator() {
		return validator;
	}

	public @NotNull Validator getBinder() {
		return validator;
	}

	public @NotNull Validator getValidation() {
		return validator;
	}

	/** Runs every check, enables OK and shows the failure; true if all passed. */
	public boolean runValidation() {
		String error = validator.check();
		setErrorMessage(error == null || error.isEmpty() ? null : error, error == null);
		return error == null;
	}

	public boolean isValid() {
		return runValidation();
	}

	@Override
	protected void initShell(@NotNull Shell shell) {
		super.initShell(shell);
		runValidation();
	}

	/** The fields of the dialog with their checks, in the order they were registered. */
	public static final class Validator {
		private final List<Check<?>> checks = new ArrayList<>();

		public <F> void register(@NotNull F field, @NotNull DialogListener<? super F> listener) {
			checks.add(new Check<F>(field, listener));
		}

		public <F> void bind(@NotNull F field, @NotNull DialogListener<? super F> listener) {
			register(field, listener);
		}

		public <F> void addValidator(@NotNull F field, @NotNull DialogListener<? super F> listener) {
			register(field, listener);
		}

		/** Null if every check passes, else the message of the first failure ("" if it has none). */
		public @Nullable String check() {
			for (Check<?> check : checks) {
				try {
					check.run();
				} catch (ValidationException e) {
					return e.getMessage() != null ? e.getMessage() : "";
				}
			}
			return null;
		}
	}

	private record Check<F>(F field, DialogListener<? super F> listener) {
		void run() throws ValidationException {
			listener.validate(field);
		}
	}

	/** Checks the dialog again on every change of a field. */
	public final class ChangeHandler implements EditorListener, ChangeListener {
		@Override
		public void editorChanged(@NotNull EditorEvent event) {
			runValidation();
		}

		@Override
		public void notifyChanged(Object source) {
			runValidation();
		}
	}
}
