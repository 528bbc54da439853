/*
 * Builds the branch and commit context menu afresh on every populateMenu call, and hideMenu lets
 * the shared RemoteMenu close its part. The selected branches are read once: each one with a
 * commit adds a node and a path of refs. The node list decides whether node-specific actions
 * appear, and the path set goes to RemoteMenu at the end. Between these come fixed entries and
 * items added by helper classes that receive the click point and the selection service.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

public class BranchContextMenu implements com.miratra.q.gui.MenuPopulator {
  private final MenuContext context;
  private final ActionSite repoState;
  private final RepositoryContext refInfo;
  private final LogGraphModel repo;
  private final Selection refService;
  private final CommentService commentService;
  private final RemoteMenu remoteMenu;

  public BranchContextMenu(Selection refService, CommentService commentService, MenuContext context, ActionSite repoState, RepositoryContext refInfo, LogGraphModel repo) {
    this.refService = refService;
    this.commentService = commentService;
    this.context = context;
    this.repoState = repoState;
    this.refInfo = refInfo;
    this.repo = repo;
    // One RemoteMenu is built here from the mode and key that refInfo returns at construction, and
    // every later populate and hide goes to this same instance.
    this.remoteMenu = new RemoteMenu(refService, refInfo.getMode(), repoState, refInfo.getKey());
  }

  @Override
  public void populateMenu(Menu target, Point point) {
    if (target == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      com.miratra.q.gui.MenuBuilder menu = new com.miratra.q.gui.MenuBuilder(target, this.context);
      List refs = this.refService.getBranches(false, true);
      // A set of lists, so two paths holding equal elements in the same order are kept once.
      Set paths = new HashSet<>();
      // A list, not a set: two selected branches on the same node still count twice.
      List nodes = new ArrayList<>();

      // Only branches with a non-null commit count. Each adds its node and one path: its refs,
      // then the commit wrapped in CommitIdRef as the last element.
      for (SelectedBranch ref : (List<SelectedBranch>) refs) {
        Commit selectedCommit = ref.getCommit();
        CommitNode refNode = ref.getNode();
        if (selectedCommit != null) {
          nodes.add(refNode);
          List refAndCommit = new ArrayList<>();

          for (RefEntry refEntry : (List<RefEntry>) ref.getRefs()) {
            refAndCommit.add(refEntry.getRef());
          }

          refAndCommit.add(new CommitIdRef(selectedCommit));
          paths.add(refAndCommit);
        }
      }

      // Node-specific actions need exactly one branch with a commit. With none, or with two such
      // branches, node is null and both plugin and node actions are left out.
      CommitNode node = nodes.size() == 1 ? (CommitNode)nodes.get(0) : null;
      if (node != null) {
        List pluginActions = this.commentService.getPluginActions(node);
        // A null plugin action list is treated as empty.
        if (pluginActions != null) {
          for (ActionBase action : (List<ActionBase>) pluginActions) {
            menu.add(action);
          }
        }
      }

      // Fixed entries follow any plugin actions and are grouped by separators; the order of these
      // calls is the order shown in the menu.
      menu.add(r.Z);
      menu.addSeparator();
      menu.add(r.ae);
      menu.addSeparator();
      menu.add(r.af);
      menu.addSeparator();
      menu.add(r.k);
      menu.add(r.b);
      menu.add(r.a);
      menu.addSeparator();
      menu.add(r.ak);
      menu.addSeparator();
      menu.add(r.G);
      menu.add(r.l);
      menu.add(r.T);
      menu.add(r.V);
      menu.add(r.U);
      menu.add(r.X);
      menu.addSeparator();
      LocalRefMenu.addItems(point, this.refService, menu, this.context);
      TagMenu.addItems(point, this.refService, menu, this.context);
      menu.addSeparator();
      BranchDeleteAction.showContextMenu(point, this.refService, menu, this.context);
      menu.addSeparator();
      menu.add(r.p);
      menu.add(r.s);
      menu.add(r.ab);
      menu.add(r.ac);
      menu.addSeparator();
      // These three helpers add to the raw SWT Menu rather than to the builder, and need the
      // workspace; delete also gets the action context from repoState.
      EditAction.addEditItems(point, this.refService, menu.getMenu(), this.commentService, this.refInfo.getWorkspace());
      ReplyAction.addReplyItems(point, this.refService, menu.getMenu(), this.commentService, this.refInfo.getWorkspace());
      menu.addSeparator();
      DeleteAction.addDeleteItems(point, this.refService, menu.getMenu(), this.commentService, this.refInfo.getWorkspace(), this.repoState.getActionContext());
      menu.addSeparator();
      if (node != null) {
        for (ActionBase action : (List<ActionBase>) this.commentService.getActions(node)) {
          menu.add(action);
        }
      }

      menu.addSeparator();
      // Layout-tuning actions appear only while this static flag is set, and each is built on the
      // graph model and the remotes.
      if (LogView.LAYOUT_ACTIONS_ENABLED) {
        menu.add(new IncreaseConnectorLengthAction(this.repo, this.refInfo.getRemotes()));
        menu.add(new DecreaseConnectorLengthAction(this.repo, this.refInfo.getRemotes()));
        menu.add(new IncreaseRectilinearityAction(this.repo, this.refInfo.getRemotes()));
        menu.add(new DecreaseRectilinearityAction(this.repo, this.refInfo.getRemotes()));
        menu.addSeparator();
      }

      // The remote items come last, built from the collected paths and the branch that
      // getBranch(false) returns.
      BranchEntry branch = this.refService.getBranch(false);
      this.remoteMenu.addRefItems(paths, branch, menu);
      // Refreshes the SWT menu once all items are in.
      menu.getMenu().update();
    }
  }

  @Override
  public void hideMenu(Menu menu) {
    if (menu == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.remoteMenu.hide();
    }
  }
}
