/*
 * Perspective panel that builds two arrangements of the same seven named views and marks the graph
 * view as primary before any layout is applied. Each builder nests specs: a main row of sidebar,
 * graph and a details column, placed in a root spec together with the changes view.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.PanelContext;
import com.miratra.common.gui.PerspectivePanel;

public final class CommitLayoutPanel extends PerspectivePanel {
   public CommitLayoutPanel(@NotNull Composite parent, @NotNull PanelContext context) {
      super(parent, context);
      // These checks run after super has already received the arguments, because the super call
      // must come first.
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
   }

   @Override
   protected LayoutSpec createDefaultLayout() {
      LayoutSpec sidebar = new LayoutSpec();
      sidebar.addView("branches", 1, 2, true);
      sidebar.addView("output", 1, 1, true);
      LayoutSpec detailsColumn = new LayoutSpec();
      detailsColumn.addView("details", 1, 1, true);
      // Files and comments go into one group, which is added to the column after the details view.
      LayoutGroup filesGroup = new LayoutGroup();
      filesGroup.addView("files", 1, 2, true);
      filesGroup.addView("comments", 1, 2, true);
      detailsColumn.addGroup(filesGroup);
      LayoutSpec main = new LayoutSpec();
      main.addSpec(sidebar);
      main.addView("graph", 4, 3, true);
      main.addSpec(detailsColumn);
      LayoutSpec root = LayoutSpecs.createRoot();
      root.addSpec(main);
      root.addView("changes", 4, 3, true);
      return root;
   }

   @Override
   protected LayoutSpec createAlternativeLayout() {
      LayoutSpec sidebar = new LayoutSpec();
      sidebar.addView("branches", 1, 2, true);
      sidebar.addView("output", 1, 1, true);
      // Unlike the default layout, details joins files in the group and comments sits alone after
      // the group; graph and changes also get different numbers.
      LayoutGroup filesGroup = new LayoutGroup();
      filesGroup.addView("files", 2, 2, true);
      filesGroup.addView("details", 1, 2, true);
      LayoutSpec detailsColumn = new LayoutSpec();
      detailsColumn.addGroup(filesGroup);
      detailsColumn.addView("comments", 2, 2, true);
      LayoutSpec main = new LayoutSpec();
      main.addSpec(sidebar);
      main.addView("graph", 3, 2, true);
      main.addSpec(detailsColumn);
      LayoutSpec root = LayoutSpecs.createRoot();
      root.addSpec(main);
      root.addView("changes", 4, 4, true);
      return root;
   }

   @Override
   protected void applyLayout(LayoutSpec layout) {
      // Both layouts built here include a graph view, so the lookup has something to mark before
      // super applies the layout.
      LayoutSpecs.find("graph", layout).setPrimary(true);
      super.applyLayout(layout);
   }
}
