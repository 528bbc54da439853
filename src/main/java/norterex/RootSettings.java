package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Settings of one repository root: the auxiliary branch chosen per current branch. */
public final class RootSettings implements Settings {
	private final BranchSet branchSet = new BranchSet();
	private final LogRootSettings itemSet = new LogRootSettings();

	public BranchSet getBranchSet() {
		return branchSet;
	}

	/** The log roots stored for this root. */
	public LogRootSettings getItemSet() {
		return itemSet;
	}

	/** The branches with stored settings, as a tree of items. */
	public ItemTree getTree() {
		return () -> new ArrayList(branchSet.getBranches());
	}

	public ItemTree getRoot() {
		return getTree();
	}

	@Override
	public void save(@NotNull SettingsWriter writer) throws SettingsException {
		synchronized (branchSet) {
			List branches = new ArrayList(branchSet.auxiliary.keySet());
			writer.writeInt("aux.count", branches.size());
			for (int i = 0; i < branches.size(); i++) {
				Branch branch = (Branch)branches.get(i);
				writer.writeString("aux." + i + ".branch", branch.getFullName());
				writer.writeString("aux." + i + ".parent", ((Branch)branchSet.auxiliary.get(branch)).getFullName());
			}
		}
		itemSet.writeTo(writer);
	}

	@Override
	public void load(@NotNull SettingsReader reader) throws SettingsException {
		synchronized (branchSet) {
			branchSet.auxiliary.clear();
			int count = reader.readInt("aux.count", 0);
			for (int i = 0; i < count; i++) {
				String branch = reader.readString("aux." + i + ".branch", null);
				String parent = reader.readString("aux." + i + ".parent", null);
				if (branch != null && parent != null) {
					branchSet.auxiliary.put(Branch.of(branch), Branch.of(parent));
				}
			}
		}
		itemSet.readFrom(reader);
	}

	/** The auxiliary (parent) branch of each branch. */
	public static final class BranchSet {
		final Map auxiliary = new HashMap();

		public synchronized void setAuxiliaryBranch(@NotNull Branch branch, Branch auxBranch) {
			if (auxBranch == null) {
				auxiliary.remove(branch);
			} else {
				auxiliary.put(branch, auxBranch);
			}
		}

		public synchronized Branch getAuxiliaryBranch(@NotNull Branch branch) {
			return (Branch)auxiliary.get(branch);
		}

		/** The auxiliary branches chosen for any branch, as a copy. */
		public synchronized Set getBranches() {
			return new HashSet(auxiliary.values());
		}
	}
}
