/*
 * Blob source over a working-tree file whose attributes are looked up from the tree index and then
 * cached. getReader returns null when the path is not a regular file, a clean-filter reader when
 * the attributes name a filter, and a plain FileSource otherwise.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileBlobSource implements BlobSource {
    @Nullable
    private AttributeInfo fileInfo;
    @NotNull
    final File file;
    final CleanFilterFactory contentFactory;
    final RepoPath path;
    final AttributesNode treeIndex;

    FileBlobSource(File file, CleanFilterFactory contentFactory, RepoPath path, AttributesNode treeIndex) {
        this.file = file;
        this.contentFactory = contentFactory;
        this.path = path;
        this.treeIndex = treeIndex;
    }

    @Override
    @Nullable
    public ContentReader getReader() {
        if (!this.file.isFile()) {
            return null;
        } else {
            String filterCommand = this.getFileInfo().getFilter();
            // A filter command from the attributes selects filtered content over the raw file.
            return filterCommand != null ? this.contentFactory.filterFor(this.path, this.file, filterCommand) : new FileSource(this.file);
        }
    }

    @Override
    @Nullable
    public TextAttribute getTextAttribute() {
        return this.getFileInfo().getTextAttribute();
    }

    @Override
    public boolean shouldCollapseKeywords() {
        return this.getFileInfo().isCollapseKeywords();
    }

    @Nullable
    private AttributeInfo getFileInfo() {
        if (this.fileInfo == null) {
            this.fileInfo = this.treeIndex.getAttributes(this.path);
        }

        return this.fileInfo;
    }
}
