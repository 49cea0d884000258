// Stands in for the information service's RepositoryNotFoundException (see DESIGN section 4).
package is;

public class RepositoryNotFoundException extends Exception {
    public RepositoryNotFoundException(String message) {
        super(message);
    }
}
