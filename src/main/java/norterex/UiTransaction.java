package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Groups the building of a panel on the display thread: controls added to an open transaction
 * are not redrawn until it is committed, so the panel appears at once. Transactions nest; the
 * innermost open one is current.
 */
public final class UiTransaction {
	private static final UiTransaction DEFAULT = new UiTransaction();
	private static final ThreadLocal<Deque<UiTransaction>> open = ThreadLocal.withInitial(ArrayDeque::new);

	private final List<Control> controls = new ArrayList<>();

	private UiTransaction() {
	}

	public static @NotNull UiTransaction begin() {
		UiTransaction transaction = new UiTransaction();
		open.get().push(transaction);
		return transaction;
	}

	/** The transaction that a part of a panel is built in: the open one that the panel commits, else the default one. */
	public static @NotNull UiTransaction create() {
		return current();
	}

	/** The innermost open transaction, else the default one, which commits each control at once. */
	public static @NotNull UiTransaction current() {
		UiTransaction transaction = open.get().peek();
		return transaction != null ? transaction : DEFAULT;
	}

	public static @NotNull UiTransaction getDefault() {
		return DEFAULT;
	}

	public @NotNull UiTransaction getContext() {
		return this;
	}

	public void add(@NotNull Control control) {
		if (this == DEFAULT) {
			return;
		}
		control.setRedraw(false);
		controls.add(control);
	}

	public void commit() {
		open.get().remove(this);
		for (Control control : controls) {
			if (!control.isDisposed()) {
				control.setRedraw(true);
			}
		}
		controls.clear();
	}

	public void finish() {
		commit();
	}
}
