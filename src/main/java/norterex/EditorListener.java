package norterex;

import org.jetbrains.annotations.NotNull;

/** Told each time the value of an input editor changes. */
public interface EditorListener {
	void editorChanged(@NotNull EditorEvent event);
}
