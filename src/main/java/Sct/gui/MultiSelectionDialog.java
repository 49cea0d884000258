package Sct.gui;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.Scanner;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * A modal list from which any number of options can be chosen.
 */
public class MultiSelectionDialog {
    /**
     * Shows options with the given indices selected (-1 is ignored) and returns the chosen
     * options, or null when the dialog is cancelled or closed. Without a display the options are
     * printed and the choice is one line of option names read from standard input; the end of
     * the input cancels.
     */
    public static String[] showDialog(Component parent, String title, String[] options, int[] selected) {
        JList<String> list = new JList<>(options);
        list.setSelectedIndices(selected);
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println(title + ": " + String.join(" ", options) + " (selected: "
                    + String.join(" ", list.getSelectedValuesList()) + ")");
            Scanner in = new Scanner(System.in);
            if (!in.hasNextLine())
                return null;
            String line = in.nextLine().trim();
            return line.isEmpty() ? new String[0] : line.split("\\s+");
        }
        int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return answer == JOptionPane.OK_OPTION ? list.getSelectedValuesList().toArray(new String[0]) : null;
    }
}
