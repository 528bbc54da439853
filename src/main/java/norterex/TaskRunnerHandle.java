/*
 * Lays out an SWT composite as a grid whose column and row tracks are preferred-size, fixed or
 * fill; builder methods append tracks and record cells, and SWT calls computeSize and layout. Both
 * measure columns first, then rows at those column widths, so wrapping controls report their
 * height at the width they get. Fill tracks split the space left after fixed and preferred sizes,
 * margins and spacing. Many public methods are aliases, and the fill, grab and top-alignment
 * defaults are fields read at each add.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite as a grid of columns and rows: preferred-size tracks, fixed gaps and
 * filling tracks that share the extra space. Components are placed at (row, column) with optional
 * spans; components that are not controls are placed through their getControl(). Rows can also
 * be added as a cursor: currentRow, nextRow, previousRow.
 */
public final class TaskRunnerHandle extends Layout {
	/**
	 * Track markers; a non-negative entry is a fixed pixel size, and sizes() starts both markers
	 * at 0.
	 */
	private static final int PREF = -1;
	private static final int FILL = -2;
	/**
	 * Fixed sizes of gap and indent tracks; MARGIN and SPACING apply only after setDefaultMargins
	 * or setDefaultSpacing, as margin and spacing start at 0.
	 */
	private static final int GAP = 8;
	private static final int SMALL_GAP = 4;
	private static final int LARGE_GAP = 16;
	private static final int MARGIN = 8;
	private static final int SPACING = 4;
	private static final int WRAP_WIDTH = 400;

	private final Composite composite;
	private final List<Integer> columns = new ArrayList<>();
	private final List<Integer> rows = new ArrayList<>();
	/**
	 * Rows made by gapRow, so currentRow and endRow can start a fresh row after a gap.
	 */
	private final Set<Integer> gapRows = new HashSet<>();
	private final List<Cell> cells = new ArrayList<>();
	private final Map<Integer, SizeGroup> columnGroups = new HashMap<>();
	private int margin;
	private int spacing;
	/**
	 * Defaults for later adds; fillHorizontal and fillVertical start true, and only alignTop turns
	 * fillVertical off.
	 */
	private boolean fillHorizontal = true;
	private boolean fillVertical = true;
	private boolean grabHorizontal;
	private boolean grabVertical;
	/**
	 * Copied into each new Cell, so it affects only components added after alignTop.
	 */
	private boolean alignTop;

	public TaskRunnerHandle(@NotNull Composite composite) {
		this.composite = composite;
		composite.setLayout(this);
	}

	public static @NotNull TaskRunnerHandle create(@NotNull Composite composite) {
		return new TaskRunnerHandle(composite);
	}

	public static @NotNull TaskRunnerHandle create(@NotNull Composite composite, boolean margins) {
		TaskRunnerHandle layout = new TaskRunnerHandle(composite);
		if (margins) {
			layout.setDefaultMargins();
		}
		return layout;
	}

	/** Lays the field out alone in its parent, as wide as the parent. */
	public static void layoutField(@NotNull Object field) {
		Control control = controlOf(field);
		// One fill column and a preferred-height row: the field spans the parent's width but keeps
		// its own height.
		TaskRunnerHandle layout = new TaskRunnerHandle(control.getParent());
		layout.addFillColumn();
		layout.add(control, layout.addRow(), 0);
	}

	/** Lays the control out alone in its parent, filling it. */
	public static void register(@NotNull Control control) {
		// Unlike layoutField, both tracks are fill tracks, so the control takes the parent's whole
		// client area; no margins are set.
		TaskRunnerHandle layout = new TaskRunnerHandle(control.getParent());
		layout.addFillColumn();
		layout.add(control, layout.addFillRow(), 0);
	}

	public @NotNull Composite getComposite() {
		return composite;
	}

	public void beginLayout() {
		composite.setLayout(this);
	}

	public void setDefaultMargins() {
		margin = MARGIN;
	}

	public void setDefaultSpacing() {
		spacing = SPACING;
	}

	public void applyDefaults() {
		setDefaultMargins();
		setDefaultSpacing();
	}

	// Settings for the components placed next.

	public void fillHorizontal() {
		fillHorizontal = true;
	}

	public void fillHorizontally() {
		fillHorizontal();
	}

	public void fillVertical() {
		fillVertical = true;
	}

	public void grabHorizontal() {
		grabHorizontal = true;
	}

	public void grabVertical() {
		grabVertical = true;
	}

	public void noGrabVertical() {
		grabVertical = false;
	}

	public void alignTop() {
		alignTop = true;
		// Without vertical fill the control keeps its preferred height, so top alignment can
		// replace centering.
		fillVertical = false;
	}

	// Columns.

	private static int track(List<Integer> tracks, int size) {
		tracks.add(size);
		return tracks.size() - 1;
	}

	public int addColumn() {
		return track(columns, PREF);
	}

	public int prefColumn() {
		return addColumn();
	}

	public int addFixedColumn() {
		return addColumn();
	}

	public int addFixedColumn(int width) {
		return track(columns, width);
	}

	public int addFillColumn() {
		return track(columns, FILL);
	}

	public int addGrowingColumn() {
		return addFillColumn();
	}

	public int fillColumn() {
		return addFillColumn();
	}

	public int addGapColumn() {
		return track(columns, GAP);
	}

	public int gapColumn() {
		return addGapColumn();
	}

	public int addColumnGap() {
		return addGapColumn();
	}

	public int addSpacerColumn() {
		return addGapColumn();
	}

	/** The column is at least as wide as the widest control of the group. */
	public void setSizeGroup(int column, @NotNull SizeGroup group) {
		columnGroups.put(column, group);
	}

	public int addIndentColumn() {
		return track(columns, LARGE_GAP);
	}

	// Rows.

	public int addRow() {
		return track(rows, PREF);
	}

	public int prefRow() {
		return addRow();
	}

	public int addFixedRow() {
		return addRow();
	}

	public int startRow() {
		return addRow();
	}

	public int nextRow() {
		return addRow();
	}

	public int addFillRow() {
		return track(rows, FILL);
	}

	public int addGrowingRow() {
		return addFillRow();
	}

	public int fillRow() {
		return addFillRow();
	}

	private int gapRow(int size) {
		int row = track(rows, size);
		gapRows.add(row);
		return row;
	}

	public int addGapRow() {
		return gapRow(GAP);
	}

	public int addRowGap() {
		return addGapRow();
	}

	public int addSpacer() {
		return addGapRow();
	}

	public int nextSection() {
		return addGapRow();
	}

	public int addSmallGapRow() {
		return gapRow(SMALL_GAP);
	}

	public int addLargeGapRow() {
		return gapRow(LARGE_GAP);
	}

	/** The last row, or a new one after a gap. */
	public int currentRow() {
		// Reuses the last row unless it is a gap: after addGapRow, the next currentRow starts a
		// new preferred-size row below the gap instead of placing into it.
		if (rows.isEmpty() || gapRows.contains(rows.size() - 1)) {
			return addRow();
		}
		return rows.size() - 1;
	}

	public int nextColumn() {
		return currentRow();
	}

	/** The row the last component went into. */
	public int previousRow() {
		return cells.isEmpty() ? 0 : cells.get(cells.size() - 1).row;
	}

	public void endRow() {
		// Like currentRow, but only makes the new row; does nothing when the grid is empty or the
		// last row is a normal one.
		if (!rows.isEmpty() && gapRows.contains(rows.size() - 1)) {
			addRow();
		}
	}

	// Placing.

	public void add(@NotNull Object component, int row, int column) {
		add(component, row, column, 1, 1);
	}

	public void add(@NotNull Object component, int row, int column, int rowSpan, int columnSpan) {
		add(component, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
	}

	public void add(@NotNull Object component, int row, int column, boolean fillH, boolean fillV, boolean grabH, boolean grabV) {
		add(component, row, column, 1, 1, fillH, fillV, grabH, grabV);
	}

	public void add(@NotNull Object component, int row, int column, int rowSpan, int columnSpan,
	                boolean fillH, boolean fillV, boolean grabH, boolean grabV) {
		// A single-column InputField is split into label and text cells; with a wider span it is
		// placed whole through controlOf.
		if (component instanceof InputField && columnSpan == 1) {
			addField((InputField)component, row, column, fillH, fillV, grabH, grabV);
			return;
		}
		// Grabbing sizes only the tracks this component brings; declared tracks keep their kind.
		if (grabH && column >= columns.size()) {
			// Example: with two columns, grabbing at column 3 pads column 2 as PREF and makes
			// column 3 FILL.
			ensure(columns, column + 1);
			columns.set(column, FILL);
		}
		if (grabV && row >= rows.size()) {
			ensure(rows, row + 1);
			rows.set(row, FILL);
		}
		// Pads both track lists with PREF so every spanned index exists; adding at row 5 to an
		// empty grid creates rows 0 to 5.
		ensure(rows, row + rowSpan);
		ensure(columns, column + columnSpan);
		// A handle whose composite is this one counts as nested: its controls move into a new
		// child composite, and that composite becomes the cell.
		final boolean nested = component instanceof TaskRunnerHandle && ((TaskRunnerHandle)component).composite == composite;
		cells.add(new Cell(nested ? ((TaskRunnerHandle)component).detach() : controlOf(component), row, column, rowSpan, columnSpan, fillH, fillV, alignTop));
		if (nested) {
			// The nested handle's constructor replaced this composite's layout, so this layout is
			// put back.
			composite.setLayout(this);
		}
	}

	/** A labelled field: its label in the column, its text two columns on (after the gap column); the field's own control still shows and hides both. */
	private void addField(InputField field, int row, int column, boolean fillH, boolean fillV, boolean grabH, boolean grabV) {
		// Precondition: the field's control is a Composite with at least two children, the label
		// first and the text second.
		final Composite box = (Composite)field.getControl();
		final Control[] parts = box.getChildren();
		for (Control part : parts) {
			// Reparenting puts label and text into this grid; the listeners keep their visibility
			// tied to the now empty box.
			part.setParent(composite);
			part.setVisible(box.getVisible());
			box.addListener(SWT.Show, e -> part.setVisible(true));
			box.addListener(SWT.Hide, e -> part.setVisible(false));
		}
		// The label keeps its preferred size and never grabs width; column + 1 is left for the gap
		// column between label and text.
		add(parts[0], row, column, 1, 1, false, false, false, grabV);
		add(parts[1], row, column + 2, 1, 1, fillH, fillV, grabH, grabV);
	}

	/** A form built on the composite it is added to: its controls move into a composite of their own. */
	private Composite detach() {
		final Composite box = new Composite(composite, SWT.NONE);
		for (Cell cell : cells) {
			cell.control.setParent(box);
		}
		box.setLayout(this);
		return box;
	}

	public void addAligned(@NotNull Object component, int row, int column, boolean fillH, boolean fillV, boolean grabH, boolean grabV) {
		add(component, row, column, fillH, fillV, grabH, grabV);
	}

	public void addSpanning(@NotNull Object component, int row, int column, int rowSpan, int columnSpan,
	                        boolean fillH, boolean fillV, boolean grabH, boolean grabV) {
		add(component, row, column, rowSpan, columnSpan, fillH, fillV, grabH, grabV);
	}

	public void addControl(@NotNull Control control, int row, int column) {
		add(control, row, column);
	}

	public void addControlSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
		add(control, row, column, rowSpan, columnSpan);
	}

	public void addOption(@NotNull Object option, int row, int column) {
		add(option, row, column);
	}

	public void addOptionSpanning(@NotNull Object option, int row, int column, int rowSpan, int columnSpan) {
		add(option, row, column, rowSpan, columnSpan);
	}

	public void addCombo(@NotNull Object combo, int row, int column) {
		add(combo, row, column);
	}

	public void addPanel(@NotNull TaskRunnerHandle panel, int row, int column) {
		add(panel.composite, row, column);
	}

	/** Unlike add, place takes the column first. */
	public void place(@NotNull Object component, int column, int row) {
		add(component, row, column);
	}

	public void place(@NotNull Object component, int column, int row, int columnSpan, int rowSpan) {
		add(component, row, column, rowSpan, columnSpan);
	}

	public void placeAt(@NotNull Object component, int column, int row) {
		add(component, row, column);
	}

	/** A bold section title. */
	public void addTitle(@NotNull String title, int row, int column, int rowSpan, int columnSpan) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		FontData[] data = label.getFont().getFontData();
		for (FontData d : data) {
			d.setStyle(d.getStyle() | SWT.BOLD);
		}
		// The bold Font is a native resource that SWT does not free on its own, so it is disposed
		// with the label.
		Font bold = new Font(label.getDisplay(), data);
		label.setFont(bold);
		label.addListener(SWT.Dispose, e -> bold.dispose());
		add(label, row, column, rowSpan, columnSpan);
	}

	private static void ensure(List<Integer> tracks, int count) {
		while (tracks.size() < count) {
			tracks.add(PREF);
		}
	}

	/**
	 * Resolves a component to its Control: a Control as is, a handle as its composite, anything
	 * else through a public no-argument getControl found by reflection.
	 */
	private static Control controlOf(Object component) {
		if (component instanceof Control) {
			return (Control)component;
		}
		if (component instanceof TaskRunnerHandle) {
			return ((TaskRunnerHandle)component).composite;
		}
		try {
			return (Control)component.getClass().getMethod("getControl").invoke(component);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Not a control: " + component, e);
		}
	}

	// The layout.

	private static final class Cell {
		final Control control;
		final int row, column, rowSpan, columnSpan;
		final boolean fillH, fillV, top;

		Cell(Control control, int row, int column, int rowSpan, int columnSpan, boolean fillH, boolean fillV, boolean top) {
			this.control = control;
			this.row = row;
			this.column = column;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
			this.fillH = fillH;
			this.fillV = fillV;
			this.top = top;
		}
	}

	/** The sizes of the tracks along one axis, stretched to the available size if it is given; heights follow the given column widths, so wrapping texts wrap. */
	private int[] sizes(List<Integer> tracks, boolean horizontal, int available, boolean flush, int[] widths) {
		int[] sizes = new int[tracks.size()];
		for (int i = 0; i < sizes.length; i++) {
			// Fixed tracks start at their size, PREF and FILL tracks at 0, then grow to their
			// largest single-track cell.
			sizes[i] = Math.max(tracks.get(i), 0);
		}
		for (Cell cell : cells) {
			int index = horizontal ? cell.column : cell.row;
			int span = horizontal ? cell.columnSpan : cell.rowSpan;
			// Cells spanning several tracks on this axis are left out, so they never widen or
			// heighten any track; disposed controls are skipped too.
			if (span == 1 && !cell.control.isDisposed()) {
				// For rows, a horizontally filling cell is measured at its column span's width, so
				// its height is the wrapped height.
				Point size = cell.control.computeSize(widths != null && cell.fillH ? width(widths, cell) : SWT.DEFAULT, SWT.DEFAULT, flush);
				// A wrapping text asks for at most WRAP_WIDTH; given more, it wraps in more.
				final boolean wraps = (cell.control.getStyle() & SWT.WRAP) != 0 || cell.control instanceof org.eclipse.swt.widgets.Link;
				sizes[index] = Math.max(sizes[index], horizontal ? (wraps ? Math.min(size.x, WRAP_WIDTH) : size.x) : size.y);
			}
		}
		if (horizontal) {
			columnGroups.forEach((column, group) -> sizes[column] = Math.max(sizes[column], group.getSize().x));
		}
		// With a size given, fill tracks absorb the difference; without one, or with no fill
		// tracks, the tracks keep their preferred sizes.
		if (available != SWT.DEFAULT) {
			int fill = 0;
			for (int track : tracks) {
				fill += track == FILL ? 1 : 0;
			}
			// total() includes margins and spacing, so extra is pure free space; it is negative
			// when the area is too small, and fill tracks then shrink.
			int extra = available - total(sizes);
			for (int i = 0; i < sizes.length && fill > 0 && extra != 0; i++) {
				if (tracks.get(i) == FILL) {
					// Integer division with a shrinking divisor puts the remainder on the last
					// fill track: 10 px over 3 fill tracks gives 3, 3 and 4.
					int share = extra / fill--;
					// A shrinking fill track stops at 0; the loss it could not take is not passed
					// to other tracks.
					sizes[i] = Math.max(0, sizes[i] + share);
					extra -= share;
				}
			}
		}
		return sizes;
	}

	private int width(int[] widths, Cell cell) {
		// Span width including the spacing between its tracks: widths [50, 8, 100] with spacing 4
		// give 166 for a cell over all three.
		return Math.max(0, offset(widths, cell.column + cell.columnSpan) - offset(widths, cell.column) - spacing);
	}

	private int total(int[] sizes) {
		// Outer size of the tracks: both margins, one spacing between each pair of tracks, and the
		// tracks; an empty list gives just 2 * margin.
		int total = 2 * margin + spacing * Math.max(0, sizes.length - 1);
		for (int size : sizes) {
			total += size;
		}
		return total;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int[] widths = sizes(columns, true, wHint, flushCache, null);
		int width = total(widths);
		int height = total(sizes(rows, false, SWT.DEFAULT, flushCache, widths));
		return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		int[] widths = sizes(columns, true, area.width, flushCache, null);
		int[] heights = sizes(rows, false, area.height, flushCache, widths);
		for (Cell cell : cells) {
			if (cell.control.isDisposed()) {
				continue;
			}
			int x = area.x + margin + offset(widths, cell.column);
			int y = area.y + margin + offset(heights, cell.row);
			int w = width(widths, cell);
			int h = offset(heights, cell.row + cell.rowSpan) - offset(heights, cell.row) - spacing;
			// Measured at the cell width when filling horizontally, so a wrapping control's
			// preferred height fits that width.
			Point pref = cell.control.computeSize(cell.fillH ? w : SWT.DEFAULT, SWT.DEFAULT, flushCache);
			int cw = cell.fillH ? w : Math.min(pref.x, w);
			// A label sits in the middle of its row, beside the taller field it names.
			final boolean fillV = cell.fillV && !(cell.control instanceof Label && cell.rowSpan == 1);
			int ch = fillV ? h : Math.min(pref.y, h);
			// Otherwise centered: a 16 px control in a 30 px row starts 7 px down.
			int cy = cell.top || fillV ? y : y + (h - ch) / 2;
			cell.control.setBounds(x, cy, cw, ch);
		}
	}

	private int offset(int[] sizes, int index) {
		int offset = 0;
		// Indices past the end are clamped, so offset(sizes, sizes.length) is the full length plus
		// one trailing spacing.
		for (int i = 0; i < index && i < sizes.length; i++) {
			offset += sizes[i] + spacing;
		}
		return offset;
	}
}
