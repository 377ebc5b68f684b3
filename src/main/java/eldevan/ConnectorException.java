package eldevan;

/**
 * ConnectorException thrown by connector operations, for example
 * when unable to connect to the target application.
 * 
 */

public class ConnectorException extends RuntimeException {

  //////////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  //////////////////////////////////////////////////////////////////////
  
  public ConnectorException() {}
  
  /**
   * This is unchecked, so connector methods may throw it without declaring it.
   */
  public ConnectorException(String s) { super(s); }
  
  public ConnectorException(Throwable t) { super(t); }

  public ConnectorException(String message, Throwable cause) {
      super(message, cause);
  }
}  // class ConnectorException
