/*
 * Drag-and-drop handler for the journal table that moves one commit relative to others or squashes
 * it onto another, acting only on single-item drags of an EditableCommit. For a plain drop,
 * computeDrop looks for the nearest editable commit above the drop index, or else below it, and
 * performDrop moves the dragged commit next to it. canDrop and performMoveAndSquash instead use
 * the row under the cursor. Each check stores why it refused in disabledReason or moveReason,
 * which OutgoingCommitsPage.showDropError reads after a failed drop or a finished drag.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

final class CommitMoveDropHandler implements DropAcceptor, DropMover
{

	@NotNull
	private final OutgoingCommitsPage page;
	/**
	 * Set by getDropOutcome when the single dragged commit reports a disabled reason; cleared at
	 * the start of every getDropOutcome call.
	 */
	private String disabledReason;
	/**
	 * Why the last validated drop or squash target was refused; null when it was accepted or no
	 * reason was given.
	 */
	private String moveReason;

	public CommitMoveDropHandler(@NotNull OutgoingCommitsPage page)
	{
		this.page = page;
	}

	@Override
	public boolean acceptsDrop(Table table, int index)
	{
		return true;
	}

	@Override
	@NotNull
	public DropOutcome getDropOutcome(List draggedItems, int index)
	{
		// Both reasons are reset here so that a message left from an earlier drag isn't shown for
		// this one.
		this.disabledReason = null;
		this.moveReason = null;

		if (draggedItems.size() != 1) {
			@NotNull DropOutcome dropOutcome = DropOutcome.NONE;
			return dropOutcome;
		}

		// Precondition: the single dragged item must be an EditableCommit, since it is cast here
		// without an instanceof check.
		EditableCommit item = (EditableCommit) draggedItems.get(0);
		String disableReason = item.getDisabledReason();
		if (disableReason != null) {
			this.disabledReason = disableReason;
			@NotNull DropOutcome dropOutcome = DropOutcome.NONE;
			return dropOutcome;
		}

		@NotNull DropOutcome dropOutcome = DropOutcome.forCommits(draggedItems);
		return dropOutcome;
	}

	@Override
	public DropHint getDropHint()
	{
		return null;
	}

	@Override
	public boolean validateDrop(@NotNull List draggedItems, int index)
	{
		// computeDrop gives a null reason whenever it finds a target, so moveReason is null
		// exactly for valid drops.
		MoveTarget moveTarget = computeDrop(draggedItems, index);
		this.moveReason = (String) moveTarget.getReason();
		return moveTarget.getTarget() != null;
	}

	@Override
	public void performDrop(@NotNull List draggedItems, int index)
	{
		Assertions.assertTrue(draggedItems.size() == 1);
		EditableCommit draggedItem = (EditableCommit) draggedItems.get(0);
		// The target is recomputed from the table's current rows rather than kept from
		// validateDrop, so changed rows give a different target or none.
		MoveTarget moveTarget = computeDrop(draggedItems, index);
		EditableCommit item = (EditableCommit) moveTarget.getTarget();
		if (item == null) {
			return;
		}

		// isAbove is false when the target is the last editable commit above the drop index and
		// true when it is the first editable one at or below it; it becomes moveCommit's before
		// flag.
		boolean before = ((Boolean) moveTarget.isAbove()).booleanValue();

		this.page.moveCommit(draggedItem, item, before, false, new UndoableCommand("Move Commit"));
	}

	@Override
	public boolean canDrop(@NotNull List draggedItems, int item_slot1, int item_slot2)
	{
		// isMoveAllowed returns false in OutgoingCommitsPage, so squash drops are refused unless a
		// subclass overrides it.
		if (!this.page.isMoveAllowed())
			return false;
		if (draggedItems.size() != 1)
			return false;

		Object itemToMove = draggedItems.get(0);
		if (!(itemToMove instanceof EditableCommit))
			return false;

		EditableCommit draggedItem = (EditableCommit) itemToMove;
		List items = this.page.getTable().getItems();
		// item_slot1 is the row under the cursor; item_slot2 isn't used by this check.
		if (item_slot1 < 0 || item_slot1 >= items.size())
			return false;

		if (item_slot1 == items.indexOf(draggedItem))
			return false;

		EditableCommit target_item = (EditableCommit) items.get(item_slot1);
		// Moving and squashing requires both commits to be in the same group (e.g. both outgoing).
		if (!Objects2.equal(draggedItem.getGroupKey(), target_item.getGroupKey()))
			return false;

		// With the bounds and self checks above already passed, this yields the row at item_slot1.
		EditableCommit targetCommit = findTargetCommit(draggedItem, item_slot1, items);
		if (targetCommit == null)
			return false;

		String reason = targetCommit.getDisabledReason();
		this.moveReason = reason;
		return reason == null;
	}

	@Override
	public void performMoveAndSquash(@NotNull List draggedItems, int item_slot1, int item_slot2)
	{
		Assertions.assertTrue(draggedItems.size() == 1);
		EditableCommit draggedItem = (EditableCommit) draggedItems.get(0);
		// A null target, such as an index past the current rows, makes the squash a no-op.
		EditableCommit targetCommit = findTargetCommit(draggedItem, item_slot1, this.page.getTable().getItems());
		if (targetCommit == null) {
			return;
		}

		// Unlike performDrop's call, before is always true here and the fourth argument is true.
		this.page.moveCommit(draggedItem, targetCommit, true, true, new UndoableCommand("Move and Squash Commit"));
	}

	public String getDisabledReason()
	{
		return this.disabledReason;
	}

	public String getMoveReason()
	{
		return this.moveReason;
	}

	/**
	 * Returns (target, isAbove, reason). An allowed drop has a target and a null reason; a refused
	 * one has no target and either a reason or none.
	 */
	@NotNull
	private MoveTarget computeDrop(@NotNull List draggedItems, int targetIndex)
	{
		if (draggedItems.size() != 1)
		{
			MoveTarget moveTarget = new MoveTarget(null, null, null);
			return moveTarget;
		}

		Object itemToMove = draggedItems.get(0);
		if (!(itemToMove instanceof EditableCommit))
		{
			MoveTarget moveTarget = new MoveTarget(null, null, null);
			return moveTarget;
		}

		EditableCommit draggedItem = (EditableCommit) itemToMove;
		if (!draggedItem.isEditable())
		{
			MoveTarget moveTarget = new MoveTarget(null, null, draggedItem.getDisabledReason());
			return moveTarget;
		}

		List items = this.page.getTable().getItems();
		// The dragged commit must still be one of the table's rows; otherwise the shown rows are
		// older than the drag.
		if (!items.contains(draggedItem))
		{
			MoveTarget moveTarget = new MoveTarget(null, null, "Displayed commits seem to be outdated.");
			return moveTarget;
		}

		// After the loop below, previousTarget is the row just above targetIndex (null at index 0)
		// and lastNotPreviousTarget is the row at targetIndex (null past the end).
		// lastEditableTargetBefore is the last editable row above it, and itemIndex is targetIndex
		// clamped to 0..size.
		EditableCommit previousTarget = null;
		EditableCommit lastNotPreviousTarget = null;
		EditableCommit lastEditableTargetBefore = null;

		int itemIndex;
		// walk up to the drop position, remembering the last editable commit before it
		for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
			lastNotPreviousTarget = (EditableCommit)items.get(itemIndex);
			if (itemIndex >= targetIndex) {
				break;
			}
			previousTarget = lastNotPreviousTarget;
			lastNotPreviousTarget = null;

			if (previousTarget.isEditable()) {
				lastEditableTargetBefore = previousTarget;
			}
		}

		EditableCommit lastEditableTargetAfter = null;
		// Continues from the drop index to the first editable row at or below it.
		for (;itemIndex < items.size(); ++itemIndex) {
			EditableCommit targetCommit = (EditableCommit)items.get(itemIndex);
			if (targetCommit.isEditable()) {
				lastEditableTargetAfter = targetCommit;
				break;
			}
		}

		if (lastEditableTargetBefore == null && lastEditableTargetAfter == null)
		{
			MoveTarget moveTarget = new MoveTarget(null, null, null);
			return moveTarget;
		}

		// Counting only editable rows, a drop right beside the dragged commit wouldn't move it.
		// Example: rows A, B (dragged), C, all editable; dropping at index 1 gives after == B, and
		// at index 2 gives before == B, so both are refused without a reason.
		if (lastEditableTargetBefore == draggedItem || lastEditableTargetAfter == draggedItem)
		{
			MoveTarget moveTarget = new MoveTarget(null, null, null);
			return moveTarget;
		}

		// True only when the rows directly above and below the drop point both exist and aren't
		// editable, meaning the drop lands inside a run of locked commits; the row above supplies
		// the reason.
		if (lastEditableTargetBefore != previousTarget && lastEditableTargetAfter != lastNotPreviousTarget)
		{
			MoveTarget moveTarget = new MoveTarget(null, null, Assertions.assertNotNull(previousTarget.getDisabledReason()));
			return moveTarget;
		}

		// The editable commit above is preferred, and the dragged commit goes after it (isAbove
		// false).
		if (lastEditableTargetBefore != null) {
			String disableReason = lastEditableTargetBefore.getDisabledReason();
			if (disableReason != null)
			{
				MoveTarget moveTarget = new MoveTarget(null, null, disableReason);
				return moveTarget;
			}

			MoveTarget moveTarget = new MoveTarget(lastEditableTargetBefore, Boolean.valueOf(false), null);
			return moveTarget;
		}

		// Reached only when nothing editable lies above the drop point, so the dragged commit goes
		// above the first editable one below it.
		Assertions.assertNotNull(lastEditableTargetAfter);
		String disableReason = lastEditableTargetAfter.getDisabledReason();
		if (disableReason != null)
		{
			MoveTarget moveTarget = new MoveTarget(null, null, disableReason);
			return moveTarget;
		}

		MoveTarget moveTarget = new MoveTarget(lastEditableTargetAfter, Boolean.valueOf(true), null);
		return moveTarget;
	}

	/**
	 * Returns the row at itemIndex unless it is the dragged commit itself (compared by reference).
	 * A negative index or one past the end gives null, because the loop stops at min(itemIndex +
	 * 1, size).
	 */
	private static EditableCommit findTargetCommit(EditableCommit draggedItem, int itemIndex, List<EditableCommit> targetItems)
	{
		for (int i = 0; i < Math.min(itemIndex + 1, targetItems.size()); ++i) {
			EditableCommit item = targetItems.get(i);
			if (i == itemIndex) {
				return item != draggedItem ? item : null;
			}
		}
		return null;
	}

}
