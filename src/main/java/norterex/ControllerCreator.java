package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates a dialog controller for the state that asks for it.
 */
public interface ControllerCreator {
	/** The owner shell may be null: the dialog then stands alone, parented to the EDT context. */
	@NotNull
	Controller create(@NotNull CreationContext source, @Nullable Shell owner, @NotNull EdtContext parent);
}
