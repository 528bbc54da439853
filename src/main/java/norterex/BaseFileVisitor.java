/*
 * Adapts the raw FileVisitor callbacks, which receive Object, into Path-typed hooks that
 * subclasses override. Every hook defaults to FileVisitResult.CONTINUE, so unless a subclass
 * decides otherwise, a walk keeps going past failures and finished directories.
 */
package norterex;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

class BaseFileVisitor implements FileVisitor
{
	/**
	 * Hook behind preVisitDirectory; by default the walk enters the directory.
	 */
	public FileVisitResult onDirectory(Path path, BasicFileAttributes attributes) throws IOException
	{
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult onFile(Path path, BasicFileAttributes attributes) throws IOException
	{
		return FileVisitResult.CONTINUE;
	}

	/**
	 * By default the IOException for an entry whose attributes could not be read is dropped and
	 * the walk continues.
	 */
	public FileVisitResult onFileFailed(Path path, IOException exc)
	{
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult onDirectoryDone(Path path, IOException exc)
	{
		return FileVisitResult.CONTINUE;
	}
	
	@Override
    public FileVisitResult postVisitDirectory(Object path, IOException exc)
    {
		// The cast relies on the walk passing Path objects; any other argument fails with
		// ClassCastException.
		return onDirectoryDone((Path)path, exc);
	}

	@Override
	public FileVisitResult visitFileFailed(Object path, IOException exc)
	{
		return onFileFailed((Path)path, exc);
	}

	@Override
	public FileVisitResult visitFile(Object file, BasicFileAttributes attributes) throws IOException
	{
		return onFile((Path)file, attributes);
	}
	
	@Override
	public FileVisitResult preVisitDirectory(Object dir, BasicFileAttributes attributes) throws IOException
	{
		return onDirectory((Path)dir, attributes);
	}
}
