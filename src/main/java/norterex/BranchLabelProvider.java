/*
 * Labels each branch by its name; the branch picker also sorts its choices with this provider.
 */
package norterex;

class BranchLabelProvider extends LabelProvider<Branch> {
    final BranchPicker dialog;

    BranchLabelProvider(BranchPicker dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String labelOf(Branch element) {
        return element.getName();
    }
}
