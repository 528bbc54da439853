package norterex;

/**
 * A row item that may be a comment; comments can be read-only (from the server) or editable.
 */
public interface CommentItem extends DatedItem {
	boolean isComment();

	boolean isReadOnly();

	boolean isEditable();
}
