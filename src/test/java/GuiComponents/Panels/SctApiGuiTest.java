/*
 * Checks that the SctApi GUI's reload button undoes a change made on the server: with a partition
 * started in a fresh IPC directory, it raises the threshold of chip 0 of one module by 7, clicks
 * the reload button and expects the original threshold back.
 */
package GuiComponents.Panels;

import static GuiComponents.SctApi.HarnessTestViewTest.button;
import static org.junit.Assert.assertEquals;

import GuiComponents.System.SystemInterface;

import Sct.ScanDescriptors;

import SctServers.StartPartition;

import Sct_SctApi.SctApiIPC;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SctApiGuiTest {
    static SctApiIPC api;

    @BeforeClass
    public static void startPartition() throws Exception {
        System.setProperty("ipc.dir", Files.createTempDirectory("ipc").toString());
        StartPartition.start(null);
        api = SystemInterface.getInstance().getSctApi();
    }

    @Test
    public void reloadRestoresModuleChangedOnServer() {
        int mid = api.findModuleRod(0, 0, 0, 0);
        byte vthr = api.retrieveModule(mid).chip[0].basic.vthr;
        // ST_VTHR is code 1; the new value is the old threshold plus 7, so any reload that keeps
        // it fails the assertion.
        api.modifyABCDModuleVar(mid, (short) ScanDescriptors.ST_VTHR, vthr + 7);
        button(new SctApiGui(), "Reload module configuration").doClick();
        assertEquals(vthr, api.retrieveModule(mid).chip[0].basic.vthr);
    }
}
