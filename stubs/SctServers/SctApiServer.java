// Stand-in for the SCT crate server (SctApi): keeps in memory the RODs, BOCs, TIMs, modules and
// DCS power-supply channels of the crates that the configuration service describes.
package SctServers;

import ipc.Partition;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.IntHolder;

import Sct.ScanDescriptors;
import Sct_SctApi.BankType;
import Sct_SctApi.Scan;
import Sct_SctApi.ScanPOA;
import Sct_SctApi.SctApiException;
import Sct_SctApi.SctApiIPCPOA;
import Sct_SctApi.Trigger;
import Sct_SctApi.TriggerPOA;
import sctConf.ABCDBasic;
import sctConf.ABCDCaldata;
import sctConf.ABCDChip;
import sctConf.ABCDConfig;
import sctConf.ABCDModule;
import sctConf.ConfigurationException;

public class SctApiServer extends SctApiIPCPOA {
    static final String[] DEBUG_OPTIONS = { "DEBUG_BOC", "DEBUG_DCS", "DEBUG_MODULE_CONFIG", "DEBUG_SCAN" };
    static final String[] READINGS = { "LVch_Vcc", "LVch_Icc", "LVch_Idd", "LVchVCSI", "LVchPINI", "MOch_Tm0", "MOch_Tm1", "HVchCurr" };
    static final float[] NOMINAL = { 3.5f, 85, 210, 2.1f, 0.4f, 25, 10, 535 };
    static final int CHANNELS_IN_PS_CRATE = 48, CHANNELS_IN_CARD = 12, ROD_CHANNELS = 48, HARNESSES = 8;
    static final short OFF = 0, ON = 1, STANDBY = 2;

    /** A module: where it sits, its power-supply channel, the server's copy and one per bank. */
    static class Module {
        final String serial;
        final Rod rod;
        final int channel, psCrate, psChannel;
        final ABCDModule own = defaultModule();
        final ABCDModule[] banks = { defaultModule(), defaultModule(), defaultModule() };

        Module(String serial, Rod rod, int channel, int psCrate, int psChannel) {
            this.serial = serial;
            this.rod = rod;
            this.channel = channel;
            this.psCrate = psCrate;
            this.psChannel = psChannel;
        }
    }

    /** A ROD: modules by channel, the text buffer of the commands it got and its BOC values. */
    static class Rod {
        final int p, c, r;
        final Module[] modules = new Module[ROD_CHANNELS];
        final StringBuilder buffer = new StringBuilder();
        final Map<String, Integer> boc = new TreeMap<>();

        Rod(int p, int c, int r) {
            this.p = p;
            this.c = c;
            this.r = r;
        }

        void log(String line) {
            buffer.append(line).append('\n');
        }
    }

    class TriggerServant extends TriggerPOA {
        short delay = -1;

        public void doubleL1A(short delay) {
            this.delay = delay;
        }
    }

    class ScanServant extends ScanPOA {
        final TriggerServant trigger = new TriggerServant();
        short variable;
        double[] points = {};

        public Trigger getTrigger1() {
            return trigger._this(Partition.orb());
        }

        public void configure(short type, double start, double stop, double step) {
            variable = type;
            points = new double[step > 0 ? (int) Math.ceil((stop - start) / step - 1e-9) : 0];
            for (int i = 0; i < points.length; i++)
                points[i] = start + i * step;
        }

        public short getScanVariable1() {
            return variable;
        }

        public double[] getScanPoints1() {
            return points;
        }
    }

    private final ConfigurationServer conf;
    private final Map<String, Rod> rods = new TreeMap<>();
    private final List<Module> modules = new ArrayList<>();
    private final TreeSet<String> debug = new TreeSet<>();
    private final List<ScanServant> scans = new ArrayList<>();
    private final Map<String, short[]> tims = new TreeMap<>();
    private final Map<Integer, short[]> psStates = new TreeMap<>();
    private final Map<Integer, Short> resetStates = new TreeMap<>();
    private final Map<Integer, Boolean> selects = new TreeMap<>();
    private short multipleTimeout = 10;

    public SctApiServer(ConfigurationServer conf) {
        this.conf = conf;
        try {
            build();
        } catch (ConfigurationException e) {
            throw new IllegalStateException("cannot read the configuration: " + e.desc, e);
        }
    }

    /**
     * Reads RODs, MURs and modules from the configuration service; every module copy is new, a
     * ROD that was there keeps its buffer and BOC values.
     */
    private void build() throws ConfigurationException {
        Map<String, Rod> old = new TreeMap<>(rods);
        rods.clear();
        modules.clear();
        for (int p : conf.listPartitions())
            for (int c : conf.listCratesInPartition(p))
                for (int r : conf.listRodsInCrate(p, c)) {
                    Rod rod = old.getOrDefault(p + "/" + c + "/" + r, new Rod(p, c, r));
                    Arrays.fill(rod.modules, null);
                    rod.log("loadConfiguration");
                    rods.put(p + "/" + c + "/" + r, rod);
                    for (int h = 0; h < HARNESSES; h++) {
                        IntHolder mur = new IntHolder(), number = new IntHolder(), psPartition = new IntHolder();
                        IntHolder psCrate = new IntHolder(), psChannel = new IntHolder();
                        try {
                            conf.getMapRODMUR(p, c, r, h, mur);
                        } catch (ConfigurationException e) {
                            continue; // no MUR on this harness
                        }
                        for (String sn : conf.listModulesInMUR(p, mur.value)) {
                            conf.translateFromSN(sn, new IntHolder(), number);
                            conf.translateToPowerSupply(mur.value, number.value, psPartition, psCrate, psChannel);
                            Module m = new Module(sn, rod, h * 6 + number.value - 1, psCrate.value, psChannel.value);
                            rod.modules[m.channel] = m;
                            modules.add(m);
                            ps(m.psCrate);
                        }
                    }
                }
    }

    static ABCDModule defaultModule() {
        ABCDChip[] chips = new ABCDChip[12];
        for (int i = 0; i < chips.length; i++) {
            int[] mask = { -1, -1, -1, -1 };
            ABCDBasic basic = new ABCDBasic(new ABCDConfig((short) 0), (short) 0, (byte) 40, (byte) 0, (byte) 32, (byte) 20, (byte) 30, mask);
            ABCDCaldata caldata = new ABCDCaldata((byte) 0, new float[3], 1, new int[2]);
            chips[i] = new ABCDChip((byte) i, (byte) 1, (byte) 0, (byte) 0, basic, caldata, new byte[128]);
        }
        return new ABCDModule(chips, (byte) 1, (byte) 1, (byte) 0, (byte) 0, 0, (byte) 0, (byte) 0,
                new byte[] { 0, 1 }, new byte[] { 0 }, new int[0]);
    }

    private Rod rod(int p, int c, int r) {
        Rod rod = rods.get(p + "/" + c + "/" + r);
        if (rod == null)
            throw new BAD_PARAM("no ROD " + p + "/" + c + "/" + r);
        return rod;
    }

    private Module module(int mid) {
        if (mid < 0 || mid >= modules.size())
            throw new BAD_PARAM("no module " + mid);
        return modules.get(mid);
    }

    private short[] ps(int crate) {
        return psStates.computeIfAbsent(crate, k -> {
            short[] states = new short[CHANNELS_IN_PS_CRATE];
            Arrays.fill(states, STANDBY);
            return states;
        });
    }

    private short state(int crate, int channel) {
        if (channel < 0 || channel >= CHANNELS_IN_PS_CRATE)
            throw new BAD_PARAM("no power-supply channel " + channel);
        return ps(crate)[channel];
    }

    private boolean isOn(Module m) {
        return m != null && ps(m.psCrate)[m.psChannel] == ON;
    }

    private short[] tim(int p, int c) {
        return tims.computeIfAbsent(p + "/" + c, k -> new short[32]);
    }

    // server

    public void status() {
        System.out.println("SctApi status: " + rods.size() + " RODs, " + modules.size() + " modules");
        for (Map.Entry<String, Rod> e : rods.entrySet())
            System.out.println("  ROD " + e.getKey() + " slot " + getRodSlot(e.getValue().p, e.getValue().c, e.getValue().r)
                    + ", " + e.getValue().buffer.chars().filter(ch -> ch == '\n').count() + " buffer lines");
        for (int i = 0; i < scans.size(); i++)
            System.out.println("  scan " + i + ": variable " + scans.get(i).variable + ", " + scans.get(i).points.length
                    + " points, trigger delay " + scans.get(i).trigger.delay);
        for (Map.Entry<String, short[]> e : tims.entrySet())
            System.out.println("  TIM " + e.getKey() + ": free triggers " + ((e.getValue()[0] & 1) != 0 ? "running" : "stopped"));
        System.out.println("  debug options: " + debug);
    }

    public void standardRegisterDumpAll() {
        for (Rod rod : rods.values()) {
            rod.log("standardRegisterDump");
            try (FileWriter out = new FileWriter("RodDump_" + rod.p + "_" + rod.c + "_" + rod.r + ".txt")) {
                out.write(rod.buffer.toString());
                for (Map.Entry<String, Integer> e : rod.boc.entrySet())
                    out.write("BOC channel/type " + e.getKey() + " = " + e.getValue() + "\n");
            } catch (IOException e) {
                System.err.println("cannot write the dump of ROD " + rod.p + "/" + rod.c + "/" + rod.r + ": " + e);
            }
        }
    }

    public void shutdownAll() {
        for (short[] states : psStates.values())
            Arrays.fill(states, OFF);
        for (short[] registers : tims.values())
            registers[0] &= ~1;
    }

    public void shutdown() {
        StartPartition.unpublish(this, "SctApiImpl");
    }

    public void loadConfiguration(String name) throws SctApiException {
        try {
            build();
        } catch (ConfigurationException e) {
            throw new SctApiException("cannot read the configuration: " + e.desc);
        }
    }

    public void sendABCDModules(BankType bank) throws SctApiException {
        for (Rod rod : rods.values())
            rod.log("sendABCDModules bank " + bank.value());
    }

    public String[] listDebugOptions() {
        return DEBUG_OPTIONS.clone();
    }

    public String[] listEnabledDebugOptions() {
        return debug.toArray(new String[0]);
    }

    public void setDebugOption(String option) {
        debug.add(option);
    }

    public void unsetDebugOption(String option) {
        debug.remove(option);
    }

    // ROD

    public boolean isRODPresent(int partition, int crate, int rod) {
        return rods.containsKey(partition + "/" + crate + "/" + rod);
    }

    /** The slot the configuration gives, 0 for an absent ROD. */
    public int getRodSlot(int partition, int crate, int rod) {
        try {
            return conf.rodSlot(partition, crate, rod);
        } catch (ConfigurationException e) {
            return 0;
        }
    }

    public String probe(int partition, int crate, int rod) {
        Rod r = rod(partition, crate, rod);
        r.log("probe");
        StringBuilder letters = new StringBuilder();
        for (Module m : r.modules)
            letters.append(isOn(m) ? 'L' : '0');
        return letters.toString();
    }

    public int[] dspBlockRead(int partition, int crate, int rod, int address, int length) {
        String text = rod(partition, crate, rod).buffer.toString();
        int[] words = new int[length];
        for (int i = 0; i < length; i++)
            for (int b = 0; b < 4; b++) {
                int at = address + 4 * i + b;
                if (at >= 0 && at < text.length())
                    words[i] |= (text.charAt(at) & 0xff) << (8 * b);
            }
        return words;
    }

    /** One row per scan point, 12 links: 2d and 2d+1 of dogleg d; link 2d shows the triggers on select 0, 2d+1 on select 1. */
    public short[][] probeScanHarnessWithTrigger(int partition, int crate, int rod, Scan theScan, int harness) {
        Rod r = rod(partition, crate, rod);
        ScanServant scan;
        try {
            scan = (ScanServant) _default_POA().reference_to_servant(theScan);
        } catch (Exception e) {
            throw new BAD_PARAM("not a scan of this server: " + e);
        }
        r.log("probeScanHarnessWithTrigger harness " + harness + ", " + scan.points.length + " points");
        short[][] table = new short[scan.points.length][12];
        for (int d = 0; d < 6; d++) {
            Module m = harness >= 0 && harness < HARNESSES ? r.modules[harness * 6 + d] : null;
            int l1a = m != null && selects.getOrDefault(m.psCrate, false) ? 2 * d + 1 : 2 * d;
            for (int row = 0; row < table.length; row++) {
                table[row][2 * d] = table[row][2 * d + 1] = '0';
                if (isOn(m)) {
                    table[row][l1a] = 'L';
                    table[row][4 * d + 1 - l1a] = (short) (row % 2 == 0 ? '1' : '0');
                }
            }
        }
        return table;
    }

    public String[] autoConfigureScan() {
        List<String> lines = new ArrayList<>();
        for (Rod rod : rods.values()) {
            rod.log("autoConfigureScan");
            for (Module m : rod.modules)
                if (isOn(m))
                    lines.add(rod.p + "/" + rod.c + "/" + rod.r + " channel " + m.channel + ": " + m.serial);
        }
        return lines.toArray(new String[0]);
    }

    // modules

    public int findModuleRod(int partition, int crate, int rod, int channel) {
        Module m = channel >= 0 && channel < ROD_CHANNELS ? rod(partition, crate, rod).modules[channel] : null;
        if (m == null)
            throw new BAD_PARAM("no module on channel " + channel + " of ROD " + partition + "/" + crate + "/" + rod);
        return modules.indexOf(m);
    }

    public ABCDModule retrieveModule(int mid) {
        return module(mid).own;
    }

    public ABCDModule getABCDModuleRaw(int partition, int crate, int rod, int channel, BankType bank) throws SctApiException {
        Rod r = rods.get(partition + "/" + crate + "/" + rod);
        Module m = r != null && channel >= 0 && channel < ROD_CHANNELS ? r.modules[channel] : null;
        if (m == null)
            throw new SctApiException("no module on channel " + channel + " of ROD " + partition + "/" + crate + "/" + rod);
        r.log("getABCDModuleRaw channel " + channel + " bank " + bank.value());
        return m.banks[bank.value()];
    }

    public void modifyABCDModuleVar(int mid, short type, float value) {
        modify(module(mid).own, type, value);
    }

    public void modifyABCDModuleVarROD(int mid, short type, float value, BankType bank) {
        Module m = module(mid);
        m.rod.log("modifyABCDModuleVar channel " + m.channel + " bank " + bank.value() + " type " + type + " value " + value);
        modify(m.banks[bank.value()], type, value);
    }

    /** Sets the field that the Sct.ScanDescriptors code names in every chip. */
    private static void modify(ABCDModule module, short type, float value) {
        byte v = (byte) value;
        for (ABCDChip chip : module.chip) {
            switch (type) {
            case ScanDescriptors.ST_VTHR: chip.basic.vthr = v; break;
            case ScanDescriptors.ST_VCAL: chip.basic.vcal = v; break;
            case ScanDescriptors.ST_STROBE_DELAY: chip.basic.delay = v; break;
            case ScanDescriptors.ST_PREAMP: chip.basic.preamp = v; break;
            case ScanDescriptors.ST_SHAPER: chip.basic.shaper = v; break;
            case ScanDescriptors.ST_TRIM: Arrays.fill(chip.trim, v); break;
            default: throw new BAD_PARAM("unknown module variable " + type);
            }
        }
    }

    // BOC

    public void modifyBOCParam(int partition, int crate, int rod, int channel, int type, int value) {
        Rod r = rod(partition, crate, rod);
        r.log("modifyBOCParam channel " + channel + " type " + type + " value " + value);
        r.boc.put(channel + "/" + type, value);
    }

    public int getBOCParam(int partition, int crate, int rod, int channel, int type) {
        return rod(partition, crate, rod).boc.getOrDefault(channel + "/" + type, 0);
    }

    // TIM

    public void freeTriggers(int partition, int crate) {
        tim(partition, crate)[0] |= 1;
    }

    public void stopTriggers(int partition, int crate) {
        tim(partition, crate)[0] &= ~1;
    }

    public short timReadRegister(int partition, int crate, short reg) {
        if (reg < 0 || reg >= 32)
            throw new BAD_PARAM("no TIM register " + reg);
        return tim(partition, crate)[reg];
    }

    public void timWriteRegister(int partition, int crate, short reg, short value) {
        if (reg < 0 || reg >= 32)
            throw new BAD_PARAM("no TIM register " + reg);
        tim(partition, crate)[reg] = value;
    }

    // scans

    public Scan createScan() {
        ScanServant scan = new ScanServant();
        scans.add(scan);
        return scan._this(Partition.orb());
    }

    public Scan[] knownScans() {
        Scan[] list = new Scan[scans.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = scans.get(i)._this(Partition.orb());
        return list;
    }

    // DDC

    public String ddcGetChannelParameterString(int crate, int channel, String name) {
        return Float.toString(ddcGetChannelParameterFloat(crate, channel, name));
    }

    /** LVchStat is the state; the other readings are nominal when ON, else 0. */
    public float ddcGetChannelParameterFloat(int crate, int channel, String name) {
        short state = state(crate, channel);
        if (name.equals("LVchStat"))
            return state;
        int i = Arrays.asList(READINGS).indexOf(name);
        return i < 0 ? Float.NaN : state == ON ? NOMINAL[i] : 0;
    }

    public String ddcGetCardParameterString(int crate, int card, String name) {
        return Float.toString(ddcGetCardParameterFloat(crate, card, name));
    }

    public float ddcGetCardParameterFloat(int crate, int card, String name) {
        if (!name.equals("LVcardChannelsOn"))
            return Float.NaN;
        int on = 0;
        for (int ch = card * CHANNELS_IN_CARD; ch < (card + 1) * CHANNELS_IN_CARD; ch++)
            if (state(crate, ch) == ON)
                on++;
        return on;
    }

    public String ddcGetCrateParameterString(int crate, String name) {
        return Float.toString(ddcGetCrateParameterFloat(crate, name));
    }

    public float ddcGetCrateParameterFloat(int crate, String name) {
        if (!name.equals("CrateChannelsOn"))
            return Float.NaN;
        int on = 0;
        for (short state : ps(crate))
            if (state == ON)
                on++;
        return on;
    }

    public void ddcHardReset(int crate, int channel) {
        ddcChangeState(crate, channel, resetStates.getOrDefault(crate, STANDBY));
    }

    public void ddcHardResetAll(int crate) {
        ddcChangeStateAll(crate, resetStates.getOrDefault(crate, STANDBY));
    }

    public void ddcChangeState(int crate, int channel, short state) {
        state(crate, channel);
        ps(crate)[channel] = state;
    }

    public void ddcChangeStateAll(int crate, short state) {
        Arrays.fill(ps(crate), state);
    }

    public void ddcLoadConfiguration(int crate, short state) {
        resetStates.put(crate, state);
    }

    public short ddcGetMultipleTimeout() {
        return multipleTimeout;
    }

    public void ddcSetMultipleTimeout(short timeout) {
        multipleTimeout = timeout;
    }

    public void setSelectAllInCrate(int crate, boolean redundant) {
        selects.put(crate, redundant);
    }
}
