package GuiComponents.Inspector;

import GuiComponents.Inspector.TreeTable.JTreeTable;

import Sct.Serializable;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel that shows a Serializable as a tree table of name, type and value rows inside a scroll
 * pane.
 */
public class InspectorPanel extends JPanel
{

    /**
     * Creates the Panel's initial values
     * @param isName name of the panel
     * @param isObj the object that is going to be inspected
     */
    public InspectorPanel(String isName, Serializable isObj)
    {
        // initComponents must run first because myInitComponents puts the tree table into
        // spScrollPane.
        initComponents();
        this.isName = isName;
        this.isObj = isObj;
        // With a null object the model is built on a null root, so the table shows nothing.
        myInitComponents();
    }

    /**
     * creates the panel
     */
    public InspectorPanel()
    {
        initComponents();
        isName = "Unnamed";
        isObj = null;
        myInitComponents();
    }

    /**
     * Standalone test window showing an empty, unnamed inspector.
     */
    public static void main (String args[])
    {
        JFrame jf = new JFrame("Inspector panel test");
        InspectorPanel ip     = new InspectorPanel();
        jf.getContentPane().add(ip);
        jf.pack();
        jf.setVisible(true);
    }

    /**
     * add object
     * @param isObj
     */
    public void setData(Serializable isObj)
    {
        // Every setter rebuilds the whole tree table, so earlier expansion state is lost.
        this.isObj = isObj;
        myInitComponents();
    }

    /**
     * add panel name
     * @param isName
     */
    public void setName(String isName)
    {
        // This overrides the Component setName, so it also rebuilds the table.
        this.isName = isName;
        myInitComponents();
    }


    /**
     *creates the tree table
     */
    private void myInitComponents() {

        StreamableRep sm = null;
        if (isObj != null)
            sm = new StreamableRep(isName,isObj);
        //create the tree table
        treeTable = new JTreeTable(new SerializableModel(sm));
        spScrollPane.setViewportView(treeTable);
    }

    /**
     * creates the panel
     */
    private void initComponents() {

        spScrollPane = new JScrollPane();

        setLayout( new BorderLayout() );
        setPreferredSize(new Dimension(600,600));

        add(spScrollPane, BorderLayout.CENTER);
    }
    /**
     * name of the panel
     */
    String isName;
    /** object being inspected */
    Serializable isObj;
    /** scroll pane holding the tree table */
    private JScrollPane spScrollPane;
    public JTreeTable treeTable;
}
