package norterex;

import org.jetbrains.annotations.NotNull;

/** Facts about the running build. */
public final class BuildInfo {
	private final String version;

	private BuildInfo(@NotNull String version) {
		this.version = version;
	}

	public static @NotNull BuildInfo current() {
		return new BuildInfo(AppInfo2.getInstance().getVersion());
	}

	/** Preview builds carry "preview" in their version. */
	public boolean isPreview() {
		return version.toLowerCase().contains("preview");
	}
}
