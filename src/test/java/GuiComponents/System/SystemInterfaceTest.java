/*
 * Checks that SystemInterface finds the partition's CORBA services from the directory named by the
 * ipc.dir system property. The @BeforeClass method starts a partition in a new temporary directory
 * and keeps its path in started. Both tests use the same singleton, so each one sets ipc.dir and
 * calls refresh before it reads any reference.
 */
package GuiComponents.System;

import static org.junit.Assert.*;

import SctServers.StartPartition;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;

public class SystemInterfaceTest {
    static String started;
    final SystemInterface si = SystemInterface.getInstance();

    @BeforeClass
    public static void partition() throws Exception {
        started = Files.createTempDirectory("ipc").toString();
        System.setProperty("ipc.dir", started);
        StartPartition.start(null);
    }

    org.omg.CORBA.Object[] services() {
        return new org.omg.CORBA.Object[] {si.getTestConfiguration(), si.getTestHighLevelApi(),
                si.getSubscriptionManager(), si.getCalibrationController(), si.getSctApi(),
                si.getConfigurationService(), si.getAnalysisService(), si.getArchivingService(),
                si.getFittingService()};
    }

    @Test
    public void findsEveryService() {
        // Set again because JUnit does not fix the order of tests, and missingPartitionGivesNulls
        // may already have pointed ipc.dir at an empty directory.
        System.setProperty("ipc.dir", started);
        si.refresh();
        for (org.omg.CORBA.Object o : services()) {
            assertNotNull(o);
            // _non_existent asks the remote object itself, so a reference that resolves to a dead
            // object fails here.
            assertFalse(o._non_existent());
        }
    }

    @Test
    public void missingPartitionGivesNulls() throws Exception {
        // A fresh empty directory holds no partition, so after refresh the partition and every
        // service should be null.
        System.setProperty("ipc.dir", Files.createTempDirectory("empty").toString());
        si.refresh();
        assertNull(si.getPartition());
        for (org.omg.CORBA.Object o : services())
            assertNull(o);
    }
}
