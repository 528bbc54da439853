// Stands in for the maker's com.miratra.common.gui library: named panes in a sash form that can be shown, hidden and maximized.
package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class PaneContainer {
	public static final class Pane {
		final String name;
		final int column;
		final int weight;
		boolean visible;
		boolean pinned;

		Pane(String name, int column, int weight, boolean visible) {
			this.name = name;
			this.column = column;
			this.weight = weight;
			this.visible = visible;
		}

		/** A pinned pane is never hidden. */
		public void setPinned(boolean pinned) {
			this.pinned = pinned;
		}

		public static Pane find(String name, PaneLayout layout) {
			for (Pane pane : layout.panes)
				if (pane.name.equals(name))
					return pane;
			return null;
		}
	}

	/** Panes of one column are stacked; columns stand side by side. */
	public static class PaneLayout {
		final List<Pane> panes = new ArrayList<>();

		public void addPane(String name, int column, int weight, boolean visible) {
			panes.add(new Pane(name, column, weight, visible));
		}
	}

	private final SashForm sash;
	private final Map<String, String> store;
	private final Map<String, Composite> areas = new LinkedHashMap<>();
	private PaneLayout layout;

	protected PaneContainer(Composite parent, Map<String, String> store) {
		sash = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);
		this.store = store;
	}

	protected abstract PaneLayout createLayout();

	protected void applyLayout(PaneLayout layout) {
		this.layout = layout;
		Map<Integer, SashForm> columns = new LinkedHashMap<>();
		for (Pane pane : layout.panes) {
			pane.visible = pane.pinned || Boolean.parseBoolean(store.getOrDefault(pane.name + ".visible", String.valueOf(pane.visible)));
			SashForm column = columns.computeIfAbsent(pane.column, c -> new SashForm(sash, SWT.VERTICAL | SWT.SMOOTH));
			Composite area = new Composite(column, SWT.NONE);
			area.setLayout(new FillLayout());
			areas.put(pane.name, area);
		}
		for (SashForm column : columns.values()) {
			int[] weights = new int[column.getChildren().length];
			int i = 0;
			for (Pane pane : layout.panes)
				if (areas.get(pane.name).getParent() == column)
					weights[i++] = pane.weight;
			column.setWeights(weights);
		}
		updateVisibility();
	}

	/** Creates and applies the layout; call once the subclass is set up. */
	public void initialize() {
		applyLayout(createLayout());
	}

	public Composite getPaneArea(String name) {
		return areas.get(name);
	}

	private void updateVisibility() {
		for (Pane pane : layout.panes) {
			areas.get(pane.name).setVisible(pane.visible);
			store.put(pane.name + ".visible", String.valueOf(pane.visible));
		}
		sash.layout(true, true);
	}

	public Action createToggleAction(String name) {
		return action("Toggle " + name, () -> {
			Pane pane = Pane.find(name, layout);
			pane.visible = pane.pinned || !pane.visible;
			updateVisibility();
		});
	}

	public Action createMaximizeAction() {
		return action("Maximize", () -> {
			for (Pane pane : layout.panes)
				pane.visible = pane.pinned;
			updateVisibility();
		});
	}

	public Action createRestoreAction() {
		return action("Restore", () -> {
			for (Pane pane : layout.panes)
				pane.visible = true;
			updateVisibility();
		});
	}

	private static Action action(String text, Runnable run) {
		return new Action() {
			@Override
			public String getText() {
				return text;
			}

			@Override
			public boolean isActionEnabled() {
				return true;
			}

			@Override
			public void invoke() {
				run.run();
			}
		};
	}
}
