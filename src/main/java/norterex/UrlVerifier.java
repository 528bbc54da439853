/*
 * Checks a Git location by listing its refs: SSH and scp-like addresses go through the git
 * executable and the askpass bridge, and every other location goes through JGit. An SVN location
 * is checked by asking SVNKit for the node kind at its root. Both report a failure as an exception
 * that carries a message for the user.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.TransportConfigCallback;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * Checks that a location answers as a Git repository or as an SVN directory.
 */
public final class UrlVerifier {
	/** Lists the refs of the Git repository at url. */
	public static void verifyUrl(UrlBuilder url, CredentialsProvider credentials, TransportConfigCallback connection, Config config, CancelCheck cancel) throws OperationException {
		// JGit has no SSH transport here: git lists an SSH location, asking host keys and logins through the askpass bridge.
		if ("ssh".equals(url.getScheme()) || "git+ssh".equals(url.getScheme()) || url.getScheme() == null && url.getHost(false) != null) {
			final ByteArrayOutputStream err = new ByteArrayOutputStream();
			try {
				// A non-zero exit of git is an error only if the check was not cancelled, and
				// git's error output becomes the details.
				if (AskPassSession.execute(List.of(GitSettings2.configured().getPath(), "ls-remote", url.toString()), new File(System.getProperty("user.home")), com.miratra.common.gui.Dispatch.getInstance().getEdtContext(), new ByteArrayOutputStream(), err) != 0 && !cancel.isCancelled()) {
					throw new OperationException("'" + url.toDisplayString() + "' is no valid Git repository.", err.toString(StandardCharsets.UTF_8));
				}
			}
			catch (CommandException ex) {
				throw new OperationException(ex.getMessage(), ex);
			}
			return;
		}
		final String location = url.getScheme() != null && url.getHost(false) == null ? url.getScheme() + "://" + url.getPath() : url.toString();
		try {
			Git.lsRemoteRepository().setRemote(location).setCredentialsProvider(credentials).setTransportConfigCallback(connection).call();
		}
		catch (GitAPIException ex) {
			// A failure after cancellation returns quietly.
			if (!cancel.isCancelled()) {
				throw new OperationException("'" + url.toDisplayString() + "' is no valid Git repository.", ex.getMessage());
			}
		}
	}

	public static void verifyLocation(SvnLocation location, SVNClientManager client) throws CommandException {
		try {
			// Revision -1 asks for the latest revision; anything but a directory, such as a file
			// or no node at all, is rejected.
			if (client.createRepository(location.getUrl(), true).checkPath("", -1) != SVNNodeKind.DIR) {
				throw new CommandException("'" + location.getUrl() + "' is no SVN directory.");
			}
		}
		catch (SVNException ex) {
			throw new CommandException(ex.getErrorMessage().getFullMessage());
		}
	}
}
