package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.DefaultSVNRepositoryPool;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * The SVN connections of the application: opened on demand, kept for reuse and closed at exit.
 */
public final class SvnTarget {
	private final DefaultSVNRepositoryPool pool = new DefaultSVNRepositoryPool( SVNWCUtil.createDefaultAuthenticationManager(), null );

	@NotNull
	public SVNRepository open( @NotNull SVNURL url ) throws SVNException {
		return pool.createRepository( url, true );
	}

	public void dispose() {
		pool.dispose();
	}
}
