package eldevan;

/**
 * Unchecked exception for a missing name. Its single-String constructor treats the argument as the
 * name and builds the message around it.
 */
public class ObjectNotFoundException extends RuntimeException {

    public ObjectNotFoundException() {
        super();
    }

    public ObjectNotFoundException(String name) {
        super("An object named '" + name + "' was not found.");
    }

    public ObjectNotFoundException(Throwable cause) {
        super(cause);
    }

    public ObjectNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
