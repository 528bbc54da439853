package norterex;

import com.miratra.common.gui.Dispatch;
import org.jetbrains.annotations.NotNull;

/** A window's handle for background commands: the context their results run in on the display thread. */
public interface Token {
	@NotNull EdtContext getContext();

	default @NotNull EdtContext getValue() {
		return getContext();
	}

	/** Runs the action later on the display thread. */
	default void schedule(@NotNull EdtAction action) {
		Dispatch.invokeLater(() -> action.runInEdt(getContext()));
	}
}
