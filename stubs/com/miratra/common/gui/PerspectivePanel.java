// Stands in for the maker's com.miratra.common.gui library: a perspective laying out its view tabs in nested sash forms.
package com.miratra.common.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import norterex.EdtContext;

public abstract class PerspectivePanel {
	/** A view that the layout places by id. */
	public interface Tab {
		String getId();

		Control createControl(Composite parent);
	}

	public static final class ViewSpec {
		final String id;
		final int width;
		final int height;
		final boolean visible;
		boolean primary;

		ViewSpec(String id, int width, int height, boolean visible) {
			this.id = id;
			this.width = width;
			this.height = height;
			this.visible = visible;
		}

		public void setPrimary(boolean primary) {
			this.primary = primary;
		}
	}

	/** Parts side by side; nested specs alternate between rows and columns. */
	public static class LayoutSpec {
		final List<Object> parts = new ArrayList<>();

		public void addView(String id, int width, int height, boolean visible) {
			parts.add(new ViewSpec(id, width, height, visible));
		}

		public void addSpec(LayoutSpec spec) {
			parts.add(spec);
		}

		public void addGroup(LayoutGroup group) {
			parts.add(group);
		}
	}

	/** Views shown as tabs of one folder. */
	public static class LayoutGroup extends LayoutSpec {
	}

	public static final class LayoutSpecs {
		private LayoutSpecs() {
		}

		public static LayoutSpec createRoot() {
			return new LayoutSpec();
		}

		public static ViewSpec find(String id, LayoutSpec spec) {
			for (Object part : spec.parts) {
				ViewSpec found = part instanceof ViewSpec ? (((ViewSpec) part).id.equals(id) ? (ViewSpec) part : null) : find(id, (LayoutSpec) part);
				if (found != null)
					return found;
			}
			return null;
		}
	}

	private final Composite control;
	private final PanelContext context;
	private final Map<String, Tab> tabs = new LinkedHashMap<>();
	/** Each tab's control, made when the tab is added; kept in a hidden shell while not laid out. */
	private final Map<String, Control> controls = new HashMap<>();
	private final Shell holder;
	private final List<SashForm> sashes = new ArrayList<>();
	private Map<String, String> preferences = new HashMap<>();
	private boolean alternative;

	protected PerspectivePanel(Composite parent, PanelContext context) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		this.context = context;
		holder = new Shell(parent.getShell());
		control.addListener(SWT.Dispose, e -> holder.dispose());
	}

	protected abstract LayoutSpec createDefaultLayout();

	protected abstract LayoutSpec createAlternativeLayout();

	protected void applyLayout(LayoutSpec layout) {
		for (Control view : controls.values())
			view.setParent(holder);
		for (Control child : control.getChildren())
			child.dispose();
		sashes.clear();
		build(layout, control, true);
		control.layout(true, true);
	}

	private void build(LayoutSpec spec, Composite parent, boolean vertical) {
		if (spec instanceof LayoutGroup) {
			TabFolder folder = new TabFolder(parent, SWT.TOP);
			for (Object part : spec.parts)
				if (tabs.containsKey(((ViewSpec) part).id)) {
					TabItem item = new TabItem(folder, SWT.NONE);
					item.setText(((ViewSpec) part).id);
					item.setControl(place(((ViewSpec) part).id, folder));
				}
			return;
		}
		SashForm sash = new SashForm(parent, vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
		List<Integer> weights = new ArrayList<>();
		for (Object part : spec.parts) {
			if (part instanceof ViewSpec) {
				ViewSpec view = (ViewSpec) part;
				if (!view.visible || !tabs.containsKey(view.id))
					continue;
				Control viewControl = place(view.id, sash);
				if (view.primary)
					viewControl.setFocus();
				weights.add(vertical ? view.height : view.width);
			}
			else {
				build((LayoutSpec) part, sash, !vertical);
				weights.add(weight(part, vertical));
			}
		}
		sashes.add(sash);
		String stored = preferences.get(weightsKey(sashes.size() - 1));
		if (stored != null && stored.split(",").length == weights.size()) {
			weights.clear();
			for (String weight : stored.split(","))
				weights.add(Integer.parseInt(weight));
		}
		if (!weights.isEmpty())
			sash.setWeights(weights.stream().mapToInt(Integer::intValue).toArray());
	}

	/** A nested part weighs as much as its largest view in the same direction. */
	private static int weight(Object part, boolean vertical) {
		if (part instanceof ViewSpec)
			return vertical ? ((ViewSpec) part).height : ((ViewSpec) part).width;
		int weight = 1;
		for (Object child : ((LayoutSpec) part).parts)
			weight = Math.max(weight, weight(child, vertical));
		return weight;
	}

	private Control place(String id, Composite parent) {
		Control view = controls.get(id);
		view.setParent(parent);
		return view;
	}

	private String weightsKey(int sash) {
		return "perspective." + (alternative ? "alternative" : "default") + ".sash" + sash;
	}

	/** Where the sash weights the user sets are kept, per layout. */
	public void setPreferences(Map<String, String> preferences, EdtContext edtContext) {
		this.preferences = preferences;
	}

	public void addTab(Tab tab) {
		tabs.put(tab.getId(), tab);
		controls.put(tab.getId(), tab.createControl(holder));
	}

	public Composite getControl() {
		return control;
	}

	/** Shows the layout the context asks for. */
	public void restoreLayout() {
		alternative = context.isAlternativeLayout();
		applyLayout(alternative ? createAlternativeLayout() : createDefaultLayout());
	}

	/** Stores which layout is shown, and its sash weights. */
	public void saveLayout() {
		context.setAlternativeLayout(alternative);
		for (int i = 0; i < sashes.size(); i++)
			if (!sashes.get(i).isDisposed() && sashes.get(i).getChildren().length > 0)
				preferences.put(weightsKey(i), java.util.Arrays.stream(sashes.get(i).getWeights()).mapToObj(String::valueOf).collect(java.util.stream.Collectors.joining(",")));
	}
}
