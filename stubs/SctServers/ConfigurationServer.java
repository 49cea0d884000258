// Stand-in for the SCT configuration service: answers from an XML file (configuration.xml beside
// this file shows the format) kept as a DOM document and queried with XPath.
package SctServers;

import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.omg.CORBA.IntHolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import sctConf.ConfigurationException;

public class ConfigurationServer extends sctConf.ConfigurationPOA {
    private final String startFile;
    private final XPath xpath = XPathFactory.newInstance().newXPath();
    private Document doc;

    public ConfigurationServer(String file) {
        startFile = file;
        try {
            doc = read(file);
        } catch (ConfigurationException e) {
            throw new IllegalArgumentException(e.desc);
        }
    }

    private static Document read(String file) throws ConfigurationException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        } catch (Exception e) {
            throw new ConfigurationException("cannot read " + file + ": " + e.getMessage());
        }
    }

    /** The text of every node the path selects, in document order. */
    private synchronized String[] values(String path) throws ConfigurationException {
        try {
            NodeList l = (NodeList) xpath.evaluate(path, doc, XPathConstants.NODESET);
            String[] r = new String[l.getLength()];
            for (int i = 0; i < r.length; i++)
                r[i] = l.item(i).getTextContent();
            return r;
        } catch (Exception e) {
            throw new ConfigurationException("bad query " + path);
        }
    }

    /** The first node's text; raises with "no " + what when the path selects nothing. */
    private String one(String path, String what) throws ConfigurationException {
        String[] r = values(path);
        if (r.length == 0)
            throw new ConfigurationException("no " + what);
        return r[0];
    }

    private int intOf(String path, String what) throws ConfigurationException {
        return Integer.parseInt(one(path, what));
    }

    private static int[] ints(String[] s) {
        return Arrays.stream(s).mapToInt(Integer::parseInt).toArray();
    }

    private String partition(int p) throws ConfigurationException {
        String path = "/configuration/partition[@id=" + p + "]";
        one(path, "partition " + p);
        return path;
    }

    private String crate(int p, int c) throws ConfigurationException {
        String path = partition(p) + "/crate[@id=" + c + "]";
        one(path, "crate " + c + " in partition " + p);
        return path;
    }

    private String rod(int p, int c, int r) throws ConfigurationException {
        String path = crate(p, c) + "/rod[@id=" + r + "]";
        one(path, "ROD " + p + "/" + c + "/" + r);
        return path;
    }

    /** The path of MUR's element, which must have a module of that number. */
    private String mur(int MUR, int number) throws ConfigurationException {
        String path = "//mur[@id=" + MUR + "]";
        one(path + "/module[@number=" + number + "]", "module " + number + " on MUR " + MUR);
        return path;
    }

    /** The slot of a ROD: not part of the interface, the SctApi stand-in asks it directly. */
    int rodSlot(int partition, int crate, int rod) throws ConfigurationException {
        return intOf(rod(partition, crate, rod) + "/@slot", "slot of ROD " + partition + "/" + crate + "/" + rod);
    }

    public String[] listDCSChannelParams() throws ConfigurationException {
        return values("/configuration/dcs/channel");
    }

    public String[] listDCSCardParams() throws ConfigurationException {
        return values("/configuration/dcs/card");
    }

    public String[] listDCSCrateParams() throws ConfigurationException {
        return values("/configuration/dcs/crate");
    }

    public void getMapRODMUR(int partition, int crate, int rod, int order, IntHolder MUR) throws ConfigurationException {
        MUR.value = intOf(rod(partition, crate, rod) + "/mur[@harness=" + order + "]/@id",
                "MUR on harness " + order + " of ROD " + partition + "/" + crate + "/" + rod);
    }

    public void translateToPowerSupply(int MUR, int number, IntHolder partition, IntHolder crate, IntHolder channel) throws ConfigurationException {
        String path = mur(MUR, number);
        partition.value = intOf(path + "/@psPartition", "power supply of MUR " + MUR);
        crate.value = intOf(path + "/@psCrate", "power supply of MUR " + MUR);
        channel.value = intOf(path + "/@psChannel", "power supply of MUR " + MUR) + number - 1;
    }

    public synchronized void saveConfiguration(String file) throws ConfigurationException {
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(file)));
        } catch (Exception e) {
            throw new ConfigurationException("cannot write " + file + ": " + e.getMessage());
        }
    }

    /** "" rereads the file the server started with. */
    public void loadConfiguration(String file) throws ConfigurationException {
        Document d = read(file.isEmpty() ? startFile : file);
        synchronized (this) {
            doc = d;
        }
    }

    public void shutdown() {
        StartPartition.unpublish(this, "SCTConfigurationServer");
    }

    public int[] listPartitions() throws ConfigurationException {
        return ints(values("/configuration/partition/@id"));
    }

    public int[] listCratesInPartition(int partition) throws ConfigurationException {
        return ints(values(partition(partition) + "/crate/@id"));
    }

    public int[] listRodsInCrate(int partition, int crate) throws ConfigurationException {
        return ints(values(crate(partition, crate) + "/rod/@id"));
    }

    /** In harness order. */
    public int[] listMURSInRod(int partition, int crate, int rod) throws ConfigurationException {
        String path = rod(partition, crate, rod);
        int[] harness = ints(values(path + "/mur/@harness"));
        Arrays.sort(harness);
        int[] murs = new int[harness.length];
        for (int i = 0; i < murs.length; i++)
            murs[i] = intOf(path + "/mur[@harness=" + harness[i] + "]/@id", "MUR");
        return murs;
    }

    public String[] listModulesInMUR(int partition, int MUR) throws ConfigurationException {
        String path = partition(partition) + "//mur[@id=" + MUR + "]";
        one(path, "MUR " + MUR + " in partition " + partition);
        return values(path + "/module/@serial");
    }

    public String[] listAllModules() throws ConfigurationException {
        return values("//module/@serial");
    }

    public void translateFromSN(String sn, IntHolder MUR, IntHolder number) throws ConfigurationException {
        String path = "//module[@serial='" + sn + "']";
        number.value = intOf(path + "/@number", "module " + sn);
        MUR.value = intOf(path + "/../@id", "module " + sn);
    }

    public void translateToBarrel(int MUR, int number, IntHolder barrel, IntHolder row, IntHolder position) throws ConfigurationException {
        String path = mur(MUR, number);
        barrel.value = intOf(path + "/@barrel", "barrel of MUR " + MUR);
        row.value = intOf(path + "/@row", "row of MUR " + MUR);
        position.value = intOf(path + "/@side", "side of MUR " + MUR) * number;
    }
}
