/*
 * Builds the context menu for a commit in the log as fixed actions in groups split by separators.
 * The tool entries inserted by addToolActions come right after Check Out, and a Move To submenu is
 * filled from LogMenuActions. createMenuItem, overridden here, picks which tools belong in this
 * menu and builds their actions through LogMenuActions.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;

import com.miratra.toolkit.gui.MenuBuilder;
import com.miratra.toolkit.gui.SubMenu;

public final class CommitContextMenu extends ToolContextMenu {
    private final LogMenuActions menuContext;

    public CommitContextMenu(ActionLookup actionLookup, MenuHost host, LogMenuActions actions) {
        super(actionLookup, host);
        this.menuContext = actions;
    }

    @Override
    protected void buildContextMenu(MenuBuilder builder, Point point) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        builder.add(ActionIds.SHOW_CHANGES);
        builder.add(ActionIds.SHOW_LOG);
        builder.add(ActionIds.CHECK_OUT);
        // Tool entries come right after Check Out and before Compare with Working Tree.
        addToolActions(builder);
        builder.add(ActionIds.COMPARE_WITH_WORKING_TREE);
        builder.addSeparator();
        builder.add(ActionIds.CHERRY_PICK);
        builder.add(ActionIds.MERGE);
        builder.addSeparator();
        addMoveToMenu(builder);
        builder.add(ActionIds.ADD_BRANCH);
        builder.add(ActionIds.ADD_TAG);
        builder.add(ActionIds.ADD_NOTE);
        builder.addSeparator();
        builder.add(ActionIds.REVERT);
        builder.add(ActionIds.RESET);
        builder.addSeparator();
        builder.add(ActionIds.COPY_MESSAGE);
        builder.add(ActionIds.COPY_COMMIT_ID);
        builder.add(ActionIds.COPY_AUTHOR);
        builder.addSeparator();
        builder.add(ActionIds.SAVE_AS_PATCH);
        builder.addSeparator();
        builder.add(ActionIds.COMMIT_PROPERTIES);
    }

    @Override
    protected MenuAction createMenuItem(ToolDefinition tool) {
        if (tool == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Commit tools always pass, and a tool for neither commits nor refs never does. A ref-only
        // tool passes unless its ref scope is TRUE, so a null scope still passes. RefContextMenu
        // rejects FALSE instead, so a ref tool with a null scope shows in both menus.
        if (!tool.isForCommits()) {
            if (!tool.isForRefs()) {
                return null;
            }
            if (Boolean.TRUE.equals(tool.getRefScope())) {
                return null;
            }
        }
        MenuAction action = this.menuContext.createToolAction(tool);
        // Tool entries get one leading space, the same prefix RefContextMenu adds.
        action.setText(" " + action.getText());
        return action;
    }

    private void addMoveToMenu(MenuBuilder builder) {
        List<MenuAction> moveToActions = this.menuContext.getMoveToActions();
        // An empty list adds no submenu at all, rather than an empty Move To entry.
        if (moveToActions.isEmpty()) {
            return;
        }
        SubMenu subMenu = builder.getCurrentMenu().addSubMenu("Move To");
        // null entries stand for separators
        for (MenuAction action : moveToActions) {
            if (action != null) {
                subMenu.addAction(action);
                // Each real action is also registered with the base menu; separators are not.
                registerAction(action);
            } else {
                subMenu.addSeparator();
            }
        }
    }
}
