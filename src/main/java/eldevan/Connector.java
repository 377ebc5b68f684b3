package eldevan;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Connector is the main interface for identity source integration.
 *
 * It must be implemented by all connectors, although you may want to extend
 * AbstractConnector for the most commonly needed functionality.
 *
 * The Connector defines the following primary capabilities:
 *
 * 1) Introspect (discover the Schema and the supported Feature set)
 * 2) Remote Provision (read, create, update, delete)
 * 3) Authenticate - Enable authentication to the identity store.
 * 4) Search and Enumerate - Provides a function that will iterate over all objects of a specific type.
 *
 * Connection configuration is held in the ConnectorConfig object.
 *
 */
public interface Connector {

    //////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Represents the ability of a Connector to perform a specific operation.  Each connector must advertise its functionality
     * by returning a list of its supported Feature set.
     *
     * @see #getSupportedFeatures(String)
     */
    public enum Feature {
        /**
         * Each connector advertises its operations as a list of these constants. AbstractConnector
         * advertises GET and ITERATE by default.
         */
        GET,
        ITERATE,
        CREATE,
        UPDATE,
        DELETE,
        ENABLE,
        UNLOCK,
        SET_PASSWORD,
        /**
         * AuthenticationFailedException and ExpiredPasswordException are thrown from the operation
         * this feature names. Because the second extends the first, callers should catch
         * ExpiredPasswordException first.
         */
        AUTHENTICATE,
        DISCOVER_SCHEMA,
        PERMISSIONS,
    }

    /**
     * Valid object types.  Valid types include "account", "group" or custom defined types..
     *
     * @see #getSupportedObjectTypes()
     */

    public final static String OBJECT_TYPE_ACCOUNT = "account";
    /**
     * AbstractConnector lists only the account type. A connector that handles groups must override
     * getSupportedObjectTypes() to include this value.
     */
    public final static String OBJECT_TYPE_GROUP = "group";

    /**
     * Special attributes for passwords, enable/disable state, lock/unlock state and permissions.
     */
    public final static String ATT_PASSWORD="*password*";
    /**
     * AbstractConnector.provision() compares item names against these constants exactly. Items
     * named ATT_DISABLED go to enable() or disable(), and items named ATT_PASSWORD go to
     * setPassword().
     */
    public final static String ATT_DISABLED="*disabled*";
    /**
     * In provision(), a false value for this item unlocks the account. A true value produces a
     * failed Result, because locking is not offered.
     */
    public final static String ATT_LOCKED="*locked*";
    /**
     * AbstractConnector.provision() does not route this name to any operation, so the default
     * provisioning ignores it as a system item.
     */
    public final static String ATT_PERMISSIONS="*permissions*";


    /**
     * Argument names for the password expiration date and the current password
     * of an Item.
     *
     * @see Item#getExpiration()
     * @see Item#getCurrent()
     */
    static final String ARG_EXPIRATION="expiration";
    /**
     * Item.getCurrent() turns the value under this key into a string. Item.getExpiration() returns
     * the value under its key only when it is a java.util.Date.
     */
    static final String ARG_CURRENT="current";

    //////////////////////////////////////////////////////////////////////
    //
    // Initialization and Schema Related Methods
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Must return a list of object types supported by the application.
     */
    public List<String> getSupportedObjectTypes();

    /**
     * Must return a list of Feature objects supported for the given object type.
     *
     * @see Feature
     *
     * @param  type The object type.
     *              It must be one of the Strings returned by {@link #getSupportedObjectTypes()}.
     *
     * @throws  IllegalArgumentException if the object type is not valid.
     */
    public List<Feature> getSupportedFeatures(String type);

    /**
     * Initializes an instance of the connector with the configuration information
     * contained in a ConnectorConfig.
     *
     * @param   config  ConnectorConfig object that contains the config data.
     *
     * @param   aLog  The Log to use.
     *
     * @see     ConnectorConfig
     *
     * @see     Connector#setObjectType(String)
     *
     */
    public void configure(
                          ConnectorConfig config,
                          Log aLog)
        throws IllegalArgumentException;

    /**
     * This returns null when configure() has not yet been called on the connector.
     */
    public ConnectorConfig getConfig();

    /**
     * Sets the active object type.
     *
     * @see #getObjectType()
     *
     * @param   type The object type.
     *               If {@code  null}, then {@link #OBJECT_TYPE_ACCOUNT} will be used.
     *
     * @throws  IllegalArgumentException if the object type is not valid.
     */
    public void setObjectType(String type)
        throws IllegalArgumentException;

    /**
     * Return the active object type.
     *
     * @see #setObjectType(String)
     *
     */
    public String getObjectType();

    /**
     * @return  The log aLogger
     */
    public Log getLog();

    /**
     * Release any resources held by the connector.
     */
    public void close();


    /**
     * Verify the connectivity, access to and availability of the application.
     *
     * @throws ConnectorException to indicate that the target application is not available.
     */
    public void testConnection()
        throws ConnectorException;

    /**
     * Returns a Schema object for the connected data source
     *
     * @throws ConnectorException To indicate that the target application is not available.
     * @throws UnsupportedOperationException If this method is not supported.
     */
    public Schema discoverSchema()
        throws ConnectorException, UnsupportedOperationException;

    //////////////////////////////////////////////////////////////////////
    //
    // Synchronous Operation
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Finds a specific object in the target application and returns
     * its attributes for the active object type.
     * <p>
     * If the object cannot be found this should throw ObjectNotFoundException.
     * 
     * @throws ObjectNotFoundException
     * @throws ConnectorException To indicate that the target application is not available.
     * @throws UnsupportedOperationException If this method is not supported.
     */
    public Map<String,Object> read(String nativeID)
        throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException;


    /**
     * Creates an iterator over some objects matching the given filter.
     *
     * @throws ConnectorException To indicate that the target application is not available.
     * @throws UnsupportedOperationException If this method is not supported.
     */
    public Iterator<Map<String,Object>> iterate(Filter filter) 
        throws ConnectorException, UnsupportedOperationException;


    /**
     * Authenticates the named account with the password through the underlying
     * target application.
     * <p>
     * Returns a Map containing the attributes of the
     * authenticated object on successful authentication or an
     * exception on failure.
     * 
     * @throws AuthenticationFailedException If the password did not match the account or accout is locked.
     * @throws ExpiredPasswordException  If the password is expired and thus not valid for authentication.
     * @throws ObjectNotFoundException If the account cannot be found.
     * @throws ConnectorException To indicate that the target application is not available.
     * @throws UnsupportedOperationException If this method is not supported.
     */
    public Map<String,Object> authenticate(String nativeID, String password) 
        throws ConnectorException, AuthenticationFailedException, ExpiredPasswordException, ObjectNotFoundException, UnsupportedOperationException;


    //////////////////////////////////////////////////////////////////////
    //
    // Provisioning
    //
    //////////////////////////////////////////////////////////////////////

    /**
     * Performs provisioning operations to the target system, such as creating accounts, changing attributes/entitlements, 
     * etc.
     * <P>
     * A plan object represents a set of provisioning requests.
     * A single request may modify attributes and/or entitlements, including the password.
     * <p>
     * On return, each request contained in the plan should have an associated
     * Result with its operation.
     * <p>
     * @throws ConnectorException To indicate that the target application is not available.
     * @throws UnsupportedOperationException If this method is not supported.
     *
     * @see Plan
     * @see Request
     * 
     */
    public void provision(Plan plan) throws ConnectorException, UnsupportedOperationException;
       
    /**
     * Check the status of a given system operation.
     * @throws ConnectorException To indicate that the target application is not available.
     * @throws UnsupportedOperationException If this method is not supported.
     */
	public Result checkStatus(String token) throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException; 

} // interface Connector
