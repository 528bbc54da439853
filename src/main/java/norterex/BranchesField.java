package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.BranchPicker;
import com.miratra.q.gui.ComboField;

/** The Branches combo of an options panel: offers the picker's branch names, refreshes the panel when one is chosen. */
final class BranchesField extends ComboField {
	private final AbstractOptionsPanel owner;
	private final BranchPicker picker;

	BranchesField(@NotNull AbstractOptionsPanel owner, @NotNull String key, @NotNull String label, @Nullable BranchPicker picker) {
		super(key, label);
		this.owner = owner;
		this.picker = picker;
	}

	@Override
	public Combo create(Composite parent, String[] items) {
		Combo combo = super.create(parent, picker != null ? picker.getBranchNames().toArray(new String[0]) : items);
		combo.addListener(SWT.Selection, e -> owner.refresh());
		return combo;
	}
}
