package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comment group a view navigates in: its current comment model; listeners are told when it
 * changes.
 */
public final class CommentNavigation {
	private final List<GroupListener> listeners = new CopyOnWriteArrayList<>();
	private CommentModel commentModel;

	public void addListener(GroupListener listener) {
		listeners.add(listener);
	}

	public CommentModel getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(CommentModel commentModel) {
		this.commentModel = commentModel;
		final GroupEvent event = new GroupEvent(commentModel);
		for (GroupListener listener : listeners) {
			listener.notifyGroupChanged(event);
		}
	}
}
