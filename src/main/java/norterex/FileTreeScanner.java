/*
 * Reads one directory level into a GitRepo that holds an entry for the directory and one for each
 * child. The main path walks the directory with Files.walkFileTree at depth 1: ScanVisitor records
 * the root in a one-element array and the children in a list, building entries from the walk's
 * attributes. When the walk yields no root entry, including when the path cannot be converted, the
 * directory is listed through java.io instead, and a non-directory then gives a GitRepo with null
 * parts.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class FileTreeScanner
{
	public static final FileTreeScanner INSTANCE = new FileTreeScanner();

	private final FileSystem fileSystem;

	public FileTreeScanner()
	{
		this.fileSystem = FileSystems.getDefault();
	}

	
	public GitRepo scan(File directory, RepoPath location, @Nullable Boolean unicodeNormalizationFlag) throws OperationException
	{
		// One-element array so the visitor can hand the root entry back; it stays null unless the
		// root is visited as a directory.
		FileInfo[] directoryArray = new FileInfo[1];
	
		List<FileInfo> entries = new ArrayList();

		try
		{
			// With a maximum depth of 1, the root goes to preVisitDirectory and every child,
			// directories included, goes to visitFile, so subdirectories appear as entries but are
			// not entered. Without FOLLOW_LINKS, links are reported as links.
			Files.walkFileTree(fileSystem.getPath(directory.getPath()), EnumSet.noneOf(FileVisitOption.class), 1, new ScanVisitor(this, directoryArray, location, unicodeNormalizationFlag, entries));
		}
		catch (IOException e)
		{
			throw new OperationException(e);
		}
		catch (InvalidPathException e)
		{
			// Clearing the slot sends an unconvertible path to the java.io fallback below.
			directoryArray[0] = null;
		}

		
		// This branch is also taken when the root is a regular file or its attributes cannot be
		// read, because the walk then reports it through visitFile or visitFileFailed instead of
		// onDirectory.
		if (directoryArray[0] == null)
		{
			// the directory could not be walked as a Path, so list it through java.io instead
			return scanDirectory(directory, location, unicodeNormalizationFlag);
		}
		else
		{
			return new GitRepo(directoryArray[0], entries);
		}
	}

	private GitRepo scanDirectory(File directory, RepoPath location, @Nullable Boolean unicodeNormalizationFlag)
	{
		if (!directory.isDirectory())
		{
			return new GitRepo(null, null);
		}

		// The fallback root entry carries zero size and modification time and a creation time of
		// -1, since nothing is read from disk for it.
		FileInfo dir = new FileInfoSnapshot(RepoPath.child(location, directory.getName()), directory, FileType.DIR, 0L, 0L, -1L, null);
	
		List<FileInfo> entries = new ArrayList();


		List<File> listFiles;
		// The three-state flag picks the listing: null uses listAll, true uses listNormalized and
		// false uses listCaseFolded.
		if (unicodeNormalizationFlag == null)
		{
			listFiles = FileList.listAll(directory);
		}
		else if (unicodeNormalizationFlag)
		{
			listFiles = FileList.listNormalized(directory);
		}
		else
		{
			listFiles = FileList.listCaseFolded(directory);
		}
		for (File file : listFiles)
		{
			// Each child is read through FileInfoSnapshot.create, so its attributes come from java.io
			// and FileUtils rather than the walk.
			entries.add(FileInfoSnapshot.create(file, RepoPath.child(location, file.getName()), true));
		}

		return new GitRepo(dir, entries);
	}

	
	static FileInfo createEntry(Path path, RepoPath location, BasicFileAttributes attributes) throws IOException
	{

		FileType type;
		long size;

		// The checks run in this order because links are not followed: a symlink reports false for
		// regular file and directory and lands in the third branch.
		if (attributes.isRegularFile())
		{
			type = FileType.FILE;
			size = attributes.size();
		}
		else if (attributes.isDirectory())
		{
			type = FileType.DIR;
			size = 0L;
		}
		else if (attributes.isSymbolicLink())
		{
			type = FileType.SYMLINK;
			size = attributes.size();
		}
		else
		{
			// Anything left must report isOther; such entries are recorded with size 0.
			Assertions.isTrue(attributes.isOther());
			type = FileType.UNKNOWN;
			size = 0L;
		}

		String linkTarget;
		if (attributes.isSymbolicLink())
		{
			// An IOException here propagates out of the walk, and scan() turns it into
			// OperationException.
			linkTarget = Files.readSymbolicLink(path).toString();
		}
		else
		{
			linkTarget = null;
		}
		
		// Unlike FileInfoSnapshot.create, this path keeps the real creation time taken from the
		// attributes.
		return new FileInfoSnapshot(location, path.toFile(), type, size, attributes.lastModifiedTime().toMillis(), attributes.creationTime().toMillis(), linkTarget);
	}

}
