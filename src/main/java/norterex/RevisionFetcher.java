/*
 * Talks to an SVN repository through SVNKit. createRepository probes identity and layout for a
 * clone, and fetch walks the whole log into a sorted set of revisions. Both close the SVN session
 * in finally, whether they return or throw, and turn SVNKit errors into the program's exceptions.
 */
package norterex;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Reads what an SVN clone needs from the repository: its identity and layout, and its revisions.
 */
public final class RevisionFetcher {
	public static CloneRepository createRepository(SVNRepository repository, GitEnvironment target) throws CommandException {
		try {
			// The layout counts as standard only when trunk, branches and tags are all directories
			// at the latest revision (-1).
			boolean standardLayout = repository.checkPath("trunk", -1) == SVNNodeKind.DIR && repository.checkPath("branches", -1) == SVNNodeKind.DIR && repository.checkPath("tags", -1) == SVNNodeKind.DIR;
			return new CloneRepository(repository.getLocation(), repository.getRepositoryRoot(true), repository.getRepositoryUUID(true), repository.getLatestRevision(), standardLayout, target.getDirectory());
		}
		catch (SVNException ex) {
			throw new CommandException(ex.getErrorMessage().getFullMessage());
		}
		finally {
			// Closes the session passed in, so the caller cannot reuse it after this call.
			repository.closeSession();
		}
	}

	/** All revisions that changed url or below it, oldest first, to be fetched into directory. */
	public static Set<SvnRevision> fetch(UrlBuilder url, File directory, GitExecutor executor, ConfigCache config, CancelCheck cancel) throws OperationException {
		// The TreeSet orders revisions by SvnRevision's natural ordering, not by arrival.
		final Set<SvnRevision> revisions = new TreeSet<>();
		SVNRepository repository = null;
		try {
			repository = SvnRepositories.open(SvnUrls.convert(url));
			// Logs from revision 0 to the latest (-1) for the URL's own path, without changed
			// paths, following strict node history.
			repository.log(new String[] {""}, 0, -1, false, true, entry -> {
				if (cancel.isCancelled()) {
					// Throwing from the handler stops the log walk; it is caught below as
					// CancelledException.
					throw new SVNCancelException();
				}
				revisions.add(new SvnRevision(entry.getRevision(), entry.getAuthor(), entry.getDate(), entry.getMessage()));
			});
			return revisions;
		}
		catch (SVNCancelException ex) {
			throw new CancelledException(ex);
		}
		catch (SVNException ex) {
			throw new OperationException("Fetching revisions from '" + url.toDisplayString() + "' failed.", ex.getErrorMessage().getFullMessage());
		}
		catch (CommandException ex) {
			throw GitExceptions.wrap(ex);
		}
		finally {
			// Null when opening failed, leaving no session to close.
			if (repository != null) {
				repository.closeSession();
			}
		}
	}
}
