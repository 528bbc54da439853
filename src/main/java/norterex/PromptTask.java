package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows a prompt on the display thread from any thread and waits for the user's answer. */
abstract class PromptTask {
	@NotNull
	protected abstract Prompt createPrompt();

	/** The prompt if it was closed with OK, else null. */
	@Nullable
	public Object show() {
		final Object[] result = new Object[1];
		Display.getDefault().syncExec(() -> {
			final Prompt prompt = createPrompt();
			result[0] = prompt.open() == BaseDialog.OK ? prompt : null;
		});
		return result[0];
	}

	public Object showAndWait() {
		return show();
	}

	public boolean confirm() {
		return show() != null;
	}
}
