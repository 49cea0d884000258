/*
 * Fills a table once, at construction. For each serial number the configuration lists, it looks up
 * the MUR and module number and adds a row. A ConfigurationException stops the loop and is
 * printed, and the rows gathered before it still appear.
 */
package GuiComponents.SctConf;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.omg.CORBA.IntHolder;

import sctConf.Configuration;
import sctConf.ConfigurationException;

/**
 * Table of every module in the configuration with its MUR and number.
 */
public class ModuleListView extends JPanel {
    JTable table;

    public ModuleListView(Configuration config) {
        DefaultTableModel model = new DefaultTableModel(new String[] {"Serial number", "MUR", "Number"}, 0);
        try {
            // The two holders are reused for every module. Each row takes a boxed copy of their
            // values at once, so later lookups do not change rows already added.
            IntHolder mur = new IntHolder(), number = new IntHolder();
            for (String sn : config.listAllModules()) {
                config.translateFromSN(sn, mur, number);
                model.addRow(new Object[] {sn, mur.value, number.value});
            }
        } catch (ConfigurationException e) {
            System.err.println("Configuration: " + e.desc);
        }
        table = new JTable(model);
        table.setDefaultEditor(Object.class, null);  // read only
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
