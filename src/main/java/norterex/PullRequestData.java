package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * What a pull request shows: its branches, number, author, title, last change and web page.
 */
public interface PullRequestData {
	@NotNull RemoteSpec getBase();

	@NotNull RemoteSpec getHead();

	long getNumber();

	@NotNull String getAuthor();

	@NotNull String getTitle();

	@NotNull Date getUpdatedAt();

	@NotNull String getHtmlUrl();
}
