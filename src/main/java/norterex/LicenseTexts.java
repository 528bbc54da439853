package norterex;

/**
 * The texts of the licence choices (see EvaluationLicense).
 */
public interface LicenseTexts {
	String getProductName();

	String getTrialText();

	String getRegisteredText();

	String getPurchasedText();

	String getNonCommercialText();

	String getConfirmationText();
}
