package norterex;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public interface LicenseInfo extends LicenseSource {
	/** A purchased licence without end date. */
	boolean isUnlimited();

	/** A purchased (signed) licence. */
	boolean isCommercial();

	/** An evaluation that has not ended yet. */
	boolean isEvaluation();

	/** End of the purchased licence or of the evaluation; null if none. */
	@Nullable
	Date getValidUntil();
}
