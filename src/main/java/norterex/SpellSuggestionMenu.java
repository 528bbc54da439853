/*
 * Fills the popup menu for one menu-detect event. The spell-check entries for the clicked position
 * come first, followed by Cut, Copy and Paste, which are added every time. The click point is
 * mapped from display coordinates into the text's own coordinates before it becomes a character
 * offset.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.MenuFiller;
import com.miratra.q.gui.PopupMenuBuilder;

final class SpellSuggestionMenu extends MenuFiller {
    final Display display;
    final StyledText text;
    final MenuDetectEvent event;
    final SpellTextTarget target;
    final SpellCheckHost host;
    final EdtContext edtContext;

    SpellSuggestionMenu(Display display, StyledText text, MenuDetectEvent event, SpellTextTarget target, SpellCheckHost host, EdtContext edtContext) {
        this.display = display;
        this.text = text;
        this.event = event;
        this.target = target;
        this.host = host;
        this.edtContext = edtContext;
    }

    @Override
    protected void fillMenu(@NotNull PopupMenuBuilder m) {
        // Any exception is swallowed, for example SWT's getOffsetAtLocation throwing when the
        // point is not over a character, so the edit actions are still added.
        try {
            Point pt = this.display.map(null, this.text, new Point(this.event.x, this.event.y));
            int offset = this.text.getOffsetAtLocation(pt);
            SpellMenus.buildSuggestionMenu(offset, this.target, this.host, m, this.edtContext);
        }
        catch (Exception ignored) {
        }
        // Added even when the spell-check part added nothing, so the menu can start with a
        // separator.
        m.addSeparator();
        m.addAction(new CutAction(this, "Cut"));
        m.addAction(new TextCopyAction(this, "Copy"));
        m.addAction(new PasteAction(this, "Paste"));
    }
}
