/*
 * Lets the user pick one branch from a non-empty collection in a dialog, and offers a static rule
 * for choosing a default branch. The constructor copies and sorts the choices. createControl fills
 * a list editor with them and preselects the given branch. okPressed stores the list's selection,
 * which getSelected then returns.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.q.gui.Composites;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchPicker extends BaseDialog {
    private final List choices;
    private final String label;
    private ListEditorPanel picker;
    private Branch selected;

    /**
     * Picks by priority: a branch equal to current, then the first tracked branch whose name ends
     * in "/" plus the source name, then the first other tracked branch, else the first entry.
     * Example: source "main" with tracked "origin/dev" and "origin/main" returns "origin/main".
     */
    @NotNull
    public static Branch chooseBranch(Branch source, @Nullable Branch current, List available) {
        String suffix = '/' + source.getName();
        Branch sameName = null;
        Branch suffixMatch = null;
        Branch anyTracked = null;
        Iterator iterator = available.iterator();

        while (iterator.hasNext()) {
            Branch branch = (Branch) iterator.next();
            if (current != null && Objects2.equals(current, branch)) {
                sameName = branch;
            } else if (branch.hasTracking(true)) {
                if (suffixMatch == null && branch.getName().endsWith(suffix)) {
                    suffixMatch = branch;
                } else if (anyTracked == null) {
                    anyTracked = branch;
                }
            }
        }

        if (sameName != null) {
            return sameName;
        } else if (suffixMatch != null) {
            return suffixMatch;
        } else if (anyTracked != null) {
            return anyTracked;
        } else {
            // An empty list makes List.get throw here.
            return (Branch)available.get(0);
        }
    }

    public BranchPicker(@Nullable Branch selected, @NotNull Collection all, @NotNull String dialogTitle, @NotNull String fieldLabel, @NotNull String helpId, @NotNull String buttonLabel, @NotNull EdtContext context) {
        super(268437600, fieldLabel, helpId, context);

        // Both checks run before any state is set: the collection must be non-empty, and a
        // preselected branch must be one of its members.
        Assertions.isTrue(all.size() > 0);

        Assertions.isTrue(selected == null || all.contains(selected));

        this.selected = selected;
        this.choices = new ArrayList(all);
        Collections.sort(this.choices, new BranchLabelProvider(this));
        this.label = buttonLabel;
        this.setTitle(dialogTitle);
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite panel = Composites.create(parent);
        this.picker = new BranchListEditorPanel(this, this.label, panel);
        this.picker.setItems(this.choices);
        if (this.selected != null) {
            this.picker.setSelected(this.selected);
        }

        TaskRunnerHandle.register(this.picker.getControl());
        return panel;
    }

    @Override
    protected void okPressed() {
        // The selection is read before super.okPressed runs; since only this method and the
        // constructor write selected, a dialog closed without OK keeps the constructor's value.
        this.selected = (Branch)this.picker.getSelection();
        super.okPressed();
    }

    @NotNull
    public Branch getSelected() {
        return this.selected;
    }
}
