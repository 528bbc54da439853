package norterex;

import java.util.List;

/** Connectors of the graph highlighted for a set of refs. */
public interface RowSelection {
	void setRefs(List refs);

	boolean contains(RefPair connector);
}
