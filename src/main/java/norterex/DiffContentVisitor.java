package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;

final class DiffContentVisitor implements DiffVisitor {
	final JGitRepository context;
	final org.eclipse.jgit.lib.Repository repository;
	final CommitEntry commit;
	final boolean[] found;
	final TextMatcher filter;

	DiffContentVisitor(JGitRepository repo, org.eclipse.jgit.lib.Repository repository, CommitEntry commit, boolean[] found, TextMatcher filter) {
		this.context = repo;
		this.repository = repository;
		this.commit = commit;
		this.found = found;
		this.filter = filter;
	}

	@Override
	@SneakyThrows
	public void visit(DiffEntry diff) {
		// Only blobs have content to search, so every other entry type is skipped.
		if (diff.getType() != ObjectType.BLOB)
			return;
		RepoPath path = diff.getPath();
		Commit newCommit = diff.getNewCommit();
		Commit oldCommit = diff.getOldCommit();
		PathPair oldEntry = diff.getOldEntry();
		// An entry with an old path reads that side from the old path. Otherwise both sides use
		// the same path.
		RepoPath oldPath = oldEntry != null ? oldEntry.getPath() : path;
		// each side is opened twice: one stream for the binary check, one for reading the text
		var oldBlob = newCommit != null ? JGitRepository.openBlob(oldPath, context.resolve(FileVersion.of(newCommit)), repository) : null;
		var newOldBlob = newCommit != null ? JGitRepository.openBlob(oldPath, context.resolve(FileVersion.of(newCommit)), repository) : null;
		var newBlob = JGitRepository.openBlob(path, context.resolve(FileVersion.of(oldCommit)), repository);
		var newNewBlob = JGitRepository.openBlob(path, context.resolve(FileVersion.of(oldCommit)), repository);
		try {
			// A diff entry where neither side can be opened is reported as an error rather than
			// skipped.
			if (oldBlob == null) {
				if (newBlob == null)
					throw new UnknownConflictSideException(commit.getCommit() + "\n" + path + "\n" + oldPath + "\n" + diff + "\n" + newCommit + "\n" + oldCommit + "\n" + oldEntry);
				Assertions.assertTrue(newBlob != null);
				found[0] |= GraphFilter.matchesLines(newBlob, Assertions.assertNotNull(newNewBlob), filter);
			} else if (newBlob == null)
				found[0] |= GraphFilter.matchesLines(oldBlob, Assertions.assertNotNull(newOldBlob), filter);
			else {
				// The binary check reads from oldBlob and newBlob, which is why the text is read
				// from the second stream of each side.
				var oldIsBinary = RawText.isBinary(oldBlob);
				var newIsBinary = RawText.isBinary(newBlob);
				// When both sides are binary nothing is searched, and found keeps its value.
				if (oldIsBinary && newIsBinary)
					return;
				if (oldIsBinary)
					found[0] |= GraphFilter.matchesLines(null, Assertions.assertNotNull(newNewBlob), filter);
				else if (newIsBinary)
					found[0] |= GraphFilter.matchesLines(null, Assertions.assertNotNull(newOldBlob), filter);
				else
					found[0] |= GraphFilter.matchesDiff(Assertions.assertNotNull(newOldBlob), Assertions.assertNotNull(newNewBlob), filter);
			}
		} catch (IOException e) {
			// IOException is wrapped so that it leaves visit unchecked.
			throw new OperationException(e);
		} finally {
			// All four streams are closed on every exit, including the early return for two binary
			// sides.
			FileList.closeQuietly(oldBlob);
			FileList.closeQuietly(newOldBlob);
			FileList.closeQuietly(newBlob);
			FileList.closeQuietly(newNewBlob);
		}
	}
}
