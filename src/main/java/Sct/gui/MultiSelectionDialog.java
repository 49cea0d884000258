package Sct.gui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A modal list from which any number of options can be chosen.
 */
public class MultiSelectionDialog {
    /**
     * Shows options with the given indices selected (-1 is ignored) and returns the chosen
     * options, or null when the dialog is cancelled or closed.
     */
    public static String[] showDialog(Component parent, String title, String[] options, int[] selected) {
        JList<String> list = new JList<>(options);
        // Indices at or past the end of options are skipped as well.
        list.setSelectedIndices(selected);
        int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // The chosen values come back in list order, not click order. OK with nothing chosen gives
        // an empty array, not null.
        return answer == JOptionPane.OK_OPTION ? list.getSelectedValuesList().toArray(new String[0]) : null;
    }
}
