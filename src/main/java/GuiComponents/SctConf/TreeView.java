/*
 * Shows the Proxies tree with a read-only text area below it. Selecting a module node runs three
 * configuration lookups in order: serial number to MUR and number, then those to the power-supply
 * place, then to the barrel place. The results are written as three lines. Any other selection
 * clears the area.
 */
package GuiComponents.SctConf;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.omg.CORBA.IntHolder;

import sctConf.Configuration;
import sctConf.ConfigurationException;

/**
 * Tree of the configuration; selecting a module shows its MUR and number, its power-supply
 * channel and its place in the barrel.
 */
public class TreeView extends JPanel {
    Configuration config;
    JTree tree;
    /**
     * Three rows high, to fit the three lines written for a module.
     */
    JTextArea details = new JTextArea(3, 40);

    public TreeView(Proxies proxies, Configuration config) {
        this.config = config;
        tree = new JTree(proxies);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The selection is null when it is cleared, and showModule handles that case.
                showModule((Proxies.Node) tree.getLastSelectedPathComponent());
            }
        });
        details.setEditable(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(details, BorderLayout.SOUTH);
    }

    void showModule(Proxies.Node node) {
        // The root, partitions, crates, RODs and MURs carry no module data, so the area is emptied
        // for them.
        if (node == null || node.level != Proxies.MODULE) {
            details.setText("");
            return;
        }
        IntHolder mur = new IntHolder(), number = new IntHolder();
        IntHolder partition = new IntHolder(), crate = new IntHolder(), channel = new IntHolder();
        IntHolder barrel = new IntHolder(), row = new IntHolder(), position = new IntHolder();
        try {
            // This lookup must come first, because the next two take the MUR and number it fills
            // in.
            config.translateFromSN(node.name, mur, number);
            config.translateToPowerSupply(mur.value, number.value, partition, crate, channel);
            config.translateToBarrel(mur.value, number.value, barrel, row, position);
            details.setText("Module " + node.name + ": MUR " + mur.value + " number " + number.value
                    + "\nPower supply: partition " + partition.value + " crate " + crate.value
                    + " channel " + channel.value
                    + "\nBarrel " + barrel.value + " row " + row.value + " position " + position.value);
        } catch (ConfigurationException e) {
            // If any lookup fails, all three lines are replaced by the serial number and the error
            // text.
            details.setText("Module " + node.name + ": " + e.desc);
        }
    }
}
