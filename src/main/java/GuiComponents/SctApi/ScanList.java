package GuiComponents.SctApi;

import Sct_SctApi.Scan;
import Sct_SctApi.SctApiIPC;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Swing panel listing the scans handed to it: index, scan variable, number of points, first and
 * last point.
 */
public class ScanList extends JPanel {

    public ScanList(SctApiIPC api, Scan[] scans) {
        initComponents();
        showScans(scans);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        tableModel = new DefaultTableModel(new String[] { "Index", "Variable", "Points", "First", "Last" }, 0);
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    private void showScans(Scan[] scans) {
        for (int i = 0; i < scans.length; i++) {
            // The table shows only the first scan variable and its points.
            double[] points = scans[i].getScanPoints1();
            // A scan not yet configured has no points, so its first and last cells stay empty.
            Object first = points.length > 0 ? Double.valueOf(points[0]) : null;
            Object last = points.length > 0 ? Double.valueOf(points[points.length - 1]) : null;
            // Index is the scan's position in the given array. An empty array gives an empty
            // table.
            tableModel.addRow(new Object[] { Integer.valueOf(i), Short.valueOf(scans[i].getScanVariable1()),
                    Integer.valueOf(points.length), first, last });
        }
    }

    DefaultTableModel tableModel;
}
