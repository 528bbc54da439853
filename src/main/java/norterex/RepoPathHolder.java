package norterex;

/** The repository history a Log window's context menu works on, and whether it follows renames. */
final class RepoPathHolder {
	final EdtContext context;

	RepoPathHolder(EnvironmentFactory history, boolean followRenames, EdtContext context) {
		this.context = context;
	}
}
