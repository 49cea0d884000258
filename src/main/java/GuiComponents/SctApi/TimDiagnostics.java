/*
 * Two text fields and two buttons act on one TIM register. Read fetches the register named in the
 * first field and puts its value in the second field as hex. Write sends the value in the second
 * field to that register. Both fields are parsed with Long.decode, so decimal, 0x hex and
 * leading-zero octal text are all accepted.
 */
package GuiComponents.SctApi;

import Sct_SctApi.SctApiIPC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Swing panel that reads and writes one register of the TIM in a crate.
 */
public class TimDiagnostics extends JPanel {

    private int partition, crate;
    private SctApiIPC api;

    public TimDiagnostics(int p, int c, SctApiIPC api) {
        partition = p;
        crate = c;
        this.api = api;
        initComponents();
    }

    private void initComponents() {
        JPanel fieldPanel = new JPanel();
        fieldPanel.add(new JLabel("Register"));
        registerText = new JTextField("0", 6);
        fieldPanel.add(registerText);
        fieldPanel.add(new JLabel("Value"));
        valueText = new JTextField("0", 8);
        fieldPanel.add(valueText);
        readButton = new JButton("Read");
        readButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                readActionPerformed();
            }
        });
        fieldPanel.add(readButton);
        writeButton = new JButton("Write");
        writeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                writeActionPerformed();
            }
        });
        fieldPanel.add(writeButton);
        add(fieldPanel);
    }

    private void readActionPerformed() {
        // shortValue keeps only the low 16 bits of the decoded number, so a register number above
        // 0x7fff becomes a negative short.
        short reg = Long.decode(registerText.getText()).shortValue();
        // The register is an unsigned short that arrives as a Java short.
        int value = api.timReadRegister(partition, crate, reg) & 0xffff;
        // The value was masked with 0xffff on the line above, so it is never negative. For
        // example, a short of -1 shows as 0xffff rather than 0xffffffff.
        valueText.setText("0x" + Integer.toHexString(value));
    }

    private void writeActionPerformed() {
        short reg = Long.decode(registerText.getText()).shortValue();
        // A value shown by Read, such as 0xffff, decodes to 65535. shortValue turns that back into
        // the same 16 bits (-1), so a value that was read can be written back unchanged.
        short value = Long.decode(valueText.getText()).shortValue();
        api.timWriteRegister(partition, crate, reg, value);
    }

    JTextField registerText;
    JTextField valueText;
    JButton readButton;
    JButton writeButton;
}
