package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds a model while a dialog edits it; releasing it runs the release action (e.g. saving). */
public final class ModelHolder {
	private final Object model;
	private final Runnable onRelease;
	private boolean released;

	public ModelHolder(@NotNull Object model, @NotNull Runnable onRelease) {
		this.model = model;
		this.onRelease = onRelease;
	}

	public @NotNull Object get() {
		if (released) {
			throw new IllegalStateException("model released");
		}
		return model;
	}

	public void release() {
		if (!released) {
			released = true;
			onRelease.run();
		}
	}
}
