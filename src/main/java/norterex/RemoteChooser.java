package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Helper methods for offering remotes for selection.
 */
public final class RemoteChooser {

	/**
	 * Fills the panel with the sorted entries and selects the entry that
	 * contains the current branch or matches its SVN repository, otherwise
	 * the default remote.
	 *
	 * @param panel the UI component
	 * @param entry the branch to check
	 * @param entries the list of remotes offered for selection
	 */
	public static void selectDefaultEntry(
			@NotNull ListEditorPanel panel,
			@NotNull BranchEntry entry,
			@NotNull List entries) {

		// The list is copied so the caller's list keeps its order. The panel and the search below
		// both use the sorted copy.
		List selection = new ArrayList(entries);
		Collections.sort(selection, new UrlEntryComparator());

		panel.setEntries(selection);

		UrlEntry selected = null;
		SvnInfo svnInfo = entry.getSvnInfo();

		// The first match in display-name order wins. A match is an entry whose branches include
		// the current branch, or whose SVN repository equals the branch's.
		for (Iterator it = selection.iterator(); it.hasNext(); ) {
			UrlEntry candidate = (UrlEntry) it.next();

			if (candidate.getUrls().contains(entry.getCurrentBranch()) || ((svnInfo != null)
					&& Objects2.equal(svnInfo.getRepo(), candidate.getConfig()))) {
				selected = candidate;
				break;
			}
		}

		// Fallback: the first default Git remote in sorted order. If neither search matches,
		// nothing is selected.
		if (selected == null) {
			for (Iterator it = selection.iterator(); it.hasNext(); ) {
				UrlEntry candidate = (UrlEntry) it.next();

				RemoteId remote = candidate.getEntry();
				if ((remote instanceof GitRemote)
						&& ((GitRemote) remote).isDefault()) {
					selected = candidate;
					break;
				}
			}
		}

		if (selected != null) {
			panel.select(selected);
		}
	}

	@SuppressWarnings("rawtypes")
	@NotNull public static List collectEntries(
			RefsSnapshot index,
			boolean includeRemoteGroups) {

		List entries = new ArrayList();

		// Git remotes always come before SVN remotes, and SVN remotes are added only on request.
		entries.addAll(buildEntries(index.getGitRemotes(), index));

		if (includeRemoteGroups) {
			entries.addAll(buildEntries(index.getSvnRemotes(), index));
		}

		return entries;
	}

	@NotNull public static ListEditorPanel createPicker(
			String text, @NotNull Composite parent) {

		return new UrlEntryPicker(text, parent);
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List buildEntries(
			List refs,
			RefsSnapshot index) {

		List entries = new ArrayList();

		for (Iterator it = refs.iterator(); it.hasNext(); ) {
			RemoteId ref = (RemoteId) it.next();

			// Branch infos without a branch are skipped, and the set holds each branch once.
			Set urls = new OrderedSet();
			List parentInfos = new ArrayList();

			parentInfos.addAll(index.getBranchInfos(ref));
			for (Iterator jt = parentInfos.iterator(); jt.hasNext(); ) {
				ParentInfo info = (ParentInfo) jt.next();

				Branch b = info.getBranch();
				if (b != null) {
					urls.add(b);
				}
			}
			entries.add(new UrlEntry(ref, urls));
		}

		return entries;
	}
}
