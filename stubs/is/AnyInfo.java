// Stands in for the information service's AnyInfo: here only the object's name (server.object).
package is;

public class AnyInfo {
    private final String name;

    AnyInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
