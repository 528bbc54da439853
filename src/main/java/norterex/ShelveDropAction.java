/*
 * Action that drops the selected shelves after a warning dialog. isEnabled, isSelectable and
 * perform cast their argument to ShelveContext and delegate to the matching protected method.
 * perform collects the shelve names and shows the dialog; the DropShelveConfirmation it installs
 * runs the actual DropShelvesOperation.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ShelveDropAction extends ShelveActionBase {
	//
	// Construction
	//

	public ShelveDropAction(@NotNull ShelveContext context, @NotNull ShelveController controller) {
		super(context, controller);
		initialize();
	}

	//
	// Implementation
	//

	protected boolean isDropEnabled(@NotNull ShelveContext context) {
		return context.shelveList().isAvailable();
	}

	protected boolean isShelveSelectable(@NotNull ShelveContext context) {
		SelectionState selection = context.selection();
		// A shelve is selectable unless the selection is locked without being allowed.
		return !selection.isLocked() || selection.isAllowed();
	}

	protected void dropShelves(@NotNull ShelveContext context) {
		List<Shelve> selected = context.selection().getSelectedShelves();
		int count = selected.size();

		// With nothing selected, only a status hint is set and no dialog appears.
		if (count == 0) {
			context.setStatus("Select the shelve to drop.");
			return;
		}

		// A non-empty selection is expected to come with a current ref, and Assertions.notNull
		// guards that.
		CachedFileEntry current = Assertions.notNull(context.getCurrentRef());

		List<String> shelveNames = new ArrayList<String>(selected.size());
		for (Shelve shelve : selected) {
			shelveNames.add(shelve.getDescriptor().getName());
		}

		EdtContext edt = controller.getOwner();
		// The count feeds the message and the button label, so for example three selected shelves
		// give the texts for 3.
		WarningDialog dialog = new WarningDialog(Texts.dropTitle(), Texts.dropMessage(count), Texts.dropDetail(), Texts.dropButtonLabel(count), true, null, edt);
		dialog.show(new DropShelveConfirmation(this, current, shelveNames));
	}

	//
	// Overrides
	//

	@Override
	protected boolean isEnabled(@NotNull ActionContext context) {
		return isDropEnabled((ShelveContext) context);
	}

	@Override
	protected boolean isSelectable(@NotNull Object context) {
		return isShelveSelectable((ShelveContext) context);
	}

	@Override
	protected void perform(@NotNull Object context) {
		dropShelves((ShelveContext) context);
	}

}
