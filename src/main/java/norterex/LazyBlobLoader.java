/*
 * Serves a JGit blob whose bytes are fetched on first use. Every size, bytes or stream request
 * calls load, which reads the content once through the id computer and keeps it for later calls. A
 * read that fails or yields null leaves an empty array, so callers see a zero-length blob instead
 * of an error.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectStream;
import org.jetbrains.annotations.NotNull;

/**
 * An {@link ObjectLoader} that lazily loads its blob content from a {@link BlobSource}.
 */
class LazyBlobLoader extends ObjectLoader {

    private final BlobIdComputer source;

    @NotNull
    private final BlobSource objectRef;

    /**
     * Null until the first load, and never null after it.
     */
    private byte[] content;

    public LazyBlobLoader(BlobSource objectRef, BlobIdComputer source) {
        this.source = source;
        this.objectRef = objectRef;
    }

    @Override
    public int getType() {
        return Constants.OBJ_BLOB;
    }

    @Override
    public long getSize() {
        load();
        return content.length;
    }

    @Override
    public byte[] getCachedBytes() {
        load();
        return content;
    }

    @Override
    public ObjectStream openStream() {
        load();
        return new ObjectStream.Filter(Constants.OBJ_BLOB, content.length, new ByteArrayInputStream(content));
    }

    private void load() {
        if (content != null) {
            return;
        }
        try {
            // The callback reads the whole input into one in-memory array, and Condition.NONE is
            // passed as the condition.
            content = (byte[]) source.process(objectRef, null, Condition.NONE, (in, size) -> FileList.readBytes(in));
            if (content == null) {
                content = new byte[0];
            }
        } catch (IOException e) {
            // The failure is logged and swallowed, so the blob then reports size zero.
            RenameTracker.LOG.warn(e.getMessage(), e);
            content = new byte[0];
        }
    }
}
