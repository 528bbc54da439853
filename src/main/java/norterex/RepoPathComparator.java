package norterex;

import java.util.Comparator;

/**
 * Orders repository paths segment by segment, so a directory's contents follow the directory.
 */
final class RepoPathComparator implements Comparator<RepoPath> {
	static final RepoPathComparator INSTANCE = new RepoPathComparator();

	@Override
	public int compare(RepoPath a, RepoPath b) {
		String[] as = a.getSegments();
		String[] bs = b.getSegments();
		for (int i = 0; i < Math.min(as.length, bs.length); i++) {
			int c = as[i].compareTo(bs[i]);
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(as.length, bs.length);
	}
}
