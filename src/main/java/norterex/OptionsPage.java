package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A page of a paged dialog: its title, its control and the binding of its controls. */
public interface OptionsPage {
	String getTitle();

	@NotNull Control createControl(@NotNull Composite parent);

	void bind(@NotNull UiTransaction transaction);
}
