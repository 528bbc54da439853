package norterex;

/** What the Languages submenu does to a spell checker. */
interface SpellCheckActions {
	void clearUserWords();

	void reloadDictionaries();

	void selectLanguage(SpellLanguage language);
}
