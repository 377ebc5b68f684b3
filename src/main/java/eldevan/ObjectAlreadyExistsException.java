/*
 * Unchecked exception for a name already in use. A lone String argument is taken as that name and
 * placed in a fixed message, not used as the message itself.
 */
package eldevan;

public class ObjectAlreadyExistsException extends RuntimeException {

    public ObjectAlreadyExistsException() {
        super();
    }

    public ObjectAlreadyExistsException(String name) {
        super("An object named '" + name + "' already exists.");
    }

    public ObjectAlreadyExistsException(Throwable cause) {
        super(cause);
    }

    public ObjectAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }
}
