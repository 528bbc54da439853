package norterex;

/** Told when the rows of the Log window were laid out anew. */
public interface LayoutListener2 {
	void layoutChanged();
}
