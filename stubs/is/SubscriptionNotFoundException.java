// Stands in for the information service's SubscriptionNotFoundException (see DESIGN section 4).
package is;

public class SubscriptionNotFoundException extends Exception {
    public SubscriptionNotFoundException(String message) {
        super(message);
    }
}
