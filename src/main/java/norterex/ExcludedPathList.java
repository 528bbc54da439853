/*
 * Completion provider for the commit message editor. It takes the proposals the base provider
 * returns for a prefix and removes those whose text equals a path segment of the files currently
 * selected in that editor.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ExcludedPathList extends CompletionProvider {
	
	final CommitMessageEditor editor;
	
	public ExcludedPathList(final CommitMessageEditor editor, final CompletionSource source) {
		super(source);
		this.editor = editor;
	}
	
	// Drops proposals that only repeat a part of one of the selected paths
	@Override
	public List filterList(final String prefix) {
		final List list = super.filterList(prefix);
		// With no path selection or no proposals, the base list is returned unchanged.
		if (this.editor.pathSelection != null && list.size() > 0) {
			final Set pathParts = this.toPathSet(this.editor.pathSelection.getSelectedFiles());

			// Removes entries through the iterator, so the list returned by the base provider is
			// changed in place.
			for (final Iterator iterator = list.iterator(); iterator.hasNext(); ) {
				if (pathParts.contains(((Completion) iterator.next()).getText())) {
					iterator.remove();
				}
			}

			return list;
		}
		return list;
	}
	
	private Set toPathSet(final Collection paths) {
		final Set parts = new HashSet();

		for (final Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
			// Paths are split at slashes and dots and empty tokens are dropped, so
			// "src/main/Foo.java" gives src, main, Foo and java.
			final List<String> tokens = TextUtil.tokenize(((RepoPath) iterator.next()).getPath(), "/.", false);
			for (String token : tokens) {
				if (token.length() > 0) {
					parts.add(token);
				}
			}
		}

		return parts;
	}
}
