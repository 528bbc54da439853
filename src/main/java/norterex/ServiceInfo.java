package norterex;

/**
 * The sign-up address, host and the prompts and hints a hosting service shows at sign-up and login.
 */
public record ServiceInfo(String signupUrl, String host, String domainPrompt, String userPrompt, String passwordPrompt, String loginHint, String signupHint, String passwordHint) {
}
