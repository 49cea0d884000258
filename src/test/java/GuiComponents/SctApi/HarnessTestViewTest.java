/*
 * Tests the harness test view and supplies the component-search helpers other GUI tests import.
 * The partition is started once, with a temporary DAQ root holding a saved_data directory. One
 * test powers harness 0, leaves harness 1 off, runs the harness test and checks both result tables
 * and the data file's header lines; the other edits one DCS reading and reruns only the DAQ/DCS
 * analysis.
 */
package GuiComponents.SctApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiComponents.System.SystemInterface;

import SctServers.StartPartition;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

public class HarnessTestViewTest {

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        File root = Files.createTempDirectory("daqroot").toFile();
        new File(root, "saved_data").mkdir();
        System.setProperty("$SCT_DAQ_ROOT", root.getPath());
        StartPartition.start(null);
    }

    /** Every component of that type below c, in the order they were added. */
    public static <T> List<T> find(Container c, Class<T> type) {
        // Depth-first: each component is added before its own descendants, so indices into the
        // result follow that order.
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }

    public static AbstractButton button(Container c, String text) {
        // Returns the first button with exactly this text in find's order; none found is an
        // AssertionError naming the text, so the test fails with the missing label.
        for (AbstractButton b : find(c, AbstractButton.class))
            if (b.getText().equals(text)) return b;
        throw new AssertionError("no button " + text);
    }

    /** Selects harness tab h of the DAQ (pane 1) or DCS (pane 2) data and returns its panel. */
    static Container tab(HarnessTestView view, int pane, int h) {
        // The first tabbed pane found is the outermost, because find lists a container before
        // anything inside it.
        JTabbedPane harnesses = (JTabbedPane) find(view, JTabbedPane.class).get(0).getComponentAt(pane);
        harnesses.setSelectedIndex(h);
        return (Container) harnesses.getComponentAt(h);
    }

    static HarnessTestView view() {
        return new HarnessTestView(SystemInterface.getInstance().getSctApi());
    }

    @Test
    public void poweredHarnessPassesAndUnpoweredOneIsDead() throws Exception {
        HarnessTestView view = view();
        String[] states = { "ON", "OFF" };
        for (int h = 0; h < 2; h++) {
            // Harness 0 is set ON and harness 1 OFF through the first combo box of each DCS tab.
            find(tab(view, 2, h), JComboBox.class).get(0).setSelectedItem(states[h]);
            button(tab(view, 2, h), "Change STATE").doClick();
        }
        button(view, "Perform Harness Test").doClick();

        List<JTable> tables = find(view, JTable.class);
        TableModel on = tables.get(0).getModel(), off = tables.get(1).getModel();
        // Six doglegs per harness: every checked column of the powered harness passes, while the
        // unpowered one is dead on columns 1 and 2 and fails columns 4 and 6.
        for (int dogleg = 0; dogleg < 6; dogleg++) {
            for (int column = 1; column <= 6; column++) assertEquals("PASS", on.getValueAt(dogleg, column));
            assertEquals("Both Dead", off.getValueAt(dogleg, 1));
            assertEquals("Both Dead", off.getValueAt(dogleg, 2));
            assertEquals("FAIL", off.getValueAt(dogleg, 4));
            assertEquals("FAIL", off.getValueAt(dogleg, 6));
        }
        // Each table's header line, every column named, is in the data file.
        List<String> lines = new ArrayList<String>();
        // Trimming and collapsing runs of spaces lets column-aligned header lines match the column
        // names joined by single spaces.
        for (String line : Files.readAllLines(Paths.get(view.dataFile))) lines.add(line.trim().replaceAll(" +", " "));
        for (JTable table : tables) {
            List<String> names = new ArrayList<String>();
            for (int c = 0; c < table.getModel().getColumnCount(); c++) names.add(table.getModel().getColumnName(c));
            assertTrue(names.toString(), lines.contains(String.join(" ", names)));
        }
    }

    @Test
    public void selectsDifferingInFirstComparedParameterFail() {
        HarnessTestView view = view();
        Container dcs = tab(view, 2, 0);
        button(dcs, "Perform DCS scan").doClick();
        // Table 1 of the tab holds the select 1 readings; editing the model's own array changes
        // what the following analysis reads.
        String[][] select1 = ((HarnessTestView.DCSDataTableModel) find(dcs, JTable.class).get(1).getModel()).getData();
        select1[1][0] = "999.0"; // Icc of dogleg 1, the first parameter compared
        // Only the analysis is rerun, so the edited reading is compared without another scan
        // overwriting it.
        view.daqDcsAnalyse(0);
        assertEquals("FAIL", view.m_summary_scanResults[0][4][0]);
        assertEquals("PASS", view.m_summary_scanResults[0][4][1]);
    }
}
