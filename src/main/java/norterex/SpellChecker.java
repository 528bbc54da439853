/*
 * Checks words and suggests replacements using a set of dictionaries built from the language list
 * and the user's words file. The constructor, reloadDictionaries and clearUserWords each rebuild
 * that set. The selected language picks which dictionary answers, and the user dictionary accepts
 * words beyond it. selectLanguage also writes the language name to the settings.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.dts.spell.dictionary.OpenOfficeSpellDictionary;
import org.dts.spell.dictionary.SpellDictionaryException;

/**
 * Checks words with the dictionary of the selected language and the user's words, which
 * "Add to Dictionary" appends to the user's words file.
 */
final class SpellChecker implements SpellCheckActions {
	private final List<SpellLanguage> languages;
	private final File userWordsFile;
	/** The spell checking settings, which keep the language selected as "language". */
	private final SettingsStore settings;
	private SpellDictionaries dictionaries;
	private SpellLanguage language;

	SpellChecker(List<SpellLanguage> languages, SpellLanguage language, File userWordsFile, SettingsStore settings) {
		this.languages = languages;
		this.language = language;
		this.userWordsFile = userWordsFile;
		this.settings = settings;
		reloadDictionaries();
	}

	List<SpellLanguage> getLanguages() {
		return languages;
	}

	SpellCheckActions getActions() {
		return this;
	}

	boolean isCorrect(String word) {
		OpenOfficeSpellDictionary user = dictionaries.getDefaultDictionary();
		// A word counts as correct if the language dictionary knows it or, when one exists, the
		// user dictionary does.
		return getDictionary().isCorrect(word) || user != null && user.isCorrect(word);
	}

	List<String> suggest(String word) {
		return getDictionary().getSuggestions(word);
	}

	boolean canAddToDictionary() {
		return dictionaries.getDefaultDictionary() != null;
	}

	void addToDictionary(String word) throws SpellDictionaryException {
		// Callers should check canAddToDictionary first; with no user dictionary this call throws
		// a NullPointerException.
		dictionaries.getDefaultDictionary().addWord(word);
	}

	@Override
	public void clearUserWords() {
		// The file is deleted before the reload, so the rebuilt set starts without user words; a
		// failed delete is not reported.
		if (userWordsFile != null)
			userWordsFile.delete();
		reloadDictionaries();
	}

	@Override
	public void reloadDictionaries() {
		dictionaries = new SpellDictionaries(languages, userWordsFile);
	}

	@Override
	public void selectLanguage(SpellLanguage language) {
		this.language = language;
		// No reload happens here; getDictionary looks the new language up in the current
		// dictionary set.
		settings.setString("language", language.getName());
	}

	private OpenOfficeSpellDictionary getDictionary() {
		return dictionaries.getDictionary(language);
	}
}
