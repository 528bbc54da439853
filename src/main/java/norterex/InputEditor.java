package norterex;

import org.jetbrains.annotations.Nullable;

/** A text input of a form; its checks read the entered text. */
public interface InputEditor extends EditorEvent {
	/** The entered text, null if it is empty. */
	@Nullable
	String getTextOrNull();
}
