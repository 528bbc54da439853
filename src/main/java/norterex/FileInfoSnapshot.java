/*
 * Records one file's location, type, size, timestamps and link target, and caches the executable
 * bit. Instances come either from create, which reads the file on the spot through FileUtils and
 * java.io, or straight from the constructor with values already gathered, as the directory scanner
 * does. isAvailable reports true for every instance.
 */
package norterex;

import java.io.File;

public class FileInfoSnapshot implements FileInfo
{
	private final RepoPath location;
	private final FileType type;
	private final long lastModified;
	private final long creationTime;
	private final String linkTarget;
	private final long size;
	private final File file;

	/**
	 * Null means the bit has not been read yet: create fills it eagerly, while instances built
	 * through the constructor read it on the first isExecutable call.
	 */
	private Boolean executable;

	
	private static final Logger2 log =  LoggerFactory.getLogger("norterex.status");
	

	
	public static FileInfoSnapshot create(File file, RepoPath location, ScanContext context)
	{
		return create(file, location, FileUtils.exists(file));
	}

	
	/**
	 * Reads type, executable bit and modification time eagerly. OperationException from FileUtils can
	 * escape here undeclared.
	 */
	public static FileInfoSnapshot create(File f, RepoPath location, boolean shouldResolveSymlink)
	{
		FileType ft = FileUtils.detectType(f);
		boolean isExecutable = FileUtils.isExecutable(f);
		// File.lastModified returns 0 for a missing or unreadable file instead of throwing.
		long lastModified = f.lastModified();
		// the creation time is not known here
		long creationTime = -1L;
		
		String linkTarget = null;
		long size;
		if (ft == FileType.SYMLINK)
		{
			linkTarget = FileUtils.readLink(f);
			// For a symlink the size is the length of the target string, e.g. target "lib/a.jar"
			// gives 9, not the size of the file it points to.
			size = linkTarget.length();
		}
		else
		{	
			// File.length follows links and returns 0 for a missing file.
			size = f.length();
		}
		FileInfoSnapshot entry = new FileInfoSnapshot(location, f, ft, size, lastModified, creationTime, linkTarget);
		entry.executable = isExecutable;
		
		return entry;
	}

	public FileInfoSnapshot(RepoPath location, File file, FileType ft, long size, long lastModified, long creationTime, String linkTarget)
	{
		this.location = location;
		this.type = ft;
		this.size = size;
		this.lastModified = lastModified;
		this.creationTime = creationTime;
		this.linkTarget = linkTarget;
		this.file = file;
	}

	@Override
	public RepoPath getLocation()
	{
		return location;
	}
	
	@Override
	public boolean isExecutable()
	{
		if (executable == null)
		{
			try
			{
				// FileUtils throws OperationException without declaring it
				if (false)
				{
					throw (OperationException) null;
				}
				executable = FileUtils.isExecutable(file);
			}
			catch (OperationException e)
			{
				log.error(e.getMessage());
				// A failed read is logged and cached as false, so later calls do not retry it.
				executable = false;
			}
		}
		
		return executable.booleanValue();
	}

	@Override
	public String getLinkTarget()
	{
		return linkTarget;
	}


	@Override
	public FileType getType()
	{
		return type;
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}

	@Override
	public File  getFile()
	{
		return file;
	}

	@Override
	public long  getLastModified()
	{
		return lastModified;
	}

	@Override
	public long getCreationTime()
	{
		return creationTime;
	}

	@Override
	public long getSize()
	{
		return size;
	}

}
