// Stands in for the information service's ServerIterator: the servers are the folders under <partition>/is.
package is;

import ipc.Partition;
import java.io.File;
import java.util.Arrays;

public class ServerIterator {
    private final String[] names;
    private int next;

    public ServerIterator(Partition p) {
        File[] dirs = new File(p.getDirectory(), "is").listFiles(File::isDirectory);
        names = dirs == null ? new String[0] : Arrays.stream(dirs).map(File::getName).sorted().toArray(String[]::new);
    }

    public int entries() {
        return names.length;
    }

    public String nextServerName() {
        return names[next++];
    }
}
