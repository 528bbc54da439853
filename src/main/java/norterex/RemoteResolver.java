/*
 * Picks the one remote an operation should use for a repository: first the remote its upstream
 * tracks (or, with anyRemote, its push remote), then a sole SVN remote, then the default Git
 * remote, then a sole non-default Git remote. resolveAll applies this to a set of repositories,
 * resolveForRepository adds an error dialog when nothing fits, and selectRemote holds the ranking.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class RemoteResolver {

	public static Map resolveAll(
			@NotNull Set set,
			String operation,
			boolean anyRemote,
			EdtContext edtContext) {

		Map<BranchEntry,UrlEntry> m = new HashMap<>();
		for (Iterator it = set.iterator(); it.hasNext(); ) {
			BranchEntry node = (BranchEntry) it.next();

			UrlEntry urlEntry = resolveForRepository(node, node.getUpstreamBranch(),
					operation, anyRemote, edtContext);
			// A single repository without a remote makes the whole result null, discarding the
			// entries already found.
			if (urlEntry == null) {
				return null;
			}
			m.put(node, urlEntry);
		}
		return m;
	}

	public static UrlEntry resolveForRepository(
		@NotNull BranchEntry entry,
		Branch upstream,
		String operation,
		boolean anyRemote,
		EdtContext edtContext) {

		UrlEntry remote = resolveRemote(upstream, entry.getCommitIndex(), anyRemote);
		if (remote == null) {
			// The dialog needs both a context and an operation name; without either, the null
			// result is returned without a message.
			if ((edtContext != null) && (operation != null)) {
				Dialogs.showError(operation, "No remote detected.",
						"To perform the operation the repository configuration for "
						+ entry.getDirectory().getAbsolutePath()
						+ " must contain one uniquely determined remote.",
						false, edtContext);
			}
		}
		return remote;
	}

	public static UrlEntry resolveRemote(
			Branch upstream,
			@NotNull RefsSnapshot index,
			boolean anyRemote) {

		List remotes = RemoteChooser.collectEntries(index, true);
		return selectRemote(upstream, index, remotes, anyRemote);
	}

	@SuppressWarnings("rawtypes")
	public static UrlEntry selectRemote(
			Branch upstream,
			RefsSnapshot index,
			List remotes,
			boolean anyRemote) {

		UrlEntry rv = null;
		UrlEntry prev = null;

		boolean nonMain = false;
		String preferredName = findPreferredRemoteName(upstream, index,  anyRemote);

		for (Iterator it = remotes.iterator(); it.hasNext(); ) {
			UrlEntry entry = (UrlEntry) it.next();
			RemoteId ref = entry.getEntry();
			if (!ref.isGitRemote()) {
				continue;
			}
			GitRemote r = ref.asGitRemote();
			// A remote whose name equals the preferred name is returned at once, before any other
			// rank is considered.
			if (Objects2.equal((Object) r.getRemoteName(), (Object) preferredName)) {
				return entry;
			}
			if (r.isDefault()) {
				if (rv != null) {
					// A second default remote met before any preferred match raises
					// UnknownConflictSideException.
					throw new UnknownConflictSideException();
				}
				rv = entry;
			} else if (!nonMain) {
				if (prev == null) {
					prev = entry;
				} else {
					nonMain = true;
					prev = null;
				}
			}
		}

		UrlEntry g = null;

		for (Iterator it = remotes.iterator(); it.hasNext(); ) {
			UrlEntry entry = (UrlEntry) it.next();

			if (!entry.getEntry().isSvnRemote()) {
				continue;
			}
			if (g == null) {
				g = entry;
			} else {
				// too many matches
				return null;
			}
		}

		// After the loops the ranking is a single SVN remote, then the default Git remote, then
		// the sole non-default one; e.g. origin as default plus fork returns origin.
		if (g != null) {
			return g;
		}

		if (rv != null) {
			return rv;
		}

		if (prev != null) {
			return prev;
		}

		return null;
	}


	private static String findPreferredRemoteName(
			Branch upstream,
			@NotNull RefsSnapshot index,
			boolean anyRemote) {

		ParentInfo info = index.getBranchInfo(upstream);
		// An upstream without tracking info has no preferred remote, which leaves the choice to
		// the ranking.
		if (!(info instanceof TrackingInfo)) {
			return null;
		}
		TrackingInfo remoteInfo = (TrackingInfo) info;

		GitRemote ref = null;
		// With anyRemote the push remote is tried first, then the repository's default push
		// remote; in both cases the tracking remote is the fallback.
		if (anyRemote) {
			ref = remoteInfo.getPushRemote();
			if (ref == null) {
				ref = index.getDefaultPushRemote();
			}
		}
		if (ref == null) {
			ref = remoteInfo.getRemote();
		}
		if (ref == null) {
			return null;
		}
		return ref.getRemoteName();
	}
}
