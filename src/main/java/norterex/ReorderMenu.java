/*
 * Contributes the commit-rewriting menu in groups split by separators. It holds merge, squash,
 * edit message and split, an info line on reordering by drag and drop, rebase controls, undo or
 * modify of the last commit, and push and pull.
 */
package norterex;

import com.miratra.toolkit.gui.MenuBuilder;

class ReorderMenu extends MenuContributor {
    final MenuFactory owner;

    ReorderMenu(MenuFactory menuFactory, ActionLookup actionLookup) {
        super(actionLookup);
        this.owner = menuFactory;
    }

    @Override
    protected void buildMenu(MenuBuilder builder) {
        builder.add(ActionIds.MERGE);
        builder.addSeparator();
        builder.add(ActionIds.SQUASH_COMMITS);
        builder.add(ActionIds.EDIT_COMMIT_MESSAGE);
        builder.add(ActionIds.SPLIT_COMMIT);
        // a literal ampersand has to be doubled on platforms that treat it as a mnemonic marker
        builder.getCurrentMenu().addInfoItem("Reorder Commits\tDrag " + (Platform.isMac() ? "&" : "&&") + " Drop");
        builder.addSeparator();
        builder.add(ActionIds.INTERACTIVE_REBASE);
        builder.addSeparator();
        builder.add(ActionIds.REBASE_HEAD_TO);
        builder.add(ActionIds.REBASE_TO_HEAD);
        builder.add(ActionIds.CONTINUE_REBASE);
        builder.add(ActionIds.ABORT_REBASE);
        builder.addSeparator();
        builder.add(ActionIds.UNDO_LAST_COMMIT);
        builder.add(ActionIds.MODIFY_COMMIT);
        builder.addSeparator();
        builder.add(ActionIds.PUSH);
        builder.add(ActionIds.PULL);
    }
}
