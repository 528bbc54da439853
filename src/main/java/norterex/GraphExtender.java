package norterex;

/** Adds the groups and nodes of an extension (e.g. SVN) to the branch graph being built. */
public interface GraphExtender {
	/** Adds nothing. */
	GraphExtender NONE = (data, graph) -> {
	};

	void extend(Object extensionData, BranchGraph graph);
}
