/*
 * Fans out Log window callbacks. Selection changes go to every listener. LogModel calls go only to
 * listeners that also implement LogModel, which models() collects afresh on each call. Void calls
 * reach all such models. getTitle uses the first model, getUrl uses the first non-null answer,
 * isVisible and openLink stop at the first true, and findMarkers concatenates the markers of every
 * model.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Passes each selection change on to all its listeners, in the order they were added. As the
 * Log window's model it asks the listeners that are models, the first that answers wins.
 */
final class ListenerGroup implements Listener, LogModel {
	private final List listeners;

	ListenerGroup(List listeners) {
		// The list is copied, so the caller's list can change without affecting the group;
		// addListener appends to this copy.
		this.listeners = new ArrayList(listeners);
	}

	void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void selectionChanged(List nodes) {
		// Iterating a copy lets a listener add listeners during the callback without a
		// ConcurrentModificationException; listeners added that way are told only from the next
		// change on.
		for (Object listener : new ArrayList(listeners)) {
			((Listener)listener).selectionChanged(nodes);
		}
	}

	private List<LogModel> models() {
		final List<LogModel> models = new ArrayList<>();
		for (Object listener : listeners) {
			if (listener instanceof LogModel) {
				models.add((LogModel)listener);
			}
		}
		return models;
	}

	@NotNull
	@Override
	public String getTitle(@NotNull DatedItem item) {
		final List<LogModel> models = models();
		// With no model among the listeners, the title is empty rather than null.
		return models.isEmpty() ? "" : models.get(0).getTitle(item);
	}

	@Override
	public void edit(@NotNull DatedItem item) {
		models().forEach(model -> model.edit(item));
	}

	@Override
	public void reply(@NotNull DatedItem item) {
		models().forEach(model -> model.reply(item));
	}

	@Override
	public void delete(@NotNull List items) {
		models().forEach(model -> model.delete(items));
	}

	@Override
	public boolean isVisible(@NotNull Commit commit) {
		return models().stream().anyMatch(model -> model.isVisible(commit));
	}

	@Override
	public void selectCommit(@NotNull Commit commit, BranchEntry branch) {
		models().forEach(model -> model.selectCommit(commit, branch));
	}

	@NotNull
	@Override
	public List<Marker> findMarkers(@NotNull SubmoduleInfo submodule) {
		final List<Marker> markers = new ArrayList<>();
		models().forEach(model -> markers.addAll(model.findMarkers(submodule)));
		return markers;
	}

	@Override
	public boolean openLink(@NotNull String link) {
		return models().stream().anyMatch(model -> model.openLink(link));
	}

	@Override
	public void writeLinks(@NotNull Commit commit, @NotNull com.miratra.common.gui.StyledTextWriter writer) {
		models().forEach(model -> model.writeLinks(commit, writer));
	}

	@Override
	public void addListener(@NotNull com.miratra.common.gui.ChangeObserver listener) {
		models().forEach(model -> model.addListener(listener));
	}

	@Override
	public String getUrl(@NotNull Commit commit) {
		for (LogModel model : models()) {
			final String url = model.getUrl(commit);
			if (url != null) {
				return url;
			}
		}
		return null;
	}
}
