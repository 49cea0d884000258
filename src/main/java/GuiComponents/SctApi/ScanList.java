package GuiComponents.SctApi;

import Sct_SctApi.Scan;
import Sct_SctApi.SctApiIPC;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Swing panel listing scans: index, scan variable, number of points, first and last point.
 * Refresh asks the server for its known scans again.
 */
public class ScanList extends JPanel {

    private SctApiIPC api;

    public ScanList(SctApiIPC api, Scan[] scans) {
        this.api = api;
        initComponents();
        showScans(scans);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        refreshButton = new JButton("Refresh");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showScans(api.knownScans());
            }
        });
        add(refreshButton, BorderLayout.NORTH);
        tableModel = new DefaultTableModel(new String[] { "Index", "Variable", "Points", "First", "Last" }, 0);
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    private void showScans(Scan[] scans) {
        tableModel.setRowCount(0);
        for (int i = 0; i < scans.length; i++) {
            double[] points = scans[i].getScanPoints1();
            // A scan not yet configured has no points, so its first and last cells stay empty.
            Object first = points.length > 0 ? Double.valueOf(points[0]) : null;
            Object last = points.length > 0 ? Double.valueOf(points[points.length - 1]) : null;
            tableModel.addRow(new Object[] { Integer.valueOf(i), Short.valueOf(scans[i].getScanVariable1()),
                    Integer.valueOf(points.length), first, last });
        }
    }

    JButton refreshButton;
    DefaultTableModel tableModel;
}
