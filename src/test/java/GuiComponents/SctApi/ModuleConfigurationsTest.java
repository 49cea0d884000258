package GuiComponents.SctApi;

import static GuiComponents.SctApi.HarnessTestViewTest.button;
import static GuiComponents.SctApi.HarnessTestViewTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import GuiComponents.Inspector.TreeTable.JTreeTable;
import GuiComponents.Inspector.TreeTable.TreeTableModel;
import GuiComponents.System.SystemInterface;

import SctServers.StartPartition;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * Checks that the module configuration panel shows edits to the SctApi's copy of a module and not
 * the physics bank's: it sets ST_VTHR to 77 for module slot 2 with the Change button, reads chip
 * 0's threshold from the inspector tree, then loads the Physics bank and expects a different
 * value.
 */
public class ModuleConfigurationsTest {

    /** The threshold row of chip 0 in the panel's inspector. */
    static String chip0Threshold(ModuleConfigurations panel) {
        JTreeTable table = find(panel, JTreeTable.class).get(0);
        JTree tree = (JTree) table.getDefaultRenderer(TreeTableModel.class);
        // Row 0 is the module, so chip0 is row 1; once opened, its nested basic object is row 2,
        // and opening that puts configWord and reserved on rows 3 and 4 and vthr on row 5.
        tree.expandRow(1); // chip0
        tree.expandRow(2); // its basic settings
        TableModel rows = table.getModel();
        // Fails early if the row arithmetic above no longer lands on the threshold.
        assertEquals("vthr", rows.getValueAt(5, 0));
        return (String) rows.getValueAt(5, 2);
    }

    @Test
    public void changedThresholdOfTheSctApiCopyIsShown() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        ModuleConfigurations panel = new ModuleConfigurations(0, 0, 0, SystemInterface.getInstance().getSctApi());
        List<JTextField> fields = find(panel, JTextField.class); // partition, crate, ROD, slot, module slot, value
        List<JComboBox> combos = find(panel, JComboBox.class); // bank, variable
        fields.get(4).setText("2");
        combos.get(0).setSelectedItem("SctApi");
        combos.get(1).setSelectedItem("ST_VTHR");
        fields.get(5).setText("77");
        button(panel, "Change").doClick();
        assertEquals("77", chip0Threshold(panel));

        combos.get(0).setSelectedItem("Physics");
        button(panel, "Get Module Configuration").doClick();
        assertNotEquals("77", chip0Threshold(panel));
    }
}
