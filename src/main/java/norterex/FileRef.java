package norterex;

import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A person with a time, as in a commit's author or committer line or a tag's tagger line.
 */
public final class FileRef {

	@NotNull
	private final String name;
	@NotNull
	private final String email;
	@NotNull
	private final Date date;
	@NotNull
	private final TimeZone timeZone;

	public FileRef(@NotNull String name, @NotNull String email, @NotNull Date date) {
		this(name, email, date, TimeZone.getDefault());
	}

	public FileRef(@NotNull String name, @NotNull String email, @NotNull Date date, @NotNull TimeZone timeZone) {
		this.name = name;
		this.email = email;
		this.date = date;
		this.timeZone = timeZone;
	}

	@Nullable
	public static FileRef fromIdent(@Nullable PersonIdent ident) {
		return ident != null ? new FileRef(ident.getName(), ident.getEmailAddress(), ident.getWhen(), ident.getTimeZone()) : null;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public String getEmail() {
		return email;
	}

	@NotNull
	public Date getDate() {
		return date;
	}

	/** The zone the time was written in. */
	@NotNull
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/** The name, as pull-request records match authors and reviewers by it. */
	@NotNull
	public String getPath() {
		return name;
	}

	/** The time in milliseconds: pull-request records are ordered by it. */
	public long getNumber() {
		return date.getTime();
	}

	@NotNull
	public String getTaggerName() {
		return name;
	}

	@NotNull
	public String getTaggerEmail() {
		return email;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileRef)) {
			return false;
		}
		FileRef other = (FileRef) o;
		return name.equals(other.name) && email.equals(other.email) && date.equals(other.date);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, email, date);
	}

	@Override
	public String toString() {
		return name + " <" + email + ">";
	}
}
