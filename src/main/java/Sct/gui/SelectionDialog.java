package Sct.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal prompt with one labelled text field per value and OK/Cancel. The object is the dialog's
 * content pane; its JDialog is made by pack() or setVisible(true), so it can be built without a
 * display. getIntFieldValue reads a field after the dialog has closed.
 */
public class SelectionDialog extends JPanel {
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

    private final Frame owner;
    private final String title;
    private final JTextField[] fields;
    private JDialog dialog;
    private boolean accepted;

    public SelectionDialog(Frame owner, String title, String[] labels, String[] values) {
        super(new BorderLayout());
        this.owner = owner;
        this.title = title;
        JPanel grid = new JPanel(new GridLayout(0, 2));
        fields = new JTextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            grid.add(new JLabel(labels[i]));
            grid.add(fields[i] = new JTextField(values[i], 8));
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        add(grid, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private JDialog dialog() {
        if (dialog == null) {
            dialog = new JDialog(owner, title, true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);
        }
        return dialog;
    }

    private void close(boolean ok) {
        accepted = ok;
        if (dialog != null)
            dialog.dispose();
    }

    public void pack() {
        dialog().pack();
        dialog.setLocationRelativeTo(owner);
    }

    /** Showing blocks until OK, Cancel or closing. */
    public void setVisible(boolean visible) {
        if (visible || dialog != null)
            dialog().setVisible(visible);
    }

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
