// Stands in for the information service's SubscriptionNotFoundException.
package is;

public class SubscriptionNotFoundException extends Exception {
    public SubscriptionNotFoundException(String message) {
        super(message);
    }
}
