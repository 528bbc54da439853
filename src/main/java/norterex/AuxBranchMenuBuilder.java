/*
 * Fills the journal's Options drop-down in two parts. The first is a "Show Auxiliary Branch"
 * submenu built from the view's auxiliary branches. The second is the display toggles held by the
 * JournalOptionsMenuContributor, added as check or push items. The submenu is built while holding
 * the JournalView's monitor, which loadCommits also holds while it replaces auxBranches. This
 * keeps the list from changing during the build. Submenu order is: an entry with a null branch,
 * stored branch-set members that are also auxiliary, a separator, the remaining local auxiliary
 * branches, and the chooser.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.MenuFiller;
import com.miratra.common.gui.MenuModel;

class AuxBranchMenuBuilder extends MenuFiller
{
   final JournalOptionsMenuContributor menuSource;

   AuxBranchMenuBuilder(JournalOptionsMenuContributor menuSource)
	{
      this.menuSource = menuSource;
	}

	@Override
	protected void buildMenu(@NotNull MenuModel menu)
	{
		synchronized(this.menuSource.journalView)
		{
			MenuModel auxMenu = menu.addSubMenu("Show Auxiliary Branch");
			RepoNode repo = this.menuSource.journalView.selectionModel.getCurrentRepo();
			// Without a current repository, or with no auxiliary branches, only a disabled
			// placeholder is shown.
			if (this.menuSource.journalView.auxBranches.size() > 0 && repo != null)
			{
				RootSettings.BranchSet branchSet = this.menuSource.journalView.rebaseStore.loadContent(repo::getDirectory).getBranchSet();
				Branch current = repo.getCurrentBranch();
				auxMenu.add(new BranchSelectAction(this.menuSource.journalView, null, repo, branchSet, current));
				// branches already listed from the branch set are not repeated below
				Set set = new HashSet();
				Iterator aux = branchSet.getBranches().iterator();
				while(aux.hasNext())
				{
					Branch branch = (Branch)aux.next();
					// The current branch is skipped even when it is in the branch set. Set members
					// that are not in auxBranches get no entry.
					if (!Objects.equals(branch, current) && this.menuSource.journalView.auxBranches.contains(branch))
					{
						set.add(branch);
						auxMenu.add(new BranchSelectAction(this.menuSource.journalView, branch, repo, branchSet, current));
					}
				}
				auxMenu.addSeparator();
				aux = this.menuSource.journalView.auxBranches.iterator();
				while(aux.hasNext())
				{
					Branch branch = (Branch)aux.next();
					// A non-local auxiliary branch gets a direct entry only if the branch-set loop
					// above listed it. Otherwise only the chooser added next offers it.
					if (branch.isLocal() && !set.contains(branch))
						auxMenu.add(new BranchSelectAction(this.menuSource.journalView, branch, repo, branchSet, current));
				}
				auxMenu.add(this.menuSource.auxChooser);
			}
			else
				auxMenu.addDisabledItem("<no branches> ");
		}

		// The toggles are added outside the synchronized block and whether or not a repository is
		// open.
		menu.addSeparator();
      addToggle(menu, this.menuSource.branchLabelsToggle);
      addToggle(menu, this.menuSource.auxColorToggle);
      menu.addSeparator();
      addToggle(menu, this.menuSource.incomingToggle);
      addToggle(menu, this.menuSource.rewrittenBehindToggle);
      addToggle(menu, this.menuSource.commonToggle);
	}

	/** Adds the option as a check item showing its state, as Toolbar.createItem does. */
	private static void addToggle(MenuModel menu, ActionBase action)
	{
		MenuItem item = new MenuItem(menu.getMenu(), action.isCheckable() ? SWT.CHECK : SWT.PUSH);
		item.setText(action.getText());
		item.setEnabled(action.isActionEnabled());
		item.setSelection(action.isChecked());
		// A click first copies the widget's check state into the action, then invokes the action.
		item.addListener(SWT.Selection, e -> {
			action.setChecked(item.getSelection());
			action.invoke();
		});
	}

}
