/*
 * Parses a UrlBuilder into an SVNURL and reports a parse failure as a CommandException that shows
 * the location's display form.
 */
package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

/**
 * Turns locations into SVNKit URLs, file:// ones included.
 */
public final class SvnUrls {
	public static SVNURL convert(UrlBuilder url) throws CommandException {
		try {
			return SVNURL.parseURIDecoded(url.getScheme() != null && url.getHost(false) == null ? url.getScheme() + "://" + url.getPath() : url.toString());
		}
		catch (SVNException ex) {
			throw new CommandException("'" + url.toDisplayString() + "' is no valid SVN URL: " + ex.getErrorMessage().getMessage());
		}
	}
}
