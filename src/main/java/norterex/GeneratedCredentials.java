/*
 * Credentials produced automatically, whose acceptance can be reported back after use.
 */
package norterex;

public interface GeneratedCredentials
{
    String getUserName();

    String getPassword();

    void setAccepted( boolean accepted ) throws OperationException;
}
