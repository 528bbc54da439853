package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A path of a repository to scan, the whole tree below it (FULL) or what the file monitor saw (LOCAL). */
public final class ScanRequest {
	private final RepoPath path;
	private final ScanMode mode;

	public ScanRequest(@NotNull RepoPath path, @NotNull ScanMode mode) {
		this.path = path;
		this.mode = mode;
	}

	public RepoPath getPath() {
		return path;
	}

	public ScanMode getMode() {
		return mode;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ScanRequest && ((ScanRequest) o).path.equals(path) && ((ScanRequest) o).mode == mode;
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, mode);
	}

	@Override
	public String toString() {
		return path + " (" + mode + ")";
	}
}
