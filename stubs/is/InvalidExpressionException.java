// Stands in for the information service's InvalidExpressionException (see DESIGN section 4).
package is;

public class InvalidExpressionException extends Exception {
    public InvalidExpressionException(String message) {
        super(message);
    }
}
