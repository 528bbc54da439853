/*
 * Wraps an SVNKit HTTP connection factory, logging each repository location before the wrapped
 * factory creates the connection; useSendAllForDiff is passed through unchanged.
 */
package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnection;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * SVNKit's HTTP connections, logged to the connection log when they are opened.
 */
class HttpConnectionFactoryAdapter implements IHTTPConnectionFactory {
	private final IHTTPConnectionFactory factory;

	final NorteRexMain owner;

	HttpConnectionFactoryAdapter( NorteRexMain owner, IHTTPConnectionFactory factory ) {
		this.owner = owner;
		this.factory = factory;
	}

	@Override
	public IHTTPConnection createHTTPConnection( SVNRepository repository ) throws SVNException {
		// The entry is logged before creation, so a connection that then fails to open still
		// appears in the log.
		LogManager.getInstance().log( "HTTP connection to " + repository.getLocation() );
		return factory.createHTTPConnection( repository );
	}

	@Override
	public boolean useSendAllForDiff( SVNRepository repository ) throws SVNException {
		return factory.useSendAllForDiff( repository );
	}
}
