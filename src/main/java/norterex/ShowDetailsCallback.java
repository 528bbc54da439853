/*
 * Runs from the details dialog: it hands the action's command runner a RefListOperation for the
 * single ref path. The repository root comes from the ref's node value and is resolved only when
 * the runner calls the supplier.
 */
package norterex;

import java.util.Collections;

class ShowDetailsCallback extends AbstractCallback {
	final NodeRef ref;
	final ShowDetailsAction action;

	ShowDetailsCallback(ShowDetailsAction action, NodeRef ref) {
		this.action = action;
		this.ref = ref;
	}

	@Override
	protected void run() {
		String title = Titles.getDetailsTitle();
		ProgressHolder progressHolder = new ProgressHolder(title);
		this.action.site.getCommandRunner().runOperation(((RepoNode) ref.getValue())::getRoot, new RefListOperation(Collections.singletonList(ref.getPath())), progressHolder);
	}
}
