package norterex;

import java.util.List;

/**
 * The graph painter's view of a node: its row index, its parents and its row. An adapter gives
 * the row either as GraphRow or as RowBuilderBase; each default reads the other.
 */
public interface GraphAdapter {
	Integer getIndex(Object node);

	List getParents(Object node);

	default GraphRow getNode(Object node) {
		return (GraphRow)getRowBuilder(node);
	}

	default RowBuilderBase getRowBuilder(Object node) {
		return (RowBuilderBase)getNode(node);
	}
}
