package eldevan;

/**
 * AuthenticationFailedException thrown on Connector.authenticate when
 * the account name and password were not valid.
 * 
 * @see Connector#authenticate(String,String)
 * @see ExpiredPasswordException
 */

public class AuthenticationFailedException extends Exception {

    //////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    //////////////////////////////////////////////////////////////////////

    public AuthenticationFailedException() {}

    /**
     * This is a checked exception, unlike ConnectorException, so callers of authenticate() must
     * catch or declare it.
     */
    public AuthenticationFailedException(String s) { super(s); }

    public AuthenticationFailedException(Throwable t) { super(t); }

} // class AuthenticationFailedException
