/*
 * Gives the current spell checker, which SpellText asks about each word.
 */
package norterex;

interface SpellCheckService {
	SpellChecker getChecker();
}
