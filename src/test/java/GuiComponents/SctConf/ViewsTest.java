/*
 * Tests the configuration views over the configuration service of a partition started once for the
 * class. It walks the tree view from the root to a module and checks the details shown on
 * selection, checks cells of the module list and physical views, and clicks Save configuration to
 * check that the written file names every module.
 */
package GuiComponents.SctConf;

import static GuiComponents.SctApi.HarnessTestViewTest.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiComponents.Panels.SctConfGui;
import GuiComponents.System.SystemInterface;

import SctServers.StartPartition;

import java.io.File;
import java.nio.file.Files;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import sctConf.Configuration;

/** The views over the stand-in's stubs/SctServers/configuration.xml. */
public class ViewsTest {
    static Configuration conf;

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        conf = SystemInterface.getInstance().getConfigurationService();
    }

    @Test
    public void treeLeadsToModuleAndShowsWhereItSits() {
        TreeView view = new TreeView(new Proxies(conf), conf);
        TreeModel model = view.tree.getModel();
        // partition 0, crate 0, ROD 0, its MUR on harness 1, that MUR's module 2
        int[] index = {0, 0, 0, 1, 1};
        Object[] path = new Object[6];
        path[0] = model.getRoot();
        // Each level is reached by child index from the node above it, so path ends up with the
        // root and five nodes below it.
        for (int i = 0; i < index.length; i++) path[i + 1] = model.getChild(path[i], index[i]);
        assertEquals("[Configuration, Partition 0, Crate 0, ROD 0, MUR 11, 20220040200008]",
                new TreePath(path).toString());
        // Selecting the module fills the details text with its MUR, power supply and position.
        view.tree.setSelectionPath(new TreePath(path));
        assertEquals("Module 20220040200008: MUR 11 number 2\nPower supply: partition 0 crate 0 channel 7"
                + "\nBarrel 3 row 1 position -2", view.details.getText());
    }

    @Test
    public void moduleListHasEveryModule() {
        ModuleListView view = new ModuleListView(conf);
        assertEquals(18, view.table.getRowCount());
        assertEquals("20220040200013", view.table.getValueAt(12, 0));
        assertEquals(20, view.table.getValueAt(12, 1));
        assertEquals(1, view.table.getValueAt(12, 2));
    }

    @Test
    public void physicalViewPlacesModulesByBarrelRowAndPosition() {
        PhysicalView view = new PhysicalView(conf);
        assertEquals(2, view.table.getRowCount());
        assertEquals(3, view.table.getValueAt(0, 0));
        assertEquals(1, view.table.getValueAt(0, 1));
        // Position columns are named by position, so column 6 is position -2, where the module
        // selected in the tree test sits in barrel 3, row 1.
        assertEquals("-2", view.table.getColumnName(6));
        assertEquals("20220040200008", view.table.getValueAt(0, 6));
    }

    @Test
    public void savedConfigurationHoldsEveryModule() throws Exception {
        SctConfGui gui = new SctConfGui();
        // The GUI writes to this fixed name in the working directory; the finally block deletes it
        // even when an assertion fails.
        File dump = new File("Dump_From_ConfigGUI.xml");
        try {
            button(gui, "Save configuration").doClick();
            String saved = new String(Files.readAllBytes(dump.toPath()));
            for (String module : conf.listAllModules()) assertTrue(module, saved.contains(module));
        } finally {
            dump.delete();
        }
    }
}
