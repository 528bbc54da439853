package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Told when the selected rows of a commit table change. */
public interface TableListener {
	void selectionChanged(@NotNull List selectedItems);
}
