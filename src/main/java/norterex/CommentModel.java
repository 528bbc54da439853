package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The comments a view shows and which of them is selected. */
public interface CommentModel {
	/** The comments of the current item, or null when there are none to show. */
	@Nullable CommentList getCurrentComments();

	int getCurrentIndex();

	void select(int index);

	/** The control that shows the comments. */
	@NotNull Control getView();
}
