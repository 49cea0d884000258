// Stands in for the information service's Repository: objects are files in <partition>/is/<server>;
// a subscription watches the server's folder (WatchService, daemon thread) and tells the listener.
package is;

import ipc.Partition;
import java.io.File;
import java.io.IOException;
import java.nio.file.*;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import static java.nio.file.StandardWatchEventKinds.*;

public class Repository {
    private final File dir;
    private final Map<String, WatchService> subscriptions = new HashMap<>();

    public Repository(Partition p) {
        dir = new File(p.getDirectory(), "is");
    }

    private File server(String server) throws RepositoryNotFoundException {
        File f = new File(dir, server);
        if (!f.isDirectory())
            throw new RepositoryNotFoundException("no server " + server);
        return f;
    }

    public synchronized void subscribe(String server, String regex, boolean anonymous, InfoListener l)
            throws RepositoryNotFoundException, InvalidExpressionException {
        File f = server(server);
        Pattern pattern;
        WatchService ws;
        try {
            pattern = Pattern.compile(regex);
            ws = FileSystems.getDefault().newWatchService();
            f.toPath().register(ws, ENTRY_CREATE, ENTRY_MODIFY, ENTRY_DELETE);
        } catch (PatternSyntaxException e) {
            throw new InvalidExpressionException(e.getMessage());
        } catch (IOException e) {
            throw new RepositoryNotFoundException(e.toString());
        }
        WatchService old = subscriptions.put(server + " " + regex, ws);
        close(old);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    WatchKey key = ws.take();
                    for (WatchEvent<?> e : key.pollEvents()) {
                        String object = String.valueOf(e.context());
                        if (e.kind() == OVERFLOW || !pattern.matcher(object).matches())
                            continue;
                        String name = server + "." + object;
                        if (e.kind() == ENTRY_CREATE)
                            l.infoCreated(name);
                        else if (e.kind() == ENTRY_MODIFY)
                            l.infoUpdated(name);
                        else
                            l.infoDeleted(name);
                    }
                    if (!key.reset())
                        return;
                }
            } catch (InterruptedException | ClosedWatchServiceException e) {
            }
        }, "is-" + server);
        t.setDaemon(true);
        t.start();
    }

    public synchronized void unsubscribe(String server, String regex, boolean anonymous)
            throws RepositoryNotFoundException, SubscriptionNotFoundException {
        server(server);
        WatchService ws = subscriptions.remove(server + " " + regex);
        if (ws == null)
            throw new SubscriptionNotFoundException("no subscription to " + server + " for " + regex);
        close(ws);
    }

    public void remove(String name) throws RepositoryNotFoundException, InfoNotFoundException {
        int dot = name.indexOf('.');
        File f = new File(server(dot < 0 ? name : name.substring(0, dot)), name.substring(dot + 1));
        if (dot < 0 || !f.delete())
            throw new InfoNotFoundException("no object " + name);
    }

    private static void close(WatchService ws) {
        try {
            if (ws != null)
                ws.close();
        } catch (IOException e) {
        }
    }
}
