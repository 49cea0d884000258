// Stands in for the information service's InvalidExpressionException.
package is;

public class InvalidExpressionException extends Exception {
    public InvalidExpressionException(String message) {
        super(message);
    }
}
