/*
 * Builds a ContentReader that passes a working-tree file through the clean command set as
 * filter.<name>.clean in the repository's git config. When no command is configured, the raw file
 * is served instead. The name is then kept in unconfiguredFilters, so this factory logs the
 * warning once per name.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Config;

class CleanFilterFactory {
	private static final Logger2 log=LoggerFactory.getLogger("norterex.status.filter");
	final RepoStatusContext context;
	final JGitRepository config;

	public static CleanFilterFactory create(RepoStatusContext context) {
		return new CleanFilterFactory(context);
	}

	private final Set unconfiguredFilters=new HashSet();

	private CleanFilterFactory(RepoStatusContext context) {
		this.context=context;
		config=context.getRepository();
	}

	public ContentReader filterFor(RepoPath path, File file, String filterName) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		else if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		else if (filterName == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		}
		else if (unconfiguredFilters.contains(filterName)) {
			return new FileSource(file);
		}
		else {
			Config repo=(Config) config.getConfig();
			String gitFilter=repo.getString("filter", filterName, "clean");

			if (gitFilter == null) {
				log.warn("Clean filter '" + filterName + "' is not configured.");
				unconfiguredFilters.add(filterName);
				return new FileSource(file);
			}
			else {
				// Outside Windows, a leading ~ (bare or just after an opening quote) becomes the
				// user.home directory. Only the first ~ is replaced.
				if (!Platform.isWindows() && (gitFilter.startsWith("~") || gitFilter.startsWith("\"~"))) {
					gitFilter=gitFilter.replaceFirst("~", System.getProperty("user.home"));
				}

				// Splits the command at spaces and replaces each %f with the path's getFilePath.
				// For example, tool --clean %f for a path giving a/b.txt becomes tool, --clean,
				// a/b.txt.
				List callsite=new ArrayList();
				Iterator sample=StringUtils.split(gitFilter, " ", false).iterator();

				while (sample.hasNext()) {
					String command=(String) sample.next();

					callsite.add(command.replace("%f", path.getFilePath()));
				}

				return new ProcessedFile(this, file, callsite);
			}
		}
	}
}
