/*
 * Predicate that replaceInvalidChars uses to mark each character to replace.
 */
package norterex;

public interface CharValidator {
    boolean isInvalid(char c);
}
