/*
 * Builds a Read button above a three-column table for the one ROD chosen at construction by
 * partition, crate and ROD number. Each press clears the table and fills it again one channel at a
 * time. Each channel needs two parameter reads, so one press makes 96 calls to the server for 48
 * channels, all on the event thread.
 */
package GuiComponents.SctApi;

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
 * Swing panel that reads, for the 48 channels of one ROD's BOC, the two values the harness test
 * sets: the Rx threshold and the Tx current.
 */
public class BocDiagnostics extends JPanel {

    /** BOC parameter types, as HarnessTestView sets them. */
    static final int RX_THRESHOLD = 50, TX_CURRENT = 53;

    private int partition, crate, rod;
    private SctApiIPC api;

    public BocDiagnostics(int p, int c, int r, SctApiIPC api) {
        partition = p;
        crate = c;
        rod = r;
        this.api = api;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        readButton = new JButton("Read");
        readButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readActionPerformed();
            }
        });
        add(readButton, BorderLayout.NORTH);
        tableModel = new DefaultTableModel(new String[] { "Channel", "Rx threshold", "Tx current" }, 0);
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    private void readActionPerformed() {
        // The table is cleared first, so pressing Read twice gives one set of 48 rows, not 96.
        tableModel.setRowCount(0);
        for (int ch = 0; ch < 48; ch++) {
            // The last argument picks which parameter is read. Both reads use the same partition,
            // crate, ROD and channel and differ only in that argument.
            int rx = api.getBOCParam(partition, crate, rod, ch, RX_THRESHOLD);
            int tx = api.getBOCParam(partition, crate, rod, ch, TX_CURRENT);
            tableModel.addRow(new Object[] { Integer.valueOf(ch), Integer.valueOf(rx), Integer.valueOf(tx) });
        }
    }

    JButton readButton;
    DefaultTableModel tableModel;
}
