package norterex;

/** Told when the rows of the Log window were laid out anew. */
public interface LayoutChangeListener {
	void layoutChanged();
}
