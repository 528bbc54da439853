package norterex;

/** An extension's handling of file contents (blobs): its branch filtering and actions in the Log window. */
public interface BlobHandler extends BranchFilter {
}
