// Stands in for the information service's InfoList: the files in <partition>/is/<server> whose name matches the regex.
package is;

import ipc.Partition;
import java.io.File;
import java.util.Arrays;

public class InfoList {
    private final String[] names;

    public InfoList(Partition p, String server) {
        this(p, server, ".*");
    }

    public InfoList(Partition p, String server, String regex) {
        File[] files = new File(new File(p.getDirectory(), "is"), server).listFiles(File::isFile);
        names = files == null ? new String[0] : Arrays.stream(files).map(File::getName)
                .filter(n -> n.matches(regex)).sorted().map(n -> server + "." + n).toArray(String[]::new);
    }

    public int getSize() {
        return names.length;
    }

    public AnyInfo getInfo(int i) {
        return new AnyInfo(names[i]);
    }
}
