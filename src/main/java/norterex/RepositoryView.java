/*
 * Interface for a repository window part exposing its commit and ref lists, detail view, config,
 * toggleable options and status filter.
 */
package norterex;

public interface RepositoryView extends ViewProvider, WindowPart {
   CommitListModel getCommitStore();

   RefListModel getRefStore();

   com.miratra.common.gui.View getDetailView();

   ViewConfig getConfig();

   ToggleableItems getOptions();

   StatusFilter getStatusFilter();
}
