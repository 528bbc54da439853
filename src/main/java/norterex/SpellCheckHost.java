package norterex;

import org.jetbrains.annotations.Nullable;

/** Whatever owns a spell-checked text: gives its spell checking, or null while there is none. */
interface SpellCheckHost {
	@Nullable SpellCheckService supplySpellCheck();
}
