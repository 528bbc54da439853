package norterex;

import com.miratra.common.gui.TextBuilder;
import com.miratra.common.gui.TextSink;
import com.miratra.q.gui.TextContent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A problem or notice shown to the user: id, title, severity and its text. Subclasses write their
 * own text and react to clicked links and to being dismissed.
 */
public abstract class ProblemHandle {
	private final String id;
	private final String subId;
	private final String title;
	private final ProblemSeverity severity;

	protected ProblemHandle(@NotNull String id, @Nullable String subId, @NotNull String title, @NotNull ProblemSeverity severity,
	                        @Nullable LevelProvider levelProvider, boolean flag) {
		this(id, subId, title, severity);
	}

	protected ProblemHandle(@NotNull String id, @Nullable String subId, @NotNull String title, @NotNull ProblemSeverity severity,
	                        @Nullable ProblemAction action, boolean flag) {
		this(id, subId, title, severity);
	}

	private ProblemHandle(String id, String subId, String title, ProblemSeverity severity) {
		this.id = id;
		this.subId = subId;
		this.title = title;
		this.severity = severity;
	}

	/** The id, with the sub-id appended if there is one. */
	public @NotNull String getId() {
		return subId != null ? id + "." + subId : id;
	}

	public @NotNull String getTitle() {
		return title;
	}

	/** The text describe writes, with its links. */
	public void buildText(@NotNull TextSink sink) {
		final TextBuilder text = new TextBuilder();
		describe(text);
		final String s = text.getText();
		for (int i = 0, j; i < s.length(); i = j) {
			final String link = text.getLinkAt(i);
			for (j = i + 1; j < s.length() && java.util.Objects.equals(link, text.getLinkAt(j)); j++) {
			}
			if (link != null) {
				sink.appendLink(s.substring(i, j), link);
			} else {
				sink.append(s.substring(i, j));
			}
		}
	}

	public void describe(@NotNull TextContent content) {
		content.setText(title);
	}

	/** Writes the text of a repository problem; links carry keys made by keyFor. */
	public void describe(@NotNull TextBuilder out) {
		describe((TextContent)out::append);
	}

	/** A link written by describe was clicked. */
	public void suppress(@NotNull String key) {
		onLinkClicked(key);
	}

	protected @NotNull String keyFor(@NotNull String name) {
		return getId() + "." + name;
	}

	public void accept(@NotNull ProblemVisitor visitor) {
		visitor.visitAdded(this, false);
	}

	/** A link in the text was clicked; the base text has no links. */
	public void onLinkClicked(@NotNull String clickToken) {
	}

	/** The user dismissed it: it goes for this run; subclasses stop their work or remove it otherwise. */
	public void dismiss(@NotNull ProblemRegistry registry) {
		registry.remove(this, false);
	}
}
