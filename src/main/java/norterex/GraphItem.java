/*
 * Base for branch-view items tied to one commit: the ref name, key and identity all come from the
 * commit's id unless a subclass overrides them. The detail text is built from DetailRenderer rows
 * for the commit's id, author, date and message. As a tree node it is a leaf with no parent, icon
 * or children, and its source yields the item itself.
 */
package norterex;

import java.util.Date;
import java.util.List;

import com.miratra.common.gui.DetailText;
import com.miratra.common.gui.StyledText;
import com.miratra.common.gui.Target;
import com.miratra.q.gui.GuiNode;
import com.miratra.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item of the branch view that stands on a commit: a ref or a stash.
 */
public abstract class GraphItem implements GuiNode, BranchNode {
	private final CommitListing commit;

	protected GraphItem(@NotNull CommitListing commit) {
		this.commit = commit;
	}

	@NotNull
	public CommitListing getCommitInfo() {
		return commit;
	}

	public String getRefName() {
		// getKey and getIdentity both chain back to this, so overriding it changes all three.
		return commit.getCommitId().name();
	}

	public String getKey() {
		return getRefName();
	}

	public String getIdentity() {
		return getKey();
	}

	public String getLabel() {
		return toString();
	}

	public boolean isBranch() {
		return true;
	}

	public boolean isCurrent() {
		return false;
	}

	@Override
	public GuiNode getParent() {
		return null;
	}

	@Nullable
	public Target getIcon() {
		return null;
	}

	public void appendDetails(@NotNull DetailHost host, @NotNull StyledTextBuilder text, @NotNull DetailOptions options) {
		text.append(getLabel());
	}

	public void appendDetails(@NotNull DetailHost host, @NotNull StyledText text, @NotNull DetailOptions options) {
		text.append(getLabel());
	}

	/** The detail rows, each a DetailRenderer; by default those of the commit. */
	protected void addDetails(@NotNull List details, @NotNull DetailOptions options) {
		addDetailRows(details, options);
	}

	protected void addDetailRows(@NotNull List details, @NotNull DetailOptions options) {
		// The rows are added in this order and shown in it; a row with a null value writes
		// nothing.
		details.add(createRow("Commit", commit.getCommitId().name()));
		details.add(createRow("Author", formatPerson(commit.getAuthorName(), commit.getAuthorEmail())));
		details.add(createDateDetail("Date", commit.getAuthorDate(), options));
		details.add(createRow("Message", commit.getMessage()));
	}

	/** A labelled row; writes nothing for a null value. */
	protected static DetailRenderer createDetail(@NotNull String label, @Nullable String value) {
		return text -> {
			if (value != null) {
				// The line break comes before the label, so each row starts on its own line after
				// whatever was written earlier.
				text.lineBreak(1);
				DetailText.appendLabel(label, text);
				text.append(value);
			}
		};
	}

	protected static DetailRenderer createRow(@NotNull String label, @Nullable String value) {
		return createDetail(label, value);
	}

	protected static DetailRenderer createDateDetail(@NotNull String label, @Nullable Date date, @NotNull DetailOptions options) {
		// A null date gives a null value, which createDetail skips; the pattern comes from the
		// options' date settings.
		return createDetail(label, date != null ? options.getDateSettings().getDateFormat().format(date) : null);
	}

	@Nullable
	protected static String formatPerson(@Nullable String name, @Nullable String email) {
		// With name N and email m the result is "N <m>"; with a null or empty name it is "<m>"; a
		// null or empty email returns the name unchanged, even null.
		if (email == null || email.isEmpty()) {
			return name;
		}
		return name == null || name.isEmpty() ? "<" + email + ">" : name + " <" + email + ">";
	}

	/** A branch-tree leaf: the item is itself the repository-side node. */
	@Override
	public NodeSource getSource() {
		return () -> this;
	}

	@Override
	public List getChildren() {
		return java.util.Collections.emptyList();
	}
}
