package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Receives each page of pull requests as the server delivers it.
 */
public interface PullRequestPageListener {
	void pullRequestsLoaded(@NotNull List list);
}
