/*
 * A lazy TreeModel: a node asks the configuration for its children the first time the tree needs
 * them and keeps the array, so each node's children are fetched at most once. Each node carries
 * the ids from the root down to it, which its own child query needs. MUR nodes list module serial
 * numbers as leaf nodes. A ConfigurationException leaves that node with an empty child array,
 * which is also kept, so the query is not retried.
 */
package GuiComponents.SctConf;

import java.util.Arrays;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import sctConf.Configuration;
import sctConf.ConfigurationException;

/**
 * Tree model over the configuration: partitions, crates, RODs, MURs and module serial numbers.
 * A node asks the configuration for its children when first opened and keeps them.
 */
public class Proxies implements TreeModel {
    static final int ROOT = 0, PARTITION = 1, CRATE = 2, ROD = 3, MUR = 4, MODULE = 5;
    /**
     * The array is indexed by level. MODULE has no entry, because module nodes are labelled with
     * their serial number instead.
     */
    static final String[] NAMES = {"Configuration", "Partition", "Crate", "ROD", "MUR"};

    /** A node: its level, the ids of partition, crate, ROD and MUR down to it, and its label. */
    class Node {
        int level;
        /**
         * For nodes built by nodes(), ids[0] is the partition, ids[1] the crate, ids[2] the ROD
         * and ids[3] the MUR, and the array length equals the level.
         */
        int[] ids;
        String name;
        Node[] children;

        Node(int level, int[] ids, String name) {
            this.level = level;
            this.ids = ids;
            this.name = name;
        }

        Node[] children() {
            if (children == null) {
                try {
                    switch (level) {
                    case ROOT: children = nodes(config.listPartitions()); break;
                    case PARTITION: children = nodes(config.listCratesInPartition(ids[0])); break;
                    case CRATE: children = nodes(config.listRodsInCrate(ids[0], ids[1])); break;
                    case ROD: children = nodes(config.listMURSInRod(ids[0], ids[1], ids[2])); break;
                    case MUR:
                        // This query takes only the partition and MUR ids, not the crate or ROD.
                        String[] serials = config.listModulesInMUR(ids[0], ids[3]);
                        children = new Node[serials.length];
                        // Module nodes share their MUR node's ids array rather than extending it.
                        for (int i = 0; i < serials.length; i++) children[i] = new Node(MODULE, ids, serials[i]);
                        break;
                    default: children = new Node[0];
                    }
                } catch (ConfigurationException e) {
                    System.err.println("Configuration: " + e.desc);
                    children = new Node[0];
                }
            }
            return children;
        }

        Node[] nodes(int[] list) {
            Node[] n = new Node[list.length];
            for (int i = 0; i < list.length; i++) {
                // Each child gets its own copy, so siblings never share an array. For example, ids
                // {2} and list entry 5 give {2, 5} for a node labelled "Crate 5".
                int[] path = Arrays.copyOf(ids, ids.length + 1);
                path[ids.length] = list[i];
                n[i] = new Node(level + 1, path, NAMES[level + 1] + " " + list[i]);
            }
            return n;
        }

        public String toString() {
            return name;
        }
    }

    Configuration config;
    Node root;

    public Proxies(Configuration config) {
        this.config = config;
        root = new Node(ROOT, new int[0], NAMES[ROOT]);
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return ((Node) parent).children()[index];
    }

    public int getChildCount(Object parent) {
        return ((Node) parent).children().length;
    }

    public boolean isLeaf(Object node) {
        // Only module nodes are leaves, so a crate, ROD or MUR with no children is still not a
        // leaf.
        return ((Node) node).level == MODULE;
    }

    public int getIndexOfChild(Object parent, Object child) {
        Node[] c = ((Node) parent).children();
        // Children are compared by identity. This works because children() returns the same cached
        // nodes on every call.
        for (int i = 0; i < c.length; i++) if (c[i] == child) return i;
        return -1;
    }

    // The tree never changes, so there is nothing to tell listeners.
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
    }

    public void removeTreeModelListener(TreeModelListener l) {
    }
}
