/*
 * Creates an SVNKit repository object for a URL and attaches SVNKit's default authentication
 * manager. Any SVNException is turned into a CommandException that names the URL and gives
 * SVNKit's error text.
 */
package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * Opens SVN repositories with the user's stored SVN credentials.
 */
public final class SvnRepositories {
	public static SVNRepository open(SVNURL url) throws CommandException {
		try {
			SVNRepository repository = SVNRepositoryFactory.create(url);
			repository.setAuthenticationManager(SVNWCUtil.createDefaultAuthenticationManager());
			return repository;
		}
		catch (SVNException ex) {
			throw new CommandException("Can't open SVN repository '" + url + "': " + ex.getErrorMessage().getMessage());
		}
	}
}
