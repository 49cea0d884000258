/*
 * A Probe button asks the server once for the ROD's probe result as a string. The panel then shows
 * one table row for each character, numbered from 0. The number of rows follows the length of the
 * string, not a fixed 48, so a shorter or longer reply gives that many rows.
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
 * Swing panel that probes the 48 channels of one ROD and shows, for each, the letter the ROD
 * reports.
 */
public class ProbeView extends JPanel {

    private int partition, crate, rod;
    private SctApiIPC api;

    public ProbeView(int p, int c, int r, SctApiIPC api) {
        partition = p;
        crate = c;
        rod = r;
        this.api = api;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        probeButton = new JButton("Probe");
        probeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                probeActionPerformed();
            }
        });
        add(probeButton, BorderLayout.NORTH);
        tableModel = new DefaultTableModel(new String[] { "Channel", "Letter" }, 0);
        add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
    }

    private void probeActionPerformed() {
        String letters = api.probe(partition, crate, rod);
        // The table is cleared only after the call returns. If the probe call throws, the old rows
        // stay. If it succeeds, a reply of 3 characters gives rows 0, 1 and 2.
        tableModel.setRowCount(0);
        for (int ch = 0; ch < letters.length(); ch++)
            tableModel.addRow(new Object[] { Integer.valueOf(ch), "" + letters.charAt(ch) });
    }

    JButton probeButton;
    DefaultTableModel tableModel;
}
