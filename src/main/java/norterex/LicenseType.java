package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The use the user declared: commercial (purchased licence or evaluation) or non-commercial.
 */
public enum LicenseType {
	COMMERCIAL, NON_COMMERCIAL;

	/** Only commercial use may be evaluated before buying. */
	public boolean supportsTrial() {
		return this == COMMERCIAL;
	}

	/** A running evaluation covers this version; non-commercial use does not. */
	public static boolean isCovered( LicenseType type, @NotNull LicenseInfo info ) {
		return type != null && type.supportsTrial() && info.isEvaluation();
	}

	@NotNull
	public static String describe( LicenseType type, @NotNull LicenseInfo info ) {
		if( type == NON_COMMERCIAL ) {
			return EvaluationLicense.INSTANCE.getNonCommercialText();
		}
		if( info.isCommercial() ) {
			return EvaluationLicense.INSTANCE.getRegisteredText();
		}
		return info.isEvaluation() ? EvaluationLicense.INSTANCE.getProductName() : "unlicensed";
	}
}
