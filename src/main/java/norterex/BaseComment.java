package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.ResultCallback;
import com.miratra.q.gui.Style;

/**
 * Comment data shared by all hosting comments: the commit it belongs to, date, author and text.
 * As a Log row item it is a comment on the whole commit (no path), without replies, that takes no drop.
 */
public abstract class BaseComment implements CommentItem {
	private final CommentContext context;
	private final Commit commit;
	private final Date date;
	private final String author;
	private final String body;
	private Style style;

	protected BaseComment(@NotNull CommentContext context, @NotNull Commit commit, @NotNull Date date, @NotNull String author, @NotNull String body) {
		this.context = context;
		this.commit = commit;
		this.date = date;
		this.author = author;
		this.body = body;
	}

	@NotNull
	public CommentContext getContext() {
		return context;
	}

	@NotNull
	public Commit getCommit() {
		return commit;
	}

	@NotNull
	public Date getDate() {
		return date;
	}

	@NotNull
	public String getAuthor() {
		return author;
	}

	@NotNull
	public String getBody() {
		return body;
	}

	@Override
	@Nullable
	public String getPath() {
		return null;
	}

	@Override
	@NotNull
	public List getParents() {
		return Collections.emptyList();
	}

	@Override
	@NotNull
	public Commit getRevisionId() {
		return commit;
	}

	@Override
	@NotNull
	public String getText() {
		return body;
	}

	/** The style the comment's row is drawn in, null for the default. */
	@Nullable
	public Style getStyle() {
		return style;
	}

	@Override
	public void setStyle(@Nullable Style style) {
		this.style = style;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean canDrop(@NotNull ResultCallback callback, @NotNull DropInfo dropInfo) {
		callback.onError(null, "Nothing can be dropped on a comment.");
		return false;
	}

	@Override
	public void drop(@NotNull ResultCallback callback) {
		callback.onError(null, "Nothing can be dropped on a comment.");
	}

	@Override
	public boolean isComment() {
		return true;
	}

	/** Read from the server; the Pull Requests window edits it there. */
	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return true;
	}
}
