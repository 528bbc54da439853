package norterex;

/** A text field that can take the keyboard focus. */
public interface TextComponent {
	void focus();
}
