package norterex;

import org.jetbrains.annotations.NotNull;

/** A remote of a git-svn style clone: fetches from a Subversion repository. */
public class SvnRemote extends Remote implements ChangeEvent {
	private final SvnRepo svnRepo;

	public SvnRemote(@NotNull String name, @NotNull SvnRepo svnRepo) {
		super(name, svnRepo.toString(), null);
		this.svnRepo = svnRepo;
	}

	@NotNull
	public SvnRepo getSvnRepo() {
		return svnRepo;
	}

	@NotNull
	@Override
	public String getRemoteName() {
		return getName();
	}
}
