package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * What the application-wide services need to work on repositories: the configured Git, the file
 * monitor and the UI context for their messages.
 */
public final class RepositoryEnvironment {
	private final GitSettings2 gitSettings;
	private final TriggerService triggerService;

	public RepositoryEnvironment( @NotNull GitSettings2 gitSettings, @NotNull TriggerService triggerService, @NotNull NotifierFactory notifier ) {
		this.gitSettings = gitSettings;
		this.triggerService = triggerService;
	}

	/** The file system as the configured Git executable sees it. */
	@NotNull
	public FS getFileSystem() {
		return GitExecutor.detectFileSystem( gitSettings.getGitExe() );
	}

	@NotNull
	public TriggerService getTriggerService() {
		return triggerService;
	}

	@NotNull
	public File getTempDirectory() {
		return TempFiles.getTempDir();
	}
}
