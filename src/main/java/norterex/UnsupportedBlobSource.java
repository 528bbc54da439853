/*
 * Blob source whose every method throws UnknownConflictSideException; StatusMap passes it where a
 * source is required but content must never be read.
 */
package norterex;

final class UnsupportedBlobSource implements BlobSource {
    UnsupportedBlobSource() {
    }

    @Override
    public ContentReader getReader() {
        throw new UnknownConflictSideException();
    }

    @Override
    public TextAttribute getTextAttribute() {
        throw new UnknownConflictSideException();
    }

    @Override
    public boolean shouldCollapseKeywords() {
        throw new UnknownConflictSideException();
    }
}
