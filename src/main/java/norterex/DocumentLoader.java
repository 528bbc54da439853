package norterex;

/** Creates the documents the sides of a diff are read into. */
public interface DocumentLoader {
	DocumentLoader DEFAULT = TextDocument::new;

	TextDocument load(FileLocation location, boolean readOnly);
}
