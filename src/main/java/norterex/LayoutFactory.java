/*
 * Row provider that wraps each RowBuilder in a GraphRowImpl and returns a node's parents as the
 * given NodeOrder reports them.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LayoutFactory implements RowProvider {
	@Override
	public GraphTableRow getRow(RowBuilder builder) {
		return new GraphRowImpl(builder);
	}

	@Override
	public List getParents(GraphNode builder, @NotNull NodeOrder source) {
		return source.getParents(builder);
	}
}
