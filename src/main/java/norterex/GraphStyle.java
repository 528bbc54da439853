package norterex;

/** How the Journal lays out its graph. */
public interface GraphStyle {
	/** True for the compact layout, which leaves out commit details beside the graph. */
	boolean getStyle();
}
