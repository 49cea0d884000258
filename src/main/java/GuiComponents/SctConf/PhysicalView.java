/*
 * Builds a fixed table once from the configuration. Each module's serial number is turned into a
 * MUR and number, then into a barrel, row and position, and the serial number is placed in the
 * cell for that position. Rows are gathered in a map keyed by barrel and row, so each pair gets
 * exactly one table row, created for its first module. A ConfigurationException ends the scan and
 * is printed, and rows found before it are still shown.
 */
package GuiComponents.SctConf;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.omg.CORBA.IntHolder;

import sctConf.Configuration;
import sctConf.ConfigurationException;

/**
 * Modules laid out as they sit: one row per barrel and row, one column per position (-6..6),
 * each cell the serial number of the module there.
 */
public class PhysicalView extends JPanel {
    JTable table;

    public PhysicalView(Configuration config) {
        String[] columns = new String[15];
        columns[0] = "Barrel";
        columns[1] = "Row";
        // A position p goes in column p + 8. Position -6 lands in column 2 and position 6 in
        // column 14, right after the Barrel and Row columns, which is why there are 15 columns.
        for (int p = -6; p <= 6; p++) columns[p + 8] = Integer.toString(p);
        // sorted by barrel, then row
        TreeMap<Integer, Object[]> rows = new TreeMap<Integer, Object[]>();
        try {
            IntHolder mur = new IntHolder(), number = new IntHolder();
            IntHolder barrel = new IntHolder(), row = new IntHolder(), position = new IntHolder();
            for (String sn : config.listAllModules()) {
                config.translateFromSN(sn, mur, number);
                config.translateToBarrel(mur.value, number.value, barrel, row, position);
                // The key barrel * 1000 + row orders rows by barrel and then by row, as long as
                // row stays in 0..999. For example, barrel 3, row 12 gives key 3012.
                Object[] r = rows.get(barrel.value * 1000 + row.value);
                if (r == null) {
                    r = new Object[columns.length];
                    r[0] = barrel.value;
                    r[1] = row.value;
                    rows.put(barrel.value * 1000 + row.value, r);
                }
                // If two modules report the same barrel, row and position, the one listed later
                // overwrites the earlier serial number.
                r[position.value + 8] = sn;
            }
        } catch (ConfigurationException e) {
            System.err.println("Configuration: " + e.desc);
        }
        DefaultTableModel model = new DefaultTableModel(columns, 0);
        for (Object[] r : rows.values()) model.addRow(r);
        table = new JTable(model);
        table.setDefaultEditor(Object.class, null);  // read only
        // wide enough for a 14-digit serial number; the window scrolls sideways
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The width is measured with the table's own font, so it follows any font change. The
        // extra 10 pixels leave a margin around the text.
        int width = table.getFontMetrics(table.getFont()).stringWidth("00000000000000") + 10;
        for (int i = 2; i < columns.length; i++) table.getColumnModel().getColumn(i).setPreferredWidth(width);
        table.setPreferredScrollableViewportSize(new Dimension(1000, 300));
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }
}
