package norterex;

/**
 * A change of the comment group a view navigates in, with its new comment model.
 */
public final class GroupEvent {
	private final CommentModel model;

	public GroupEvent(CommentModel model) {
		this.model = model;
	}

	public CommentModel getModel() {
		return model;
	}
}
