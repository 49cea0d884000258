/*
 * Tests ISInterface against a partition built from plain files: each folder under SCT/is is a
 * server and each file an object named server.file. The tests list servers and objects, subscribe
 * a listener and wait for its create, update and delete events, check the messages returned for
 * failures, and point ipc.dir at a missing directory to check the empty answers.
 */
package GuiComponents.System;

import static org.junit.Assert.*;

import is.InfoListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.BeforeClass;
import org.junit.Test;

public class ISInterfaceTest {
    static File tmp;
    /**
     * The listener appends events while the test thread polls them, so the list is a concurrent
     * one.
     */
    static final List<String> heard = new CopyOnWriteArrayList<>();
    static final InfoListener listener = new InfoListener() {
        public void infoCreated(String name) { heard.add("created " + name); }
        public void infoUpdated(String name) { heard.add("updated " + name); }
        public void infoDeleted(String name) { heard.add("deleted " + name); }
    };
    final ISInterface is = ISInterface.getInstance();

    @BeforeClass
    public static void partition() throws Exception {
        tmp = Files.createTempDirectory("ipc").toFile();
        System.setProperty("ipc.dir", tmp.getPath());
        // Gives server S the objects a1, a2 and b, and server T the object x.
        for (String f : new String[] {"S/a1", "S/a2", "S/b", "T/x"}) {
            File file = new File(tmp, "SCT/is/" + f);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    @Test
    public void listsServersAndObjects() {
        assertArrayEquals(new String[] {"S", "T"}, is.getISServers());
        assertArrayEquals(new String[] {"S.a1", "S.a2", "S.b"}, is.getISObjects("S"));
        // The second argument is a regular expression over object names, so a.* keeps a1 and a2
        // and drops b.
        assertArrayEquals(new String[] {"S.a1", "S.a2"}, is.getISObjects("S", "a.*"));
        assertEquals(1, is.getNumberOfISObjects("S", "b"));
    }

    @Test
    public void listenerHearsChangesUntilUnsubscribed() throws Exception {
        assertEquals("Subscribe to T successful", is.subscribe("T", listener));
        File f = new File(tmp, "SCT/is/T/new");
        f.createNewFile();
        waitFor("created T.new");
        Files.writeString(f.toPath(), "1");
        waitFor("updated T.new");
        f.delete();
        waitFor("deleted T.new");
        assertEquals("Unsubscribe from T for .* successful", is.unsubscribe("T"));
        heard.clear();
        new File(tmp, "SCT/is/T/late").createNewFile();
        // No event is awaited here, so a fixed second passes before checking that nothing was
        // heard after unsubscribing.
        Thread.sleep(1000);
        assertEquals(List.of(), heard);
    }

    static void waitFor(String event) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then fails with the events heard so
        // far.
        for (int i = 0; i < 100 && !heard.contains(event); i++)
            Thread.sleep(100);
        assertTrue(heard + " lacks " + event, heard.contains(event));
    }

    @Test
    public void errorsComeBackAsMessages() {
        assertTrue(is.subscribe("missing", listener).startsWith("Internal error while subscribing to server missing for .* : "));
        assertTrue(is.unsubscribe("S").startsWith("Ooop, internal error - subscription not found: "));
        assertTrue(is.remove("S.none").startsWith("Object not found in repository: "));
        assertEquals("Object T.x successfully removed", is.remove("T.x"));
        assertFalse(new File(tmp, "SCT/is/T/x").exists());
    }

    @Test
    public void noPartitionGivesEmptyListAndMessage() throws Exception {
        System.setProperty("ipc.dir", new File(tmp, "none").getPath());
        SystemInterface.getInstance().refresh();
        is.refresh();
        try {
            assertEquals(0, is.getISServers().length);
            assertEquals("Couldn't get repository - see logs", is.subscribe("S", listener));
        } finally {
            // Restored in finally, with both singletons refreshed, so that later tests sharing
            // them find the partition again.
            System.setProperty("ipc.dir", tmp.getPath());
            SystemInterface.getInstance().refresh();
            is.refresh();
        }
    }
}
