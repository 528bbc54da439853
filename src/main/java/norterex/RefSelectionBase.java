package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Computes, for the refs set, which graph connectors belong to them; subclasses collect one set of
 * connectors per ref (or one set in all) from the owner's rows.
 */
public abstract class RefSelectionBase {
	private final boolean unique;
	private final List branches = new ArrayList();
	private final List connectors = new ArrayList();
	private List refs = Collections.emptyList();
	GraphOwner owner;

	protected RefSelectionBase(boolean unique) {
		this.unique = unique;
	}

	protected abstract void collectBranches(List refs, List branches, List connectors);

	static void attach(RefSelectionBase selection, GraphOwner owner) {
		selection.owner = owner;
	}

	public List getRefs() {
		return refs;
	}

	public synchronized void setRefs(List refs) {
		this.refs = refs;
		branches.clear();
		connectors.clear();
		collectBranches(refs, branches, connectors);
	}

	public synchronized boolean contains(RefPair connector) {
		for (Object set : branches) {
			if (((Set)set).contains(connector)) {
				return true;
			}
		}
		return false;
	}
}
