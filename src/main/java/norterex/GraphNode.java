package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A handle representing a commit in the commit graph.
 *
 */
public class GraphNode {

	final FlagSet flags = new FlagSet();

	final Commit commit;

	CommitListing ref;

	GraphNode[] parents = new GraphNode[0];

	private GraphNode[] children = new GraphNode[0];

	int index;

	boolean visited;

	/**
	 * Create the node for the given commit.
	 */
	public GraphNode(Commit commit) {
		this.commit = commit;
	}

	/**
	 * Add the node as a parent of this node.
	 */
	final void linkParent(GraphNode node, List log) {
		// A duplicate link is logged together with the supplied log entries before the assertion
		// fails, to help trace how it arose.
		if (Lists.indexOf(parents, node) >= 0) {
			CommitGraph.LOG.error("Linking " + this + " to " + node + " which is already contained in parents");
			CommitGraph.LOG.error("Reported log entries (" + log.size() + "):");
			for (Iterator iter = log.iterator(); iter.hasNext();) {
				CommitEntry entry = (CommitEntry)iter.next();
				CommitGraph.LOG.error(entry.getHash() + " " + entry.getSubject());
			}
		}
		Assertions.isTrue(Lists.indexOf(parents, node) < 0);
		// The array grows by one per link, so parents keep the order in which they were linked.
		parents = (GraphNode[])Arrays.copyOf(parents, parents.length + 1);
		parents[parents.length - 1] = node;
		// Children mirror parents: every parent link also appends this node to the parent's
		// children, and never twice.
		Assertions.isTrue(Lists.indexOf(node.children, this) < 0);
		node.children = (GraphNode[])Arrays.copyOf(node.children, node.children.length + 1);
		node.children[node.children.length - 1] = this;
	}

	@Override
	public String toString() {
		// Prints e.g. "[lk] " followed by the commit.
		return "[" + flags + "] " + commit;
	}

	/**
	 * Get the set of state flags set on the handled commit.
	 */
	public FlagSet getFlags() {
		return flags;
	}

	/**
	 * Get the handled commit.
	 *
	 * @return the represented commit
	 */
	public Commit getCommit() {
		return commit;
	}

	/**
	 * Get the list of known children of this node.
	 */
	public List getChildren() {
		return children != null ? Arrays.asList(children) : Collections.emptyList();
	}
}
