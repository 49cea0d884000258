// Stands in for the information service's RepositoryNotFoundException.
package is;

public class RepositoryNotFoundException extends Exception {
    public RepositoryNotFoundException(String message) {
        super(message);
    }
}
