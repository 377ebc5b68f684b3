package eldevan;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AbstractConnector is the base class for connector implementations.
 * 
 * It adds a constructor that takes a ConnectorConfig and a Log.
 * Derived classes should implement the following operations:
 * 
 * <ul>
 * authenticate 
 * create 
 * update 
 * delete 
 * enable 
 * disable 
 * unlock
 * setPassword
 * </ul>
 * 
 * Those that are not explicitly implemented will trigger an UnsupportedOperationException.
 * 
 * Most connectors will also need to implement:
 *
 * getSupportedFeatures(String objectType)
 * 
 * @see ConnectorConfig
 * @see ConnectorException
 * 
 */
abstract public class AbstractConnector implements Connector {

	//////////////////////////////////////////////////////////////////////
	//
	// Instance Variables
	//
	//////////////////////////////////////////////////////////////////////

	/**
	 * This is the most recent config passed to {@link #configure(ConnectorConfig, Log) configure}.
	 */
	protected ConnectorConfig config;

	/**
	 * This is the most recent Log passed to {@link #configure(ConnectorConfig, Log) configure}
	 * or {@link #setLog(Log) setLog}.
	 */
	protected Log log;

	/**
	 * This is the currently "active" object type set by setObjectType().
	 * 
	 * @see #setObjectType(String)
	 * @see #getObjectType()
	 */
	protected String objectType = OBJECT_TYPE_ACCOUNT;

	/**
	 * The schema for the current object type set by setObjectType(String) or null.
	 */
	protected Schema schema;



	//////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	//////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a new, unconfigured instance.
	 * <p>
	 * No configuration will be set for the new object. It's expected that {@link #configure(ConnectorConfig, Log) configure}
	 * will be used later.
	 */
	public AbstractConnector() {
	}

	/**
	 * Constructs a new instance from the passed config.
	 *
	 * @param   aConfig  This is a required argument.
	 *
	 * @param   aLog  This is a required argument.
	 *
	 * @see #configure(ConnectorConfig, Log)
	 *
	 * @see #getConfig()
	 *
	 * @see #getLog()
	 *
	 * @see ConnectorConfig
	 */
	public AbstractConnector(
		final ConnectorConfig aConfig,
		final Log aLog) {

		super();
		// Validation happens in configure(), so a null config or log makes this constructor throw
		// IllegalArgumentException.
		configure(aConfig, aLog);
	} //	AbstractConnector()



	//////////////////////////////////////////////////////////////////////
	//
	// Connector
	//
	//////////////////////////////////////////////////////////////////////

	/**
	 * Sets the config and log for the instance.
	 * <p>
	 * This is intended to be called 1 time when the connector is first used.
	 *
	 * @param   aConfig  Setting this to null is not allowed.
	 *                   If it is, then an IllegalArgumentException will be thrown.
	 *
	 * @param   aLog The Log to use.  Setting this to null is not allowed.
	 *               If it is, then an IllegalArgumentException will be thrown.
	 *
	 * @see #getConfig()
	 *
	 * @see #getLog()
	 *
	 * @see ConnectorConfig
	 *
	 * @see #setObjectType(String)
	 *
	 * @see #getObjectType()
	 *
	 */
	public void configure(
		final ConnectorConfig aConfig,
		final Log aLog)
		throws IllegalArgumentException {

		// Both arguments are checked before either field is assigned, so a rejected call leaves
		// the previous config and log in place.
		if (aConfig == null)
			throw new IllegalArgumentException("ConnectorConfig is required");

		if (aLog == null) {
			throw new IllegalArgumentException("Log is required");
		}

		config = aConfig;
		log = aLog;
	} // configure(ConnectorConfig, Log)

	public ConnectorConfig getConfig() {
			return config;
	}

	/**
	 * @return  the log aLogger
	 */
	public Log getLog() {
		// log stays null until configure() or setLog() runs, so this fails with
		// IllegalStateException instead of returning null.
		if( null == this.log ) {
			throw new IllegalStateException( "The Log must be set before using a connector." );
		}
		return this.log;
	}

	/**
	 * @param   aLog  the log to set
	 */
	public void setLog( Log aLog ) {
		// Unlike configure(), null is accepted here, and the next getLog() call then throws
		// IllegalStateException.
		this.log = aLog;
	}

	public void setObjectType( final String aType ) {

		if ( aType == null ) objectType = OBJECT_TYPE_ACCOUNT;
		else objectType=aType;
		// config must already be set. The lookup uses the resolved type, so a null argument finds
		// the "account" schema. schema becomes null when no schema has this type.
		schema = config.getSchema(objectType);

	} // setObjectType(String)

	public String getObjectType() { return objectType; }
	
	public Schema getSchema() { return schema; }

	public void close() {
	}

	public void testConnection() throws ConnectorException {
		throwUnsupported("testConnection");

	}

	/**
	 * By default only "account" is listed. A new list is built on each call, so callers may change
	 * it without affecting later calls.
	 */
	public List<String> getSupportedObjectTypes() {
		List<String> types = new ArrayList<String>();
		types.add(OBJECT_TYPE_ACCOUNT);
		return types;
	}

	/**
	 * The objectType argument is ignored here, so every type gets the same fresh list of GET and
	 * ITERATE.
	 */
	public List<Feature> getSupportedFeatures(String objectType) {
		List<Feature> features = new ArrayList<Feature>();
		features.add(Feature.GET);
		features.add(Feature.ITERATE);
		return features;
	}

	public Map<String,Object> authenticate(String name, String password) 
	throws ConnectorException, AuthenticationFailedException, ExpiredPasswordException, ObjectNotFoundException, UnsupportedOperationException {

		throwUnsupported("authenticate");
		// Not reached, because throwUnsupported() always throws. The return only satisfies the
		// compiler, and the same holds for the other default operations below.
		return null;
	}

	public Schema discoverSchema() throws ConnectorException, UnsupportedOperationException {

		throwUnsupported("discoverSchema");
		return null;
	}

	private void throwUnsupported(String operation) { 
		// getClass() names the concrete subclass, so the message shows which connector lacked the
		// operation.
		throw new UnsupportedOperationException(operation + " not supported by " + getClass());
	}


	//////////////////////////////////////////////////////////////////////
	//
	// General Utilities
	//
	//////////////////////////////////////////////////////////////////////

	/**
	 * Returns the schema attribute name of the native identifier attribute.
	 * It is determined from the schema of the current object type.
	 * @throws IllegalArgumentException if there is no schema or it does not define the attribute
	 */
	protected String getIdentityAttribute() {
		// A missing schema and a schema without an identity attribute both end in the same
		// exception naming the object type.
		String name = null;
		if (schema != null)
			name = schema.getIdentityAttribute();
		if (name == null)
			throw new IllegalArgumentException("Identity attribute not found for object type: " + objectType); 

			return name;
	}

	/**
	 * Convenience method to locate the value of the native identifier from the given map.
	 * @throws IllegalArgumentException if the attribute is not in the map
	 */
	protected String getNativeIdentifier(Map<String,Object> obj) throws IllegalArgumentException {

		// The value must be a String; any other type fails the cast. getIdentityAttribute() is
		// called again only to build the error message.
		String nativeIdentifier = (String)obj.get(getIdentityAttribute());		
		if (null == nativeIdentifier)
			throw new IllegalArgumentException("Native identifier (" + getIdentityAttribute() + ") not found in " + obj);

			return nativeIdentifier;
	} // getNativeIdentifier

	/**
	 * This is a convenience wrapper around doing a getTypedAttribute
	 * on the ConnectorConfig.
	 * 
	 * @see ConnectorConfig#getString(String)
	 */
	protected String getString(String nameDotType) {
		return getString(nameDotType, false);
	} // getString(String)

	/**
	 * Returns an attribute from the config as a String. Throws an exception if the attribute is null.
	 */
	protected String getRequiredString(String nameDotType) throws ConnectorException {
		return getString(nameDotType, true);
	}	

	private String getString(String nameDotType, boolean required) {

		String value = null;
		// With no config the value is null, so a required lookup then throws ConnectorException.
		// An empty string counts as present.
		if (null != config)
			value = config.getString(nameDotType);
		if ( required && ( null == value ) )
			throw new ConnectorException("Config attribute '"+nameDotType+"' is required.");

		return value;
	}

	/**
	 * Returns a config attribute parsed as an int, or the default value if it is not set.
	 * @throws ConnectorException if the value is not a valid integer
	 */
	protected int getInt( String key, int defaultvalue)
		throws ConnectorException {

		int value = defaultvalue;
		if (null != config) {
			// A missing key or missing config gives the default. "42" parses to 42, while "42 " or
			// "4.2" throw ConnectorException wrapping the NumberFormatException.
			String string = config.getString(key);
			if (null != string) {
				try {
					value = Integer.parseInt(string);
				} catch (NumberFormatException e) {
					throw new ConnectorException(e);
				}
			}
		}
		return value;
	}

	/**
	 * This is a convenience wrapper around getBoolean() on the
	 * ConnectorConfig. Returns false if there is no config.
	 * 
	 * @see ConnectorConfig#getBoolean(String)
	 */
	protected boolean getBoolean(String nameDotType) {

		return null != config ? config.getBoolean(nameDotType) : false;
	}

	/**
	 * Converts a non-list attribute into a list.
	 * If the attribute is null, this will return an empty list.
	 * If it is a list, it will be returned as is; otherwise, the object
	 * will be added as the only element in the list and the list will
	 * be returned.
	 */
	protected static List<Object> getAsList(Object object) {
		List<Object> values = null;
		// A List argument is returned itself, not copied, so changes to the result change the
		// caller's list. Its element types are not checked.
		if (object instanceof List)
			values = (List<Object>)object;
		else {
			values = new ArrayList<Object>();
			if (null != object)
				values.add(object);
		}
		return values;
	}

	protected Map<String,Object> itemsToMap(List<Item> items) {
		Map<String,Object> map = new HashMap<String,Object>();
		if (items != null) {
			// Items with a null name are dropped. For duplicate names the later item's value wins.
			for (Item item : items) {
				String name = item.getName();
				if (name != null)
					map.put(name, item.getValue());
			}
		}
		return map;
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Provisioning
	//
	//////////////////////////////////////////////////////////////////////

	/**
	 * Default provisioning routine only supports creates, deletes, updates of
	 * account schema items and some system items.
	 */
	public void provision(Plan p) throws ConnectorException, ObjectAlreadyExistsException, ObjectNotFoundException, UnsupportedOperationException {

		// A null plan does nothing and sets no results.
		if (p != null) {
			// The log field is read directly, so log must be set before provisioning.
			if (log.isInfoEnabled()) {
				log.info("Provisioning Plan:");
				log.info(p.toJson());
			}

			List<Request> requests = p.getRequests();
			if (requests != null) {
				for (Request req : requests) {
					String id = req.getId();
					Request.Operation op = req.getEffectiveOperation();

					// Only creates may proceed without an id. Any other such request is skipped
					// with a warning and is left without a Result.
					if (null == id && (!Request.Operation.Create.equals(op))) {

						// Nothing we can do here!
						getLog().warn("ID was null for request - skipping: " + req.toJson());
						continue;
					}

					// A delete ends here, so any schema or system items on the request are not
					// applied.
					if (op == Request.Operation.Delete) {
						// A delete.
						Result r2 = null;
						// Every Throwable, including UnsupportedOperationException, becomes a
						// failed Result, so one bad request does not stop the rest of the plan.
						try {
							r2 = delete(id, req.getArguments());
							if (r2 == null)
								r2 = new Result();
						} catch (Throwable t) {

							r2 = new Result();
							r2.fail(t);
						}
						req.setResult(r2);
						continue;
					}

					// Classify the attributes into "account" items and "system" items.
					Result r = null;
					List<Item> items = req.getSchemaItems();
					List<Item> systemItems = req.getSystemItems();

					// On creates, move the password into the regular items.
					if (op == Request.Operation.Create) {
						// The password is moved into the create items, so create() receives it and
						// doSystemItems() does not set it a second time.
						Item pw = Item.remove(systemItems, ATT_PASSWORD);
						if (pw != null) {
							if (items == null)
								items = new ArrayList<Item>();
							items.add(pw);
						}
					}

					// Creates go to create(); everything else with schema items goes to update().
					try {
						// A non-create request whose schema items are null leaves r null, so only
						// its system items are applied.
						if (op == Request.Operation.Create) {
							r = create(id, items);
							if (r == null)
								r = new Result();

						} else if (items != null) { 
							r = update(id, items);
						}
					} catch (Throwable t) {

						r = new Result();
						r.fail(t);
					}

					// Do the system items we couldn't do in the create.
					if (r == null || r.isSubmitted()) {

						// System items run only when there was no schema result or it reports
						// isSubmitted(). Otherwise enable, disable, unlock and password changes
						// are skipped for this request.
						Result r2 = doSystemItems(req, systemItems, id);
						if (r == null) 
							r = r2;
						else if (r2 != null) 
							r.add(r2.getMessages());
					}

					// This guarantees that every request not skipped for a missing id ends with a
					// non-null Result.
					if (r == null)
						r = new Result();
					req.setResult(r);
				}
			}
		}
	}

	/**
	 * Only the disabled, locked and password names are acted on; other names are ignored. Returns
	 * null for a null or empty list, or when no item produced a result.
	 */
	private Result doSystemItems(Request req, List<Item> items, String nativeId) {
		Result r2, r = null;
		if (items != null) {
			for (Item item : items) {
				r2 = null;
				String name = item.getName();
				try {

					if (ATT_DISABLED.equals(name)) {

						// The value goes through Item.toBoolean(), so the string "TRUE" disables,
						// while null or any other value enables.
						if (item.getBoolean())
							r2 = disable(nativeId, item.getArguments());
						else
							r2 = enable(nativeId, item.getArguments());

					} else if (ATT_LOCKED.equals(name)) {

						// A false value unlocks. A true value gives a failed Result without
						// calling the connector.
						if (!item.getBoolean())
							r2 = unlock(nativeId, item.getArguments());
						else {
							// Locking is not supported, only unlocking.
							r2 = new Result();
							r2.fail("Lock not supported");
						}

					} else if (ATT_PASSWORD.equals(name)) {

						// The current password and expiration come from the item's arguments, not
						// from its value.
						r2 = setPassword(nativeId, item.getString(), item.getCurrent(), item.getExpiration(), item.getArguments());
					}
				} catch (Throwable t) {
					// Failures are caught per item, so the remaining system items still run.
					r2 = new Result();
					r2.fail(t);
				}

				// The first non-null result becomes the accumulator, and later results only
				// contribute their messages.
				if (r == null)
					r = r2;
				else  if (r2 != null)
					r.add(r2.getMessages());
			}
		}
		return r;
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Provisioning Operations
	//
	//////////////////////////////////////////////////////////////////////

	public Result create(String id, List<Item> items) throws ConnectorException, ObjectAlreadyExistsException, UnsupportedOperationException {
		throwUnsupported("create");
		return null;
	}

	public Result update(String id, List<Item> items) throws ConnectorException, ObjectNotFoundException, IllegalArgumentException, UnsupportedOperationException {
		throwUnsupported("update");
		return null;
	}

	public Result delete(String id, Map<String,Object> options) throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException {
		throwUnsupported("delete");
		return null;
	}
	
	public Result enable(String id, Map<String,Object> options) throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException {
		throwUnsupported("enable");
		return null;
	}

	public Result disable(String id, Map<String,Object> options) throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException {
		throwUnsupported("disable");
		return null;
	}

	public Result unlock(String id, Map<String,Object> options) throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException {
		throwUnsupported("unlock");
		return null;
	}

	public Result setPassword(String id, String password, String current, Date expire, Map<String,Object> options) 
	throws ConnectorException, ObjectNotFoundException, UnsupportedOperationException {

		throwUnsupported("setPassword");
		return null;
	}

	public Result checkStatus(String id) throws ConnectorException, UnsupportedOperationException { 
		throwUnsupported("checkStatus");
		return null;
	}
}
