/*
 * Builds the context menu for a ref as fixed actions in groups split by separators, with tool
 * entries inserted right after Check Out. createMenuItem admits tools meant for refs whose ref
 * scope is TRUE or null, and builds their actions through LogMenuActions with the same text prefix
 * the commit menu uses.
 */
package norterex;

import org.eclipse.swt.graphics.Point;

import com.miratra.toolkit.gui.MenuBuilder;

public final class RefContextMenu extends ToolContextMenu {
    private final LogMenuActions menuContext;

    public RefContextMenu(ActionLookup actionLookup, MenuHost host, LogMenuActions actions) {
        super(actionLookup, host);
        this.menuContext = actions;
    }

    @Override
    protected void buildContextMenu(MenuBuilder builder, Point point) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        builder.add(ActionIds.CHECK_OUT);
        // Tool entries come right after Check Out, as in CommitContextMenu.
        addToolActions(builder);
        builder.add(ActionIds.CHECK_OUT_DETACHED);
        builder.add(ActionIds.MERGE);
        builder.add(ActionIds.RENAME_REF);
        builder.add(ActionIds.DELETE_REF);
        builder.addSeparator();
        builder.add(ActionIds.CHERRY_PICK);
        builder.addSeparator();
        builder.add(ActionIds.PUSH_REF);
        builder.add(ActionIds.PULL_REF);
        builder.add(ActionIds.FETCH_REF);
        builder.add(ActionIds.SET_TRACKED_BRANCH);
        builder.add(ActionIds.RESET);
        builder.add(ActionIds.REBASE_REF);
        builder.add(ActionIds.FAST_FORWARD);
        builder.addSeparator();
        builder.add(ActionIds.HIDE_REF);
        builder.add(ActionIds.SHOW_ONLY_REF);
        builder.addSeparator();
        builder.add(ActionIds.CREATE_PULL_REQUEST);
        builder.add(ActionIds.COMPARE_REFS);
        builder.add(ActionIds.MERGE_INTO_CURRENT);
        builder.addSeparator();
        builder.add(ActionIds.ADD_REMOTE);
        builder.add(ActionIds.EDIT_REMOTE);
        builder.add(ActionIds.REMOVE_REMOTE);
        builder.addSeparator();
        builder.add(ActionIds.START_FEATURE);
        builder.add(ActionIds.FINISH_FEATURE);
        builder.addSeparator();
        builder.add(ActionIds.COPY_REF_NAME);
        builder.add(ActionIds.COPY_REF_ID);
        builder.add(ActionIds.COPY_REF_MESSAGE);
        builder.addSeparator();
        builder.add(ActionIds.REF_PROPERTIES);
    }

    @Override
    protected MenuAction createMenuItem(ToolDefinition tool) {
        if (tool == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Tools not marked for refs never appear here, even when they are for commits.
        if (!tool.isForRefs()) {
            return null;
        }
        // Only an explicit FALSE scope is rejected, while CommitContextMenu rejects TRUE for
        // ref-only tools, so a ref tool with a null scope appears in both menus.
        if (Boolean.FALSE.equals(tool.getRefScope())) {
            return null;
        }
        MenuAction action = this.menuContext.createToolAction(tool);
        action.setText(" " + action.getText());
        return action;
    }
}
