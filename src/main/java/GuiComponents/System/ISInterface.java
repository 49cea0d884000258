/*
 * Gives the GUI one shared object for querying and changing the repository of the partition that
 * SystemInterface supplies. Server and object listings read ServerIterator and InfoList views
 * straight from that partition. Subscribe, unsubscribe and remove go through one Repository, which
 * getRepository builds lazily and refresh drops. No failure is thrown to callers: listings fall
 * back to empty arrays or zero, and the changing calls return a status message string.
 */
package GuiComponents.System;

import ipc.Partition;

import is.AnyInfo;
import is.InfoList;
import is.InfoListener;
import is.InfoNotFoundException;
import is.InvalidExpressionException;
import is.Repository;
import is.RepositoryNotFoundException;
import is.SctRepository;
import is.ServerIterator;
import is.SubscriptionNotFoundException;

public class ISInterface {

    /**
     * The single instance is created when the class is initialised, and creating it also fetches
     * the SystemInterface singleton into si.
     */
    public static ISInterface getInstance() {
        return instance;
    }

    /**
     * Only the cached repository is dropped. The next getRepository call rebuilds it from whatever
     * partition SystemInterface then returns, and the partition stays cached there.
     */
    public void refresh() {
        //refresh the repository
        r = null;
    }

    public String[] getISServers() {
        try {
            // Any NullPointerException in this block gives an empty array.
            ServerIterator servers = new ServerIterator(si.getPartition());
            String[] ret = new String[servers.entries()];
            // entries() bounds the array index while nextServerName() advances the iterator, so
            // the call made on pass i fills slot i.
            for (int i = 0; i < servers.entries(); i++)
                ret[i] = servers.nextServerName();
            return ret;
        } catch (NullPointerException npe) {
            return new String[0];
        }
    }


    public String[] getISObjects(String s) {
        try {
            // Names are copied in InfoList order. Any NullPointerException while building the list
            // gives an empty array, as in getISServers.
            InfoList alist = new InfoList(si.getPartition(), s);
            String[] ret = new String[alist.getSize()];
            AnyInfo ai;
            for (int i = 0; i < alist.getSize(); i++) {
                ai = alist.getInfo(i);
                ret[i] = ai.getName();
            }
            return ret;
        } catch (NullPointerException npe) {
            return new String[0];
        }
    }

    public int getNumberOfISObjects(String s, String regex) {
        // The partition is tested up front instead of catching NullPointerException, so a null
        // partition gives 0 but other failures reach the caller.
        if (si.getPartition() == null)
            return 0;
        InfoList alist = new InfoList(si.getPartition(), s, regex); // regex
        return alist.getSize();
    }

    public String[] getISObjects(String s, String regex) {
        // Same result shape as the one-argument form but filtered by regex; a missing partition is
        // tested rather than caught.
        if (si.getPartition() == null)
            return new String[0];

        InfoList alist = new InfoList(si.getPartition(), s, regex); // regex
        String[] ret = new String[alist.getSize()];
        AnyInfo ai;
        for (int i = 0; i < alist.getSize(); i++) {
            ai = alist.getInfo(i);
            ret[i] = ai.getName();
        }
        return ret;
    }

    public Repository getRepository() {
        // Built once and reused until refresh clears it. If construction throws
        // NullPointerException, r stays null and null is returned; subscribe, unsubscribe and
        // remove then hit a NullPointerException and report it as a status message.
        if (r == null) {
            try {
                Partition p = si.getPartition();
                r = new SctRepository(p);
            } catch (NullPointerException npe) {
            }
        }
        return r;
    }

    public String subscribe(String server,
                            String regexp,
                            boolean anonymous,
                            InfoListener l) {
        // The outcome is reported only through the returned string, so callers must inspect it.
        try {
            getRepository().subscribe(server, regexp, anonymous, l);
        } catch (RepositoryNotFoundException rnfe) {
            return "Internal error while subscribing to server " + server + " for " + regexp + " : " + rnfe;
        } catch (InvalidExpressionException ie) {
            return "Internal error while subscribing to server " + server + " for " + regexp + " : " + ie;

        } catch (NullPointerException npe) {
            return "Couldn't get repository - see logs";
        }
        return "Subscribe to " + server + " successful";
    }

    public String subscribe(String server, InfoListener l) {
        // subscribe("X", l) is subscribe("X", ".*", true, l), a pattern matching every name on
        // server X.
        return subscribe(server, ".*", true, l);
    }

    public String unsubscribe(String server) {
        return unsubscribe(server, ".*");
    }

    public String unsubscribe(String server, String regex) {

        try {
            getRepository().unsubscribe(server, regex, true);
        } catch (RepositoryNotFoundException rnfe) {
            return "Oops, internal error while unsubscribing: " + rnfe;
        } catch (SubscriptionNotFoundException e) {
            return "Ooop, internal error - subscription not found: " + e;
        } catch (NullPointerException npe) {
            return "Couldn't get repository - see logs";
        }

        return "Unsubscribe from " + server + " for " + regex + " successful";
    }


    /**
     * Removes info from infoserver. Different from unsubscribe, which only stops listening, but keeps the info object.
     */
    public String remove(String objectname) {

        try {
            getRepository().remove(objectname);
        } catch (RepositoryNotFoundException rnfe) {
            return "Oops, internal error while unsubscribing: " + rnfe;
        } catch (InfoNotFoundException e) {
            return "Object not found in repository: " + e;
        } catch (NullPointerException npe) {
            return "Couldn't get repository - see logs";
        }
        return "Object " + objectname + " successfully removed";
    }

    private ISInterface() {
        refresh();
    }

    private static ISInterface instance = new ISInterface();
    private Repository r;
    private SystemInterface si = SystemInterface.getInstance();
}
