// Stand-in for the IPC library's partition: a folder <ipc.dir>/<name> of IOR files, one per
// published object (<name>.ior), shared by every program through the file system.
package ipc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.omg.CORBA.ORB;

public class Partition {
    private static ORB orb;

    private final File dir;

    public Partition(String name) throws PartitionNotFoundException {
        dir = folder(name);
        if (!dir.isDirectory())
            throw new PartitionNotFoundException("no partition folder " + dir);
    }

    /** The object published under name, or null when nothing is. */
    public org.omg.CORBA.Object lookup(Class type, String name) {
        File f = new File(dir, name + ".ior");
        try {
            return f.isFile() ? orb().string_to_object(Files.readString(f.toPath()).trim()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The folder of partition name: <ipc.dir>/<name>, ipc.dir defaulting to <java.io.tmpdir>/ipc. */
    public static File folder(String name) {
        return new File(System.getProperty("ipc.dir", System.getProperty("java.io.tmpdir") + "/ipc"), name);
    }

    public File getDirectory() {
        return dir;
    }

    /** The JVM's one ORB. */
    public static synchronized ORB orb() {
        if (orb == null) {
            orb = ORB.init(new String[0], null);
        }
        return orb;
    }
}
