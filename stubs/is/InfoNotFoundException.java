// Stands in for the information service's InfoNotFoundException (see DESIGN section 4).
package is;

public class InfoNotFoundException extends Exception {
    public InfoNotFoundException(String message) {
        super(message);
    }
}
