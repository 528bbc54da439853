/*
 * Collects one directory level for FileTreeScanner. The root's entry goes into the shared
 * one-element array, and each child's entry, built from the walk's attributes, is appended to the
 * shared list. Child locations use the file name, optionally rewritten by NameNormalizer according
 * to the three-state flag.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class ScanVisitor extends BaseFileVisitor
{
	final FileInfo[] found;

	final RepoPath location;

	final Boolean nameMode;

	final List<FileInfo> entries;

	final FileTreeScanner owner;

	ScanVisitor(FileTreeScanner owner, FileInfo[] found, RepoPath location, Boolean nameMode, List<FileInfo> entries)
	{
		this.owner = owner;

		this.found = found;

		this.location = location;

		this.nameMode = nameMode;

		this.entries = entries;
	}

	@Override
	public FileVisitResult onDirectory(Path path, BasicFileAttributes attributes) throws IOException
	{
		// At depth 1 only the root arrives here; child directories come through onFile.
		this.found[0] = FileTreeScanner.createEntry(path, this.location, attributes);

		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult onFile(Path path, BasicFileAttributes attributes) throws IOException
	{
		String fileName = path.getFileName().toString();
		String normalizedFileName;
		// Null keeps the name as found, true applies normalizeForward and false normalizeBackward,
		// the same three-way split the java.io fallback makes when choosing its listing.
		if (this.nameMode == null)
		{
			normalizedFileName = fileName;
		}
		else
		{
			if (this.nameMode.booleanValue())
			{
				normalizedFileName = NameNormalizer.normalizeForward(fileName);
			}
			else
			{
				normalizedFileName = NameNormalizer.normalizeBackward(fileName);
			}
		}
		FileInfo entry = FileTreeScanner.createEntry(path, RepoPath.child(this.location, normalizedFileName), attributes);

		this.entries.add(entry);

		return FileVisitResult.CONTINUE;
	}
}
