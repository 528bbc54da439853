/*
 * Offers an action while the text source has a commit for the current line. Running it formats a
 * JGit diff of the line's path from the source's base commit to that commit, then opens the diff
 * in a text window through the service registry.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.treewalk.filter.PathFilter;

import com.miratra.common.gui.Action;

/** Shows what the commit of the current line changed in the file. */
final class ShowChangesAction extends ActionBase {
	private final TextSource source;
	private final ServiceRegistry services;
	private final EdtContext context;

	private ShowChangesAction(TextSource source, ServiceRegistry services, EdtContext context) {
		super("Show Changes");
		this.source = source;
		this.services = services;
		this.context = context;
	}

	static Action create(TextSource source, ServiceRegistry services, EdtContext context) {
		return new ShowChangesAction(source, services, context);
	}

	@Override
	protected boolean isApplicable() {
		return source.getLineCommit() != null;
	}

	@Override
	protected void perform() {
		Commit commit = source.getLineCommit();
		// Checked again because the current line may no longer have a commit when the action runs.
		if (commit == null) {
			return;
		}
		ByteArrayOutputStream diff = new ByteArrayOutputStream();
		// The line comparator and the number of context lines come from the general compare
		// settings.
		CompareOptions options = AppServices.settings().getSettings().generalSettings().compareOptions();
		try (DiffFormatter formatter = new DiffFormatter(diff)) {
			formatter.setRepository(source.getRepository());
			formatter.setPathFilter(PathFilter.create(source.getLinePath()));
			formatter.setDiffComparator(options.getComparator());
			formatter.setContext(options.getContextLines());
			// The base commit is the old side and the line's commit is the new side; only paths
			// that pass the filter appear.
			formatter.format(source.getBaseCommit(), commit);
		} catch (IOException ex) {
			ErrorDialogs.showError(new OperationException(ex.getMessage(), ex), true, context);
			return;
		}
		// The window title is the source path, then " @ ", then the commit name.
		services.showText(source.getPath() + " @ " + commit.getName(), diff.toString(StandardCharsets.UTF_8), context);
	}
}
