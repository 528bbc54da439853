package norterex;

/**
 * Marks the editors an AbstractEditorFactory opens as Index Editors.
 */
final class IndexTracker {
}
