/*
 * Builds the Add Tag action of a repository window: offered while at most one commit is selected,
 * it asks for a name, checks it and runs git tag on that commit or on HEAD, then shows a
 * confirmation from the command's output callback.
 */
package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/** The tag actions of a repository window. */
public final class TagActions {
	private final WindowSelection selection;
	private final EdtContext edtContext;

	public TagActions(@NotNull WindowSelection selection, @NotNull EdtContext edtContext) {
		this.selection = selection;
		this.edtContext = edtContext;
	}

	/** Add Tag: tags the single selected commit, else HEAD, with the name the user enters. */
	public ActionBase createAddTag() {
		return new ActionBase("Add Tag") {
			@Override
			protected boolean isApplicable() {
				return selection.getSelectedCommits().size() <= 1;
			}

			@Override
			protected void perform() {
				String name = LogActions.prompt(getText(), "Tag name:", "", false);
				if (name == null || name.trim().isEmpty()) {
					return;
				}
				name = name.trim();
				// Checks the full ref refs/tags/<name>, so names git refuses as refs, such as ones
				// with spaces, are reported before git runs.
				if (!Repository.isValidRefName("refs/tags/" + name)) {
					Dialogs.showError(getText(), "'" + name + "' is no valid tag name.", null, false, edtContext.getShell());
					return;
				}
				List<Commit> commits = selection.getSelectedCommits();
				// An unchanging copy for the lambda, since name is reassigned above.
				String tag = name;
				RepositoryActions.runGit(getText(), selection.getRoot(), edtContext,
						output -> Dialogs.showMessage(getText(), "Tag '" + tag + "' has been added.", null, false, edtContext.getShell()),
						"tag", name, commits.isEmpty() ? "HEAD" : commits.get(0).getName());
			}
		};
	}
}
