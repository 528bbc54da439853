/*
 * Installs a right-click menu on a spell-checked StyledText and fills its spell-check part. Each
 * menu-detect event builds a fresh SpellSuggestionMenu, which turns the click into a text offset
 * and calls buildSuggestionMenu. That method adds replacement suggestions and possibly an
 * add-to-dictionary entry when the target has a range at the offset. It then adds a languages
 * submenu when the checker has more than one language. All of this is skipped when the host
 * supplies no spell-check service.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

import com.miratra.q.gui.PopupMenuBuilder;
import com.miratra.q.gui.PopupMenus;

final class SpellMenus {

    public static void installContextMenu(final SpellCheckHost host, final SpellTextTarget target, final EdtContext edtContext) {

        final StyledText text = target.getStyledText();
        final Display display = text.getDisplay();

        // event.x and event.y go to the menu filler, which maps them into the control, and are
        // also used as the popup location on the text's shell.
        text.addMenuDetectListener(event -> PopupMenus.show(new SpellSuggestionMenu(display, text, event, target, host, edtContext),
                new Point(event.x, event.y), text.getShell()));
    }

    static void buildSuggestionMenu(int offset, SpellTextTarget target, SpellCheckHost host, PopupMenuBuilder menu, EdtContext edtContext) {
        // With no range at the offset (null), only the languages part can be added.
        SpellRange range = target.getRangeAt(offset);
        SpellCheckService spellCheckService = host.supplySpellCheck();
        if (spellCheckService == null) {
            return;
        }
        SpellChecker spellChecker = spellCheckService.getChecker();

        // Suggestions
        if (range != null) {
            StyledText text = target.getStyledText();
            // getTextRange takes a start and a length, so a range 10..15 yields the five
            // characters at offsets 10 to 14.
            String word = text.getTextRange(range.getStart(), range.getEnd() - range.getStart());

            List suggestions = spellChecker.suggest(word);
            if (suggestions.size() > 0) {
                for (String suggestion : (List<String>)suggestions) {
                    // Each suggestion gets its own action that replaces exactly the start..end
                    // span with that suggestion.
                    menu.addAction(new ReplaceWordAction(text,
                        range.getStart(),
                        range.getEnd(),
                        suggestion));
                }
            } else {
                menu.addLabel("No suggestion for '" + word + "'");
            }

            // This separator is added even when no dictionary action follows it.
            menu.addSeparator();
            if (spellChecker.canAddToDictionary()) {
                menu.addAction(new AddToDictionaryAction(spellChecker, target, word, edtContext));
            }
        }

        // Languages
        List languages = spellChecker.getLanguages();
        // With one language or none, no submenu is built, so the clear and reload actions are not
        // offered either.
        if (languages.size() > 1) {
            menu.addSeparator();
            PopupMenuBuilder languagesMenu = menu.addSubmenu(SpellMenuText.getLanguagesLabel());

            SpellCheckActions actions = spellChecker.getActions();

            languagesMenu.addAction(new ClearUserWordsAction(actions, target));
            languagesMenu.addAction(new ReloadDictionariesAction(actions, target));
            languagesMenu.addSeparator();

            // One entry per language, in the order of the checker's list.
            for (SpellLanguage language : (List<SpellLanguage>)languages) {
                languagesMenu.addAction(new SelectLanguageAction(language, actions, target));
            }
        }
    }
}
