/*
 * Offers adding one misspelled word to the spell checker's dictionary, with the word quoted in the
 * action's label. Running it adds the word and then rechecks the target text, or shows an error
 * dialog through the EDT context when the dictionary refuses.
 */
package norterex;

import org.dts.spell.dictionary.SpellDictionaryException;

final class AddToDictionaryAction extends ActionBase {
	private final SpellChecker checker;
	private final SpellTextTarget target;
	private final String word;
	private final EdtContext edtContext;

	AddToDictionaryAction(SpellChecker checker, SpellTextTarget target, String word, EdtContext edtContext) {
		super("Add '" + word + "' to Dictionary");
		this.checker = checker;
		this.target = target;
		this.word = word;
		this.edtContext = edtContext;
	}

	@Override
	protected void run() {
		try {
			checker.addToDictionary(word);
			// Runs only after addToDictionary returned normally; if the add throws, the target is
			// not rechecked.
			target.recheck();
		}
		catch (SpellDictionaryException e) {
			Dialogs.showError("Add to Dictionary", "Could not add '" + word + "' to the dictionary.", e.getMessage(), false, edtContext);
		}
	}
}
