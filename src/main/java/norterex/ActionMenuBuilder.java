/*
 * Builds context-menu entries for refs and for comments under a selected row, and leaves label
 * wording and action creation to a descriptor. Each builder first gathers candidates from the grid
 * rows at the click column. The branch builder falls back to the item's own refs when none are
 * found there, and then filters them. With no candidates, the branch builder adds the descriptor's
 * plain command and the comment builder adds nothing. A single candidate goes straight into the
 * current menu with a quoted label worded by getNameFor, and several go into a submenu named by
 * the descriptor.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.Menu;
import com.miratra.q.gui.MenuHolder;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public final class ActionMenuBuilder {
    public static void addBranchItems(Point pos, Selection selection, MenuHolder menuHolder, boolean addLocalBranches,
                                      boolean addRemoteBranches, boolean addTags, boolean addHeadRef, boolean addTrackingBranches,
                                      @NotNull BranchActionDescriptor descriptor) {
        SelectionItem item = selection.getItem(false, false);

        // With no selected item there is no branch to target, so only the descriptor's generic
        // command is offered.
        if (item == null) {
            menuHolder.add(descriptor.getCommandId());
            return;
        }

        List refs = collectBranches(pos, addLocalBranches, addRemoteBranches, addTags, addHeadRef, addTrackingBranches,
                item);

        if (refs.isEmpty()) {
            menuHolder.add(descriptor.getCommandId());
            return;
        }

        Menu menu = menuHolder.getMenu();
        boolean flat = true;

        // Several refs go into a submenu titled with the descriptor's name and keep bare labels. A
        // single ref stays in the current menu, and its label is later worded through getNameFor.
        if (refs.size() > 1) {
            menu = menu.addSubmenu(descriptor.getName());
            flat = false;
        }

        // names ends up holding every branch name seen more than once, because valueSet.add
        // returns false on the second sighting. For example, two refs both named x put x into
        // names.
        Set names = new HashSet();
        Set valueSet = new HashSet();

        for (Object ref : refs) {
            Branch branch = (Branch) ref;

            String name = branch.getName();

            if (!valueSet.add(name)) {
                names.add(name);
            }
        }

        for (Object ref : refs) {
            Branch branch = (Branch) ref;

            String name = branch.getName();
            String text = flat ? "'" + name + "'" : name;

            // Only duplicated names get a suffix naming their kind. In flat mode there is a single
            // ref, so no suffix applies.
            if (names.contains(text)) {
                if (branch.isRemote(true)) {
                    text += " (remote branch)";
                } else if (branch.isLocalBranch()) {
                    text += " (branch)";
                } else {
                    // A ref that is neither remote nor a local branch must be a tag.
                    Assertions.check(branch.isTag());
                    text += " (tag)";
                }
            }

            String label = flat ? descriptor.getNameFor(text) : text;
            ActionBase action = descriptor.createAction(label, branch, item, selection);
            // The descriptor can decline a ref by returning null, and that ref is then left out.
            if (action != null) {
                menu.add(action);
            }
        }
    }

    public static void addCommentItems(Point pos, Selection selection, Menu menu, @NotNull ItemActionDescriptor descriptor,
            boolean forEditing, @NotNull DetailOptions format) {
        SelectionItem item = selection.getItem(false, true);

        if (item == null) {
            return;
        }

        List filteredItems = new ArrayList();

        // Keeps only comments that are not read-only, that are editable when forEditing is set,
        // and for which the descriptor gives a non-null title.
        for (CommentItem commentItem : (List<CommentItem>) collectComments(pos, item)) {
            if (commentItem.isReadOnly()) {
                continue;
            }

            if (forEditing && !commentItem.isEditable()) {
                continue;
            }

            String title = descriptor.getItemName(commentItem);
            if (title == null) {
                continue;
            }

            filteredItems.add(commentItem);
        }

        if (filteredItems.isEmpty()) {
            return;
        }

        boolean flat = true;

        if (filteredItems.size() > 1) {
            menu = menu.addSubmenu(descriptor.getName());
            flat = false;
        }

        for (Object filteredItem : filteredItems) {
            CommentItem commentItem = (CommentItem) filteredItem;

            // Labels read Comment plus the formatted comment. In flat mode the text is quoted and
            // worded through getNameFor, and in a submenu it is used bare.
            String text = "Comment " + Comments.format(commentItem, format.getContext());
            String label = flat ? "'" + text + "'" : text;
            ActionBase action = descriptor.createAction(flat ? descriptor.getNameFor(label) : label, commentItem, item,
                    selection);
            if (action == null) {
                continue;
            }

            menu.add(action);
        }
    }

    private static List collectBranches(Point pos, boolean addLocalBranches, boolean addRemoteBranches, boolean addTags,
                                        boolean addHeadRef, boolean addTrackingBranches, SelectionItem item) {
        List refs = new ArrayList();
        // With a click position, ref values come from the grid rows at column pos.x. Without a
        // position, or if none of those rows hold a ref, every ref of the item is used.
        if (pos != null) {
            for (Object o : item.getGrid().getRows(pos.x)) {
                RowItem hit = (RowItem) o;
                Object value = hit.getValue();
                if (value instanceof RefEntry) {
                    refs.add((RefEntry) value);
                }
            }
        }

        if (refs.isEmpty()) {
            refs = item.getRefs();
        }

        // The kind flags go on to RefEntry.filterRefs, and its result is what the menu shows.
        return RefEntry.filterRefs(refs, addLocalBranches, addRemoteBranches, addTags, addHeadRef,
                addTrackingBranches, null);
    }

    private static List collectComments(Point pos, SelectionItem item) {
        List comments = new ArrayList();
        // Comments are the CommentItem callbacks of the commit rows at column pos.x. Without a
        // position the list stays empty.
        if (pos != null) {
            for (Object o : item.getGrid().getRows(pos.x)) {
                RowItem hit = (RowItem) o;
                Object value = hit.getValue();
                if (value instanceof CommitItem) {
                    CommitItem commitItem = (CommitItem) value;

                    for (Object o1 : commitItem.getCallbacks()) {
                        DropCallback callback = (DropCallback) o1;
                        if (callback instanceof CommentItem) {
                            comments.add((CommentItem) callback);
                        }
                    }
                }
            }
        }
        return comments;
    }
}
