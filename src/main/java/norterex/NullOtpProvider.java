/*
 * Provides no one-time code: it returns null for any non-null argument and rejects null with
 * IllegalArgumentException.
 */
package norterex;

final class NullOtpProvider implements OtpProvider {
    @Override
    public String fetchOtp(String repoPath) {
        if (repoPath != null) {
            return null;
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
    }
}
