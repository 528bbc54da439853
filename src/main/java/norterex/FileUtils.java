/*
 * Static helpers that classify files, read and change the owner-execute permission, and read
 * symlink targets, using java.nio and reading attributes without following links. Failures become
 * OperationException, which detectType, isExecutable and readLink throw undeclared through
 * SneakyThrows. On platforms outside the listed POSIX set, the permission helpers return false
 * without touching the disk.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import lombok.SneakyThrows;

public class FileUtils
{
	
	private static final Logger2 log = LoggerFactory.getLogger("norterex.fileutil");
	
	
	/**
	 * Computed once when the class loads, from the platform checks.
	 */
	public static final boolean IS_POSIX = Platform.isLinux() || Platform.isMac() || Platform.isSolaris() || Platform.isBsd();

	public static boolean exists(File file)
	{
		// File.exists follows links, so a dangling symlink reports false; the non-following type
		// check still counts it as existing.
		return file.exists() || detectType(file) == FileType.SYMLINK;
	}

	
	@SneakyThrows
	public static FileType detectType(File file)
	{
		if (log.isDebugEnabled())
		{
			log.debug("Detecting file type for " + file);
		}
		if (file == null)
		{
			return FileType.UNKNOWN;
		}

		try
		{
			BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class, new LinkOption[] { LinkOption.NOFOLLOW_LINKS });

			// Checked first: because links are not followed, a link to a directory is reported as
			// SYMLINK, not DIR.
			if (attributes.isSymbolicLink())
			{
				return FileType.SYMLINK;
			}

			if (attributes.isDirectory())
			{
				return FileType.DIR;
			}

			if (attributes.isRegularFile())
			{
				return FileType.FILE;
			}

			Assertions.isTrue(attributes.isOther());

			return FileType.UNKNOWN;
		}
		catch (InvalidPathException e)
		{
			log.warn(e.getMessage(), e);
			// The java.io fallback follows links and cannot tell a symlink or special file from a
			// regular file, so anything that exists and is not a directory comes back as FILE.
			if (file.isDirectory())
				return FileType.DIR;
			if (file.exists())
			{
				return FileType.FILE;
			}
			return FileType.UNKNOWN;
		}
		catch (NoSuchFileException e)
		{
			// A missing path yields NONE rather than an error.
			return FileType.NONE;
		}
		catch (IOException e)
		{
			throw new OperationException(e);
		}

	}

	
	
	@SneakyThrows
	public static boolean isExecutable(File file)
	{
		if (!IS_POSIX)
			return false;

		// exists() follows links, so a dangling link counts as not executable; for a live link,
		// the permissions read below are those of the link itself.
		if (!file.exists())
		{
			return false;
		}

		try
		{
			PosixFileAttributes attributes = Files.readAttributes(file.toPath(), PosixFileAttributes.class, new LinkOption[] { LinkOption.NOFOLLOW_LINKS });

			Set<PosixFilePermission> permissions = attributes.permissions();

			// Only the owner bit counts: a file whose group or others have execute, but not the
			// owner, gives false.
			return permissions.contains(PosixFilePermission.OWNER_EXECUTE);
		}
		catch (UnsupportedOperationException | IOException | InvalidPathException e)
		{
			throw new OperationException(e);
		}
	}

	
	
	public static boolean setExecutable(File file, boolean executable) throws OperationException
	{
		if (!IS_POSIX)
		{
			return false;
		}

		try
		{
			// Only the owner bit changes, e.g. enabling on rw-r--r-- yields rwxr--r--.
			PosixFileAttributeView view = Files.getFileAttributeView(file.toPath(), PosixFileAttributeView.class, new LinkOption[] { LinkOption.NOFOLLOW_LINKS });

			PosixFileAttributes attrs = view.readAttributes();

			Set<PosixFilePermission> ps = attrs.permissions();

			if (executable)
			{
				ps.add(PosixFilePermission.OWNER_EXECUTE);
			}
			else
			{
				ps.remove(PosixFilePermission.OWNER_EXECUTE);
			}

			view.setPermissions(ps);

			return true;
		}
		catch (IOException e)
		{
			// An ordinary I/O failure is reported as false instead of thrown; only security,
			// unsupported-view and path errors become OperationException.
			return false;
		}
		catch (SecurityException | UnsupportedOperationException | InvalidPathException e)
		{
			throw new OperationException(e);
		}
	}

	@SneakyThrows
	public static String readLink(File file)
	{
		try
		{
			// Errors surface as OperationException without being declared.
			return Files.readSymbolicLink(file.toPath()).toString();
		}
		catch (IOException | InvalidPathException e)
		{
			throw new OperationException(e);
		}
	}
}
