package GuiComponents.SctApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiComponents.System.SystemInterface;

import SctServers.StartPartition;

import Sct_SctApi.Scan;
import Sct_SctApi.SctApiIPC;

import java.nio.file.Files;

import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;

import sctConf.Configuration;

/**
 * Tests the diagnostic views against one partition started for the whole class, reaching the
 * SctApi and configuration service through SystemInterface. Each test builds a view, clicks its
 * button in the test's own thread and reads the resulting table or list. The probe and
 * auto-configure tests first switch a module's power channel on so that it answers.
 */
public class DiagnosticPanelsTest {
    static SctApiIPC api;
    static Configuration conf;

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        api = SystemInterface.getInstance().getSctApi();
        conf = SystemInterface.getInstance().getConfigurationService();
    }

    /** Switches on the power supply of module 1 of the MUR on harness 0 of ROD 0, ROD channel 0. */
    static void switchOnChannel0() throws Exception {
        // Holders receive the out-parameters of the configuration calls: the MUR from the ROD
        // mapping, then the partition, crate and channel of that MUR's module 1.
        IntHolder mur = new IntHolder(), p = new IntHolder(), c = new IntHolder(), ch = new IntHolder();
        conf.getMapRODMUR(0, 0, 0, 0, mur);
        conf.translateToPowerSupply(mur.value, 1, p, c, ch);
        // Only the crate and channel from the mapping are passed on; state 1 switches the channel
        // on.
        api.ddcChangeState(c.value, ch.value, (short) 1);
    }

    @Test
    public void probeShowsL1AOnChannelSwitchedOn() throws Exception {
        switchOnChannel0();
        ProbeView view = new ProbeView(0, 0, 0, api);
        view.probeButton.doClick();
        assertEquals(48, view.tableModel.getRowCount());
        assertEquals("L", view.tableModel.getValueAt(0, 1));
        assertEquals("0", view.tableModel.getValueAt(47, 1));
    }

    @Test
    public void autoConfigureListsChannelSwitchedOn() throws Exception {
        switchOnChannel0();
        AutoConfigure view = new AutoConfigure(api);
        view.runButton.doClick();
        ListModel<String> lines = view.resultList.getModel();
        assertTrue(lines.getSize() > 0);
        assertTrue(lines.getElementAt(0).startsWith("0/0/0 channel 0: "));
    }

    @Test
    public void rodBufferShowsCommandText() {
        // The BOC change is made at 0, 0, 1, the same position the view is built for, so its
        // command text should appear in that ROD's buffer.
        api.modifyBOCParam(0, 0, 1, 3, 50, 77);
        RodDiagnostics view = new RodDiagnostics(0, 0, 1, api);
        view.readButton.doClick();
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < view.blockModel.getRowCount(); row++) {
            // Each 4-character word is followed by a space in the ASCII column.
            text.append(((String) view.blockModel.getValueAt(row, 17)).replaceAll("(.{4}) ", "$1"));
        }
        assertTrue(text.toString(), text.toString().contains("modifyBOCParam channel 3 type 50 value 77"));
    }

    @Test
    public void bocShowsValueSet() {
        api.modifyBOCParam(0, 0, 0, 5, 53, 99);
        BocDiagnostics view = new BocDiagnostics(0, 0, 0, api);
        view.readButton.doClick();
        // Row 5 is channel 5, the channel passed to modifyBOCParam above.
        assertEquals(99, view.tableModel.getValueAt(5, 2));
        assertEquals(0, view.tableModel.getValueAt(5, 1));
    }

    @Test
    public void timRegisterWrittenReadsBack() {
        TimDiagnostics view = new TimDiagnostics(0, 0, api);
        view.registerText.setText("5");
        view.valueText.setText("0xbeef");
        view.writeButton.doClick();
        // Clearing the field to 0 before reading makes sure the "0xbeef" checked next comes from
        // the readback and not the text typed earlier.
        view.valueText.setText("0");
        view.readButton.doClick();
        assertEquals("0xbeef", view.valueText.getText());
    }

    @Test
    public void scanListShowsScansGiven() {
        Scan scan = api.createScan();
        // A scan of variable 1 from 0 to 10 in steps of 2 has 5 points, 0, 2, 4, 6 and 8, which is
        // why the table shows 5 and a last value of 8.
        scan.configure((short) 1, 0.0, 10.0, 2.0);
        ScanList view = new ScanList(api, new Scan[] { api.createScan(), scan });
        assertEquals(2, view.tableModel.getRowCount());
        // The unconfigured scan in row 0 has no start value.
        assertEquals(null, view.tableModel.getValueAt(0, 3));
        assertEquals((short) 1, view.tableModel.getValueAt(1, 1));
        assertEquals(5, view.tableModel.getValueAt(1, 2));
        assertEquals(0.0, view.tableModel.getValueAt(1, 3));
        assertEquals(8.0, view.tableModel.getValueAt(1, 4));
    }
}
