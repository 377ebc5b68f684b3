package eldevan;

/**
 * ExpiredPasswordException thrown on Connector.authenticate() when
 * the account credentials match, but the password for the account has expired.
 * Not all applications have passwords that expire, so this will not
 * be generated for all applications.
 * 
 * @see Connector#authenticate(String,String)
 * @see AuthenticationFailedException
 */

public class ExpiredPasswordException extends AuthenticationFailedException {

    //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    //////////////////////////////////////////////////////////////////////

    public ExpiredPasswordException() {}

    /**
     * The argument is an account name used to build the message, not the message itself.
     */
    public ExpiredPasswordException(String account) {
        super("The password for '" + account + "' has expired.");
    }

    public ExpiredPasswordException(Throwable t) { super(t); }

} // class ExpiredPasswordException
