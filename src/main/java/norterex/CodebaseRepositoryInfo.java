/*
 * A repository of a Codebase project, with its clone URL; its text form joins project and
 * repository names.
 */
package norterex;

/**
 * A repository of a Codebase project with its clone URL.
 */
public final class CodebaseRepositoryInfo implements RemoteInfo {
	private final String name;
	private final String projectName;
	private final String url;

	public CodebaseRepositoryInfo(String name, String projectName, String url) {
		this.name = name;
		this.projectName = projectName;
		this.url = url;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String getProjectName() {
		return projectName;
	}

	@Override
	public String toString() {
		// For project p and repository r this gives "p/r".
		return projectName + "/" + name;
	}
}
