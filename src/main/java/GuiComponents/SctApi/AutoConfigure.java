/*
 * Shows a Run button above a scrolling list. Each press asks the server for its auto-configuration
 * scan and shows the lines it returns. The call runs on the Swing event thread, so the panel does
 * not repaint until the server answers.
 */
package GuiComponents.SctApi;

import Sct_SctApi.SctApiIPC;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing panel that runs the server's auto-configuration scan and lists the lines it returns.
 */
public class AutoConfigure extends JPanel {

    private SctApiIPC api;

    public AutoConfigure(SctApiIPC api) {
        this.api = api;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        runButton = new JButton("Run");
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The list is replaced, not added to, so only the lines from the latest run are
                // shown.
                resultList.setListData(api.autoConfigureScan());
            }
        });
        add(runButton, BorderLayout.NORTH);
        resultList = new JList<String>();
        add(new JScrollPane(resultList), BorderLayout.CENTER);
    }

    JButton runButton;
    JList<String> resultList;
}
