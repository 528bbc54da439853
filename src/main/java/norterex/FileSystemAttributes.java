/*
 * Builds one attribute node per working-tree directory, reading its .gitattributes on top of the
 * parent node's attributes.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Attribute nodes whose .gitattributes files are read from the working tree.
 */
class FileSystemAttributes extends AttributesNode {
	private final File workDir;

	FileSystemAttributes(RepoPath p, ScopedAttributes a, File workDir, AttributesFile infoAttributes, AttributesNode par, AccessMarker marker) {
		super(p, a, infoAttributes, par, marker);
		this.workDir = workDir;
	}

	@Override
	protected DirectoryNode createChild(@NotNull RepoPath directory, @NotNull DirectoryNode parent) throws IOException {
		ScopedAttributes a = loadGitAttributes(((AttributesNode) parent).attributes, new File(workDir, directory.toOsPath()), directory);
		// No node is made when loading gives no attributes; children get a null marker but share
		// the work dir and info attributes.
		return a != null ? new FileSystemAttributes(directory, a, workDir, infoAttributes, (AttributesNode) parent, null) : null;
	}
}
