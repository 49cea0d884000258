// Stands in for the information service's InfoNotFoundException.
package is;

public class InfoNotFoundException extends Exception {
    public InfoNotFoundException(String message) {
        super(message);
    }
}
