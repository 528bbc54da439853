/*
 * Shows six check boxes on a settings dialog tab and copies their states to and from a
 * RepositoryConfig. createFields must run before load or saveOptions, because those read and set
 * the boxes it creates. load and saveOptions handle the same six settings in the same order, so
 * each box round-trips one config value.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The repository's pull, fetch and submodule options.
 */
final class ExtraOptionsPanel extends SettingsDialog.Tab {
	private Button pullRebase;
	private Button fetchTags;
	private Button prune;
	private Button submoduleFetchAlways;
	private Button submoduleInitializeNew;
	private Button submoduleUpdate;

	ExtraOptionsPanel() {
		super("General");
	}

	@Override
	protected void createFields(@NotNull Composite panel) {
		pullRebase = addCheckBox(panel, "Pull: rebase instead of merge");
		fetchTags = addCheckBox(panel, "Fetch all tags");
		prune = addCheckBox(panel, "Prune obsolete remote branches when fetching");
		submoduleFetchAlways = addCheckBox(panel, "Submodules: fetch always");
		submoduleInitializeNew = addCheckBox(panel, "Submodules: initialize new submodules");
		submoduleUpdate = addCheckBox(panel, "Submodules: update after pull, checkout and merge");
	}

	public void load(@NotNull RepositoryConfig config) {
		// The box is checked only for REBASE; any other pull type shows as unchecked, and saving
		// then passes false to setPullRebase.
		pullRebase.setSelection(config.getPullType(null, null) == MergeType.REBASE);
		fetchTags.setSelection(config.isFetchTags());
		prune.setSelection(config.isPruneDuringFetch());
		submoduleFetchAlways.setSelection(config.isSubmoduleFetchAlways());
		submoduleInitializeNew.setSelection(config.isSubmoduleInitializeNew());
		submoduleUpdate.setSelection(config.isSubmoduleUpdate());
	}

	public void saveOptions(@NotNull RepositoryConfig config) {
		// Each value is written from its box as it stands, whether or not the user changed it.
		config.setPullRebase(pullRebase.getSelection());
		config.setFetchTags(fetchTags.getSelection());
		config.setPruneDuringFetch(prune.getSelection());
		config.setSubmoduleFetchAlways(submoduleFetchAlways.getSelection());
		config.setSubmoduleInitializeNew(submoduleInitializeNew.getSelection());
		config.setSubmoduleUpdate(submoduleUpdate.getSelection());
	}
}
