package norterex;

/**
 * A ref label of a Journal commit: up to four ref descriptors, each with its shown name.
 */
final class LabelEntry {
	private final CommitDescriptor[] refs;
	private final String[] names;

	LabelEntry(CommitDescriptor ref1, String name1, CommitDescriptor ref2, String name2, CommitDescriptor ref3,
			String name3, CommitDescriptor ref4, String name4, boolean highlighted) {
		this.refs = new CommitDescriptor[] {ref1, ref2, ref3, ref4};
		this.names = new String[] {name1, name2, name3, name4};
	}

	CommitDescriptor getRef(int slot) {
		return refs[slot];
	}

	String getName(int slot) {
		return names[slot];
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			if (name != null) {
				text.append(text.length() > 0 ? ", " : "").append(name);
			}
		}
		return text.toString();
	}
}
