/*
 * Action that applies a shelve to the current ref. This happens either through perform, which
 * takes the selected or default shelve, or through the popup menu built by ShelveMenuBuilder,
 * whose items call applyShelve. applyShelve first checks whether an unshelve is already in
 * progress and, if so, offers to continue or abort it instead. Otherwise it shows a confirmation
 * whose ApplyShelveAction runs the ShelveOperation. confirmUnshelve picks the dialog and the
 * callback from which of continue and abort are possible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.base.gui.PopupMenuProvider;

public final class UnshelveAction extends ShelveActionBase {
	//
	// Construction
	//

	public static void confirmUnshelve(boolean hasContinue, boolean hasAbort, @NotNull ContentKey key, @NotNull final ShelveController controller) {
		// At least one of the two flags must be true; the three branches cover continue only,
		// abort only, and both.
		Assertions.isTrue(hasContinue || hasAbort);

		if (!hasAbort) {
			ConfirmDialog.show(
				Texts.dialogOwner(),
				"Do you want to proceed with unshelving?",
				"There is currently an 'Unshelve'-operation in progress.",
				"Continue", false,
				controller.getOwner(),
				new ContinueUnshelveAction(controller, key)
			);
		} else if (!hasContinue) {
			ConfirmDialog.show(
				Texts.dialogOwner(),
				"Do you want to abort unshelving?",
				"There is currently an 'Unshelve'-operation in progress.",
				"Abort",
				true,
				controller.getOwner(),
				new AbortUnshelveAction(controller, key)
			);
		} else {
			ConfirmDialog.show(
				Texts.dialogOwner(),
				"How to proceed with unshelving?",
				"You may continue or abort the current 'Unshelve'-operation.",
				"Continue",
				"Abort",
				true, false,
				controller.getOwner(),
				new ContinueOrAbortUnshelveAction(controller, key)
			);
		}
	}

	public UnshelveAction(@NotNull ShelveContext context, @NotNull ShelveController effectiveController) {
		super(context, effectiveController);
		// The controller is kept in a field named context, which the ShelveContext parameters of
		// the same name shadow; only applyShelve refers to the field.
		this.context = effectiveController;
		initialize();
	}

	//
	// Implementation
	//

	@Override
	public PopupMenuProvider createMenu() {
		return new ShelveMenuBuilder(this);
	}

	protected boolean isUnshelveEnabled(@NotNull ShelveContext context) {
		CachedFileEntry ref = context.getCurrentRef();
		if (ref == null || !ShelveFlag.SUPPORTED.appliesTo(ref))
			return false;

		// Enabled for zero or one selected shelf; with none selected, perform falls back to the
		// list's default.
		return context.shelveList().isAvailable() && context.selection().getSelectedShelves().size() < 2;
	}

	protected boolean isShelveSelectable(@NotNull ShelveContext context) {
		SelectionState selection = context.selection();
		return !selection.isLocked() || selection.isAllowed();
	}

	protected void unshelveSelected(@NotNull ShelveContext context) {
		Shelve shelve = context.selection().getSelectedShelve();

		// When nothing is selected, this relies on a default shelve existing, because the result
		// is dereferenced below.
		if (shelve == null)
			shelve = context.shelveList().getDefault();

		CachedFileEntry current = Assertions.notNull(context.getCurrentRef());
		applyShelve(shelve.getDescriptor().getName(), current);
	}

	void applyShelve(String shelveName, final CachedFileEntry contentKey) {
		if (ShelveFlag.UNSHELVING.appliesTo(contentKey)) {
			// An unshelve already in progress takes precedence: both continue and abort are
			// offered, and the chosen shelve is not applied.
			confirmUnshelve(true, true, contentKey::getFile, context);
			return;
		}

		new ConfirmDialog(
			Texts.dialogOwner(),
			"Do you want to apply the shelve?",
			"You may opt to also get rid of the shelve after successful application.",
			Texts.applyYesLabel(), Texts.applyNoLabel(),
			true, false,
			context.getOwner()
		).show(new ApplyShelveAction(this, shelveName, contentKey));
	}

	//
	// Overrides
	//

	@Override
	protected boolean isEnabled(@NotNull ActionContext context) {
		return isUnshelveEnabled((ShelveContext) context);
	}

	@Override
	protected boolean isSelectable(@NotNull Object context) {
		return isShelveSelectable((ShelveContext) context);
	}

	@Override
	protected void perform(@NotNull Object context) {
		unshelveSelected((ShelveContext) context);
	}

	//
	// Members
	//

	final ShelveController context;

}
