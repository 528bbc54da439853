package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.RmCommand;
import org.eclipse.jgit.api.errors.GitAPIException;

/** Runs a work area's file action with JGit; the sink gets the processed paths. */
final class FileActions {
	private FileActions() {
	}

	static void perform(File root, CommitContext commitContext, WorkArea workArea, ResultSink resultSink) throws IOException {
		try (Git git = Git.open(root)) {
			switch (workArea.getAction()) {
				case STAGE:
					for (RepoPath path : workArea.getPaths()) {
						if (new File(root, path.getOsPath()).exists()) {
							git.add().addFilepattern(path.getPath()).call();
						} else {
							git.rm().setCached(true).addFilepattern(path.getPath()).call();
						}
					}
					break;
				case UNSTAGE:
					ResetCommand reset = git.reset();
					workArea.getPaths().forEach(path -> reset.addPath(path.getPath()));
					reset.call();
					break;
				case DISCARD:
					CheckoutCommand checkout = git.checkout();
					workArea.getPaths().forEach(path -> checkout.addPath(path.getPath()));
					checkout.call();
					break;
				case DELETE:
					RmCommand rm = git.rm();
					workArea.getPaths().forEach(path -> rm.addFilepattern(path.getPath()));
					rm.call();
					break;
			}
		} catch (GitAPIException e) {
			throw new IOException(e.getMessage(), e);
		}
		resultSink.accept(workArea.getPaths());
	}
}
