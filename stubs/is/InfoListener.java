// Stands in for the information service's listener: told the name (server.object) of each change.
package is;

public interface InfoListener {
    void infoCreated(String name);

    void infoUpdated(String name);

    void infoDeleted(String name);
}
