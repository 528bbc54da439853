/*
 * Supplies a second-factor code for a user name; DEFAULT supplies none.
 */
package norterex;

public interface OtpProvider {
    OtpProvider DEFAULT = new NullOtpProvider();

    String fetchOtp(String username);
}
