/*
 * A modal dialog that collects integers. The constructor lays out one label and text field per
 * value in a two-column grid above OK and Cancel buttons, and either button disposes the dialog,
 * OK first setting the accepted flag. Because the dialog is modal, a caller's setVisible(true)
 * returns only after it closes, and getIntFieldValue then reads one field, refusing with
 * CancelledDialogException unless OK was pressed.
 */
package Sct.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal prompt with one labelled text field per value and OK/Cancel. setVisible(true) blocks
 * until it closes; getIntFieldValue reads a field afterwards.
 */
public class SelectionDialog extends JDialog {
    /** The field's text is not an integer. */
    public static class InvalidDialogException extends Exception {
        public InvalidDialogException(String message) {
            super(message);
        }
    }

    /** The dialog was cancelled or closed. */
    public static class CancelledDialogException extends Exception {
        public CancelledDialogException() {
            super("dialog cancelled");
        }
    }

    private final JTextField[] fields;
    /**
     * Stays false when Cancel or the window's close button ends the dialog; only the OK listener
     * sets it.
     */
    private boolean accepted;

    public SelectionDialog(Frame owner, String title, String[] labels, String[] values) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Zero rows with two columns lets the grid grow by one row per label, each label placed
        // beside its field.
        JPanel grid = new JPanel(new GridLayout(0, 2));
        // Labels and values are paired by index, so values needs at least labels.length entries or
        // the loop throws.
        fields = new JTextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            grid.add(new JLabel(labels[i]));
            grid.add(fields[i] = new JTextField(values[i], 8));
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Set before dispose so that it is already true when the blocked setVisible call
                // returns.
                accepted = true;
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(grid, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * i indexes the fields in label order. Surrounding whitespace is trimmed before parsing, so "
     * 12 " gives 12, while "" or "1.5" raises InvalidDialogException carrying the untrimmed text.
     */
    public int getIntFieldValue(int i) throws InvalidDialogException, CancelledDialogException {
        if (!accepted)
            throw new CancelledDialogException();
        try {
            return Integer.parseInt(fields[i].getText().trim());
        } catch (NumberFormatException e) {
            throw new InvalidDialogException("not an integer: " + fields[i].getText());
        }
    }
}
