package norterex;

import java.util.List;

import com.miratra.q.gui.ChangeListener;

/**
 * What a roots table shows and accepts, supplied with its view: row colors, the locked and editable
 * states, and the items and drop targets of its rows.
 */
public interface Binding {
	ColorProvider getColorProvider();

	void setColorProvider(ColorProvider provider);

	/** True while the rows must not be changed, e.g. during a load. */
	boolean isLocked();

	void addChangeListener(ChangeListener listener);

	boolean isEditable();

	void setEditable(boolean editable);

	/** Where values dropped at y on the widgets go; the filter decides and applies the drop. */
	DropTarget dropTargetFor(List widgets, int y, SelectionHandler filter);

	/** The RowItems of the rows at the target index. */
	List itemsFor(List rows, int targetIndex);
}
