package norterex;

import com.miratra.q.gui.StyledTextBuilder;

/**
 * Writes the heading of a branch-tree group into its details text.
 */
final class DetailPainter {
	private DetailPainter() {
	}

	/** The image index is that of the tree's image list; the text holds only the label. */
	static void paint(Target node, int imageIndex, StyledTextBuilder details) {
		details.append(node.getLabel());
	}
}
