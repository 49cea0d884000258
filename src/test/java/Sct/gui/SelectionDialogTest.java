package Sct.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class SelectionDialogTest {
    SelectionDialog dialog = new SelectionDialog(null, "Get TIM index", new String[] { "Partition", "Crate" },
            new String[] { "0", "3" });

    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            else if (child instanceof Container)
                find((Container) child, type, found);
        }
        return found;
    }

    JButton button(String text) {
        for (JButton b : find(dialog, JButton.class, new ArrayList<JButton>()))
            if (b.getText().equals(text))
                return b;
        return null;
    }

    @Test(expected = SelectionDialog.InvalidDialogException.class)
    public void textThatIsNoIntegerIsInvalid() throws Exception {
        find(dialog, JTextField.class, new ArrayList<JTextField>()).get(0).setText("x1");
        button("OK").doClick();
        assertEquals(3, dialog.getIntFieldValue(1));
        dialog.getIntFieldValue(0);
    }

    @Test(expected = SelectionDialog.CancelledDialogException.class)
    public void cancelledDialogGivesNoValue() throws Exception {
        button("Cancel").doClick();
        dialog.getIntFieldValue(1);
    }
}
