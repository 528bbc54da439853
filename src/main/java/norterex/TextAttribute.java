/*
 * Text attribute values; process treats TRUE as text and FALSE as not.
 */
package norterex;

public enum TextAttribute {
    TRUE,
    FALSE,
    AUTO;

    private TextAttribute() {
    }
}
