/*
 * Supplies fixed license texts for evaluation use. The application name is read from AppInfo on
 * every call rather than stored.
 */
package norterex;

final class EvaluationLicense implements LicenseTexts {

    /**
     * The only instance, since the constructor is private; the class keeps no state.
     */
    public static final EvaluationLicense INSTANCE = new EvaluationLicense();

    private EvaluationLicense() {
    }

    @Override
    public String getProductName() {
        return "Free " + AppInfo.getAppName() + " evaluation for commercial use";
    }

    @Override
    public String getTrialText() {
        return "You may try " + AppInfo.getAppName() + " free of charge for 30 days.";
    }

    @Override
    public String getRegisteredText() {
        return "Registered user, commercial use (support)";
    }

    @Override
    public String getPurchasedText() {
        return "You have purchased a " + AppInfo.getAppName() + " license and are eligible to use " + AppInfo.getAppName() + " for both commercial and non-commercial purposes.";
    }

    @Override
    public String getNonCommercialText() {
        return "Non-commercial use only (all features, but no support)";
    }

    @Override
    public String getConfirmationText() {
        return "You confirm that you will use " + AppInfo.getAppName() + " solely for non-commercial purposes.";
    }
}
