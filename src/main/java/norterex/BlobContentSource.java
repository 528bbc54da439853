/*
 * Serves blob sizes and content to JGit's rename detector for both sides of a comparison. Ids
 * present in sizes are repository objects: they are sized from the map and opened through the
 * ObjectReader. Any other id is looked up in sources and wrapped in a LazyBlobLoader built with
 * the blob id computer. An id found in neither throws UnknownConflictSideException.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.diff.ContentSource;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;

class BlobContentSource extends ContentSource {
    /**
     * Holds one loader per id, including null for ids absent from sources, so each id is looked up
     * and wrapped only once.
     */
    private Map loadedCache = new HashMap();
    final Map sizes;
    final ObjectReader reader;
    final Map sources;
    final BlobIdComputer blobWriter;
    final RenameTracker owner;

    BlobContentSource(RenameTracker owner, Map sizes, ObjectReader reader, Map sources, BlobIdComputer blobWriter) {
        this.owner = owner;
        this.sizes = sizes;
        this.reader = reader;
        this.sources = sources;
        this.blobWriter = blobWriter;
    }

    public long size(String pathx, ObjectId blobId) {
        Long size = (Long)this.sizes.get(blobId);
        if(size != null) {
            return (long)size.intValue();
        } else {
            LazyBlobLoader loader = this.loadSource(blobId);
            if(loader != null) {
                return loader.getSize();
            } else {
                throw new UnknownConflictSideException();
            }
        }
    }

    public ObjectLoader open(String pathx, ObjectId blobId) throws IOException {
        if(this.sizes.containsKey(blobId)) {
            // The reader must still be open while the detector calls this; RenameTracker closes it
            // only after compute returns.
            return this.reader.open(blobId);
        } else {
            LazyBlobLoader loader = this.loadSource(blobId);
            if(loader != null) {
                return loader;
            } else {
                throw new UnknownConflictSideException();
            }
        }
    }

    private LazyBlobLoader loadSource(ObjectId blobId) {
        LazyBlobLoader loader = (LazyBlobLoader)this.loadedCache.get(blobId);
        if(loader == null) {
            BlobSource source = (BlobSource)this.sources.get(blobId);
            loader = source != null?new LazyBlobLoader(source, this.blobWriter):null;
            this.loadedCache.put(blobId, loader);
        }

        return loader;
    }
}
