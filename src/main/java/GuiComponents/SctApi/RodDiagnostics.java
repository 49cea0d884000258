package GuiComponents.SctApi;

import Sct_SctApi.SctApiIPC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Swing panel that reads a block of DSP memory of one ROD and shows it as a hex dump with its
 * ASCII text, so that the ROD's text buffer can be read.
 */
public class RodDiagnostics extends JPanel {

    private int partition, crate, rod;
    private SctApiIPC api;

    public RodDiagnostics(int p, int c, int r, SctApiIPC api) {
        partition = p;
        crate = c;
        rod = r;
        this.api = api;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JPanel fieldPanel = new JPanel();
        fieldPanel.add(new JLabel("Address"));
        addressText = new JTextField("0", 8);
        fieldPanel.add(addressText);
        fieldPanel.add(new JLabel("Length"));
        lengthText = new JTextField("0x100", 8);
        fieldPanel.add(lengthText);
        readButton = new JButton("Read");
        readButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readActionPerformed();
            }
        });
        fieldPanel.add(readButton);
        add(fieldPanel, BorderLayout.NORTH);
        // The model never uses its owner, so no ModuleConfigurations is needed here.
        blockModel = new ModuleConfigurations.BlockTableModel(null, new int[0]);
        JTable table = new JTable(blockModel);
        table.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // Wide enough for the 16 hex columns and the ASCII column of 8 words.
        for (int col = 0; col < 17; col++) {
            table.getColumnModel().getColumn(col).setPreferredWidth(40);
        }
        table.getColumnModel().getColumn(17).setPreferredWidth(340);
        table.setPreferredScrollableViewportSize(new Dimension(1020, 400));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private void readActionPerformed() {
        // Parsed like the other panels' fields: decimal, "0x" hex or leading-zero octal.
        int address = Long.decode(addressText.getText()).intValue();
        int length = Long.decode(lengthText.getText()).intValue();
        // Each read replaces the whole block in the model.
        blockModel.newData(api.dspBlockRead(partition, crate, rod, address, length));
    }

    JTextField addressText;
    JTextField lengthText;
    JButton readButton;
    ModuleConfigurations.BlockTableModel blockModel;
}
