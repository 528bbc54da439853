/*
 * Supplies the fixed label of the spell-check Languages submenu.
 */
package norterex;

final class SpellMenuText {
	static String getLanguagesLabel() {
		return "Languages";
	}
}
