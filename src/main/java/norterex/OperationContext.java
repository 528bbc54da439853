package norterex;

import org.jetbrains.annotations.Nullable;

/** Where a selection lives: the entry selected now (null for none) and whether its view is the selected one. */
public interface OperationContext {
	@Nullable
	ModelEntry getSelectedEntry();

	boolean isSelected();
}
