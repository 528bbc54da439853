package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What to push from one repository: the remote, the branches with their targets, force and tags.
 * Identified, as a command, by its repository.
 */
public final class PushParams implements Command, CommandInfo, ContentKey {
	private final BranchEntry entry;
	private final RemoteId remoteId;
	private final PushOptions options;
	private final boolean force;
	private final boolean tags;

	public PushParams(@NotNull BranchEntry entry, @NotNull RemoteId remoteId, @NotNull PushOptions options, boolean force, boolean tags) {
		this.entry = entry;
		this.remoteId = remoteId;
		this.options = options;
		this.force = force;
		this.tags = tags;
	}

	@NotNull
	@Override
	public String getId() {
		return entry.getId();
	}

	@NotNull
	@Override
	public File getDirectory() {
		return entry.getFile();
	}

	public RemoteId getRemoteId() {
		return remoteId;
	}

	public PushOptions getOptions() {
		return options;
	}

	public boolean isForce() {
		return force;
	}

	public boolean isTags() {
		return tags;
	}

	@Override
	public String toString() {
		return entry.toString();
	}
}
