/*
 * Options page for comparisons that pairs a DiffOptionsControl with one checkbox for comparing
 * against the working tree. createControl builds both widgets, so it must run before bind, load or
 * store. load and store copy the same two parts in opposite directions between the widgets and a
 * CompareOptions object.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.Widgets;

public final class CompareOptionsPanel implements OptionsPage {
    private final DiffOptionsControl options;
    private CheckBox workingTreeCheckbox;

    public CompareOptionsPanel(int gap, EdtContext parent) {
        this.options = new DiffOptionsControl(parent, gap);
    }

    @Override
    public String getTitle() {
        return DiffTexts.getCompareTitle();
    }

    @Override
    public Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        Composite composite = Widgets.createComposite(parent);
        Control content = this.options.createControl(composite);
        this.workingTreeCheckbox = new CheckBox("Compare with working tree, even if all changes are staged", composite);
        // One fill column and a spacer column, with rows 0, a gap row 1, and 2. The diff options
        // go in row 0 and the checkbox in row 2, both in column 0.
        TaskRunnerHandle l = TaskRunnerHandle.create(composite);
        l.addFillColumn();
        l.addSpacerColumn();
        l.addRow();
        l.addGapRow();
        l.addRow();
        l.add(content, 0, 0);
        l.add(this.workingTreeCheckbox, 2, 0);
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return composite;
        }
    }

    @Override
    public void bind(@NotNull UiTransaction dtx) {
        if (dtx == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.workingTreeCheckbox.bind(dtx);
            this.options.bind(dtx);
        }
    }

    /**
     * options must be non-null. The embedded control loads its part before the checkbox is set.
     */
    public void load(CompareOptions options) {
        this.options.load(options);
        this.workingTreeCheckbox.setSelected(options.isCompareWithWorkingTree());
    }

    public void store(CompareOptions options) {
        this.options.store(options);
        options.setCompareWithWorkingTree(this.workingTreeCheckbox.isSelected());
    }
}
