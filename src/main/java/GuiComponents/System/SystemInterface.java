/*
 * Keeps one shared set of CORBA object references for the GUI, each resolved by name through the
 * partition named "SCT". Each service getter narrows the result of lookup to its interface type
 * and caches it in a field, so later calls reuse it until refresh clears every cached value;
 * getSubscriptionManager instead looks up again on each call. lookup obtains the partition first
 * and repeats the lookup until it holds an object that reports itself as existing. Failures are
 * logged at info level or swallowed, and callers see them only as null return values.
 */
package GuiComponents.System;

import AnalysisServiceI.AnalysisServiceInterface;
import AnalysisServiceI.AnalysisServiceInterfaceHelper;

import ArchivingServiceI.ArchivingServiceInterface;
import ArchivingServiceI.ArchivingServiceInterfaceHelper;

import FitterI.FitterInterface;
import FitterI.FitterInterfaceHelper;

import SctTestApi.Configuration;
import SctTestApi.ConfigurationHelper;
import SctTestApi.HighLevelApi;
import SctTestApi.HighLevelApiHelper;

import Sct_CalibrationController.CalibrationController;
import Sct_CalibrationController.CalibrationControllerHelper;

import Sct_SctApi.SctApiIPC;
import Sct_SctApi.SctApiIPCHelper;

import SubscriptionManagerModule.SubscriptionManager;
import SubscriptionManagerModule.SubscriptionManagerHelper;

import ipc.Partition;
import ipc.PartitionNotFoundException;

import java.util.logging.Logger;

import org.omg.CORBA.SystemException;

public class SystemInterface {

    /**
     * Created eagerly when the class loads; the private constructor starts it with every cache
     * empty.
     */
    private static SystemInterface instance = new SystemInterface();

    public static SystemInterface getInstance() {
        return instance;
    }

    private static final String partitionName = "SCT";

    private Partition p;
    private Logger logger = Logger.getLogger("GuiComponents.System");
    private Configuration testconfig;
    private HighLevelApi highlevel;
    private SubscriptionManager subMan;
    private CalibrationController cc;
    private SctApiIPC api;
    private sctConf.Configuration config;
    private AnalysisServiceInterface analysis;
    private ArchivingServiceInterface archiving;
    private FitterInterface fitter;

    /**
     * After this, each getter resolves its reference again, and getPartition creates a new
     * Partition. Nothing is closed or released; the old references are only forgotten.
     */
    public void refresh() {
        p = null;
        testconfig = null;
        highlevel = null;
        subMan = null;
        cc = null;
        api = null;
        config = null;
        analysis = null;
        archiving = null;
        fitter = null;
    }

    public Partition getPartition() {
        // Cached once created. On PartitionNotFoundException the failure is logged, p stays null
        // and the next call tries again.
        if (p == null) {
            try {
                p = new Partition(partitionName);
            } catch (PartitionNotFoundException pnfe) {
                logger.info("Failed to get partition: " + partitionName + ": " + pnfe.getMessage());
            }
        }
        return p;
    }


    public Configuration getTestConfiguration() {
        //if already narrowed, give it back, otherwise look it up again.
        if (testconfig == null) {
            try {
                // A null here means lookup or narrowing yielded no reference; the field stays null
                // so the next call retries. A NullPointerException, as when lookup runs without a
                // partition, is ignored and null returned.
                testconfig = ConfigurationHelper.narrow(lookup(Configuration.class, "ConfigurationImpl"));
                if (testconfig == null) {
                    logger.info("Failed to lookup SctTest::Configuration using: ConfigurationImpl");
                }
            } catch (SystemException e) {
                logger.info("Failed to lookup SctTest::Configuration using: ConfigurationImpl. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return testconfig;
    }


    public HighLevelApi getTestHighLevelApi() {
        if (highlevel == null) {
            try {

                // Same pattern as getTestConfiguration, including the explicit log when no
                // reference comes back.
                highlevel = HighLevelApiHelper.narrow(lookup(HighLevelApi.class, "HighLevelApiImpl"));

                if (highlevel == null) {
                    logger.info("Failed to lookup SctTest::HighLevelApi using: HighLevelApiImpl");
                }
            } catch (SystemException e) {
                logger.info("Failed to lookup SctTest::HighLevelApi using: HighLevelApiImpl. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return highlevel;
    }


    public SubscriptionManager getSubscriptionManager() {
        // Don't reuse a cached reference, always look it up again
        subMan = null;
        // Because subMan was just cleared this branch always runs; the field only remembers the
        // last result and is never served from cache.
        if (subMan == null) {
            try {
                subMan =

                        SubscriptionManagerHelper.narrow(lookup(SubscriptionManager.class, "SubscriptionManagerName"));
            } catch (SystemException e) {
                logger.info("Failed to lookup SubscriptionManager using: SubscriptionManagerName. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return subMan;
    }


    public CalibrationController getCalibrationController() {
        // Cached after the first non-null result. Unlike the two test getters, a null result is
        // not logged here, only a SystemException.
        if (cc == null) {
            try {
                cc =

                        CalibrationControllerHelper.narrow(lookup(CalibrationController.class, "CalibrationControllerImpl"));
            } catch (SystemException e) {
                logger.info("Failed to lookup CalibrationController using: CalibrationControllerImpl. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return cc;
    }


    public SctApiIPC getSctApi() {
        if (api == null) {
            try {
                api =
                        SctApiIPCHelper.narrow(lookup(SctApiIPC.class, "SctApiImpl"));
            } catch (SystemException e) {
                logger.info("Failed to lookup SctApi using: SctApiImpl . Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return api;
    }

    public sctConf.Configuration getConfigurationService() {

        if (config == null) {
            try {
                config =

                        sctConf.ConfigurationHelper.narrow(lookup(sctConf.Configuration.class, "SCTConfigurationServer"));
            } catch (SystemException e) {
                logger.info("Failed to lookup Configuration using: SCTConfigurationServer. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return config;
    }

    public AnalysisServiceInterface getAnalysisService() {

        if (analysis == null) {
            try {
                analysis =

                        AnalysisServiceInterfaceHelper.narrow(lookup(AnalysisServiceInterface.class, "AnalysisServiceImpl"));
            } catch (SystemException e) {
                logger.info("Failed to lookup AnalysisService using: AnalysisServiceImpl. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return analysis;
    }

    public ArchivingServiceInterface getArchivingService() {

        // As in the other cached getters, a swallowed NullPointerException leaves the field null,
        // so a later call looks it up again.
        if (archiving == null) {
            try {
                archiving =

                        ArchivingServiceInterfaceHelper.narrow(lookup(ArchivingServiceInterface.class, "ArchivingServiceImpl"));
            } catch (SystemException e) {
                logger.info("Failed to lookup ArchivingService using: ArchivingServiceImpl. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return archiving;
    }

    public FitterInterface getFittingService() {

        if (fitter == null) {
            try {
                fitter =

                        FitterInterfaceHelper.narrow(lookup(FitterInterface.class, "FittingServiceImpl"));
            } catch (SystemException e) {
                logger.info("Failed to lookup Fitter using: FittingServiceImpl. Exception: " + e.getMessage());
            } catch (NullPointerException e) {
            }
        }
        return fitter;
    }

    private SystemInterface() {
        refresh();
    }

    /**
     * Upper bound on passes of the lookup loop, shared by all lookups.
     */
    private static int maxtries = 10;

    /**
     * Returns null instead of throwing when no existing object is obtained; the Class argument is
     * passed straight through to Partition.lookup.
     */
    public org.omg.CORBA.Object lookup(Class tc, String string) {
        org.omg.CORBA.Object ret = null;
        boolean success = false;
        // Called for its side effect of filling p. The loop then uses the field directly, so with
        // no partition p.lookup throws NullPointerException, which each getter swallows.
        getPartition();
        // keep looking up until an existing object has been obtained
        for (int tries = 0; !success && tries < maxtries; tries++) {
            // A reference is accepted one pass after it is fetched: if the first fetch gives a
            // live object, tries 0 looks it up and tries 1 sets success. _non_existent() asks the
            // remote side whether the object exists, so a stale reference causes another lookup,
            // and a SystemException from it reaches the getter's catch.
            if (ret != null && !ret._non_existent())
                success = true;
            else
                ret = p.lookup(tc, string);
        }
        // Reached after maxtries passes without success; the message states the count, and the
        // getters then see null.
        if (!success) {
            String rm = "SystemInterface failed to look up " + string + " after " + maxtries + " attempts";

            logger.info(rm);
            return null;
        }
        return ret;
    }
}
