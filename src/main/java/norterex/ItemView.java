package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The file table of a window: its items and the focused item's details.
 */
public interface ItemView {
	@Nullable DetailedItemInfo getItemInfo();

	/** Whether the focused item's status is one of the given StatusTypes. */
	boolean matchesStatus(Set statuses);

	void setItems(List items);

	void update();

	boolean isDisposed();
}
