// Stand-in for the SCT partition's start-up: publishes the stand-in servers and empty servants for
// the other services as IOR files in <ipc.dir>/SCT (see ipc.Partition), then runs the ORB.
package SctServers;

import ipc.Partition;

import java.io.File;
import java.nio.file.Files;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

public class StartPartition {
    private static File folder;
    private static POA poa;

    /** Starts every server in this JVM; configFile null means stubs/SctServers/configuration.xml. */
    public static void start(String configFile) {
        try {
            folder = Partition.folder("SCT");
            new File(folder, "is").mkdirs();
            poa = POAHelper.narrow(Partition.orb().resolve_initial_references("RootPOA"));
            poa.the_POAManager().activate();
            ConfigurationServer conf = new ConfigurationServer(configFile == null ? "stubs/SctServers/configuration.xml" : configFile);
            publish(new SctApiServer(conf), "SctApiImpl");
            publish(conf, "SCTConfigurationServer");
            publish(new SctTestApi.ConfigurationPOA() {}, "ConfigurationImpl");
            publish(new SctTestApi.HighLevelApiPOA() {}, "HighLevelApiImpl");
            publish(new SubscriptionManagerModule.SubscriptionManagerPOA() {}, "SubscriptionManagerName");
            publish(new Sct_CalibrationController.CalibrationControllerPOA() {}, "CalibrationControllerImpl");
            publish(new AnalysisServiceI.AnalysisServiceInterfacePOA() {}, "AnalysisServiceImpl");
            publish(new ArchivingServiceI.ArchivingServiceInterfacePOA() {}, "ArchivingServiceImpl");
            publish(new FitterI.FitterInterfacePOA() {}, "FittingServiceImpl");
        } catch (Exception e) {
            throw new IllegalStateException("cannot start partition SCT", e);
        }
    }

    private static void publish(Servant servant, String name) throws Exception {
        Files.writeString(new File(folder, name + ".ior").toPath(),
                Partition.orb().object_to_string(poa.servant_to_reference(servant)));
    }

    /** Deactivates the servant and deletes its IOR file. */
    public static void unpublish(Servant servant, String name) {
        try {
            poa.deactivate_object(poa.servant_to_id(servant));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new File(folder, name + ".ior").delete();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? args[0] : null);
        System.out.println("partition SCT ready");
        Partition.orb().run();
    }
}
