package norterex;

/**
 * Holds the graph node of a row or of a search; empty until set.
 */
public class NodeHolder {
	private Object node;

	public Object get() {
		return node;
	}

	public void set(Object node) {
		this.node = node;
	}
}
