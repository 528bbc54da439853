package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/** The commits that changed a file, newest first. */
public interface HistoryProvider {
	@NotNull List<Commit> getCommits() throws GitException2;

	/** The history of the path from HEAD, read on each call. */
	static HistoryProvider of(Repository repository, String path) {
		return () -> {
			List<Commit> commits = new ArrayList<>();
			try {
				for (RevCommit commit : Git.wrap(repository).log().addPath(path).call()) {
					commits.add(new Commit(commit));
				}
			} catch (GitAPIException ex) {
				throw new GitException2(ex.getMessage(), ex);
			}
			return commits;
		};
	}
}
