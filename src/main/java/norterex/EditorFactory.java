package norterex;

/**
 * A factory of the editors a window opens over a repository's files; IndexEditorFactory opens
 * the Index Editor.
 */
public interface EditorFactory {
}
