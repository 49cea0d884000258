/*
 * Tests the inspector panel over streamed objects. The first test wraps a two-chip
 * ModuleConfiguration, checks the rows the tree table shows, then clicks on a chip row's text and
 * just left of it to show that only the expand handle opens the chip. The second test counts
 * writes of a nested object to show that its fields are written only when its children are first
 * counted, and only once.
 */
package GuiComponents.Inspector;

import static org.junit.Assert.assertEquals;

import GuiComponents.Inspector.TreeTable.JTreeTable;
import GuiComponents.Inspector.TreeTable.TreeTableModel;

import Sct.OStream;
import Sct.ObjectManager;
import Sct.SerializableWrapper;
import Sct.Streamable;

import SctData.ModuleConfiguration;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.table.TableModel;

import org.junit.Test;

import sctConf.ABCDBasic;
import sctConf.ABCDCaldata;
import sctConf.ABCDChip;
import sctConf.ABCDConfig;
import sctConf.ABCDModule;

public class InspectorTest {

    /**
     * Joins columns 0 to 2 of row r with bars, e.g. "groupId|Byte|3", read as name, class and
     * value.
     */
    static String row(TableModel rows, int r) {
        return rows.getValueAt(r, 0) + "|" + rows.getValueAt(r, 1) + "|" + rows.getValueAt(r, 2);
    }

    @Test
    public void moduleRowsAndAChipOpenedOnItsHandle() {
        // Chip i gets address i and vthr 40 + i, so chip 0 shows vthr 40; its mask {0xff, 16} is
        // what later appears as "0xff, 0x10".
        ABCDChip[] chips = new ABCDChip[2];
        for (int i = 0; i < chips.length; i++)
            chips[i] = new ABCDChip((byte) i, (byte) 1, (byte) 0, (byte) 0,
                    new ABCDBasic(new ABCDConfig((short) 0), (short) 0, (byte) (40 + i), (byte) 0,
                            (byte) 0, (byte) 0, (byte) 0, new int[] {0xff, 16}),
                    new ABCDCaldata((byte) 0, new float[3], 1, new int[0]), new byte[128]);
        // groupId 3 and the one-word spare array {255} are the values checked on rows 6 and 12.
        ABCDModule module = new ABCDModule(chips, (byte) 1, (byte) 1, (byte) 0, (byte) 3, 0,
                (byte) 0, (byte) 0, new byte[] {2, 3}, new byte[2], new int[] {255});
        InspectorPanel panel = new InspectorPanel("module",
                new SerializableWrapper(new ModuleConfiguration(module), "id", "ModuleConfiguration"));
        JTreeTable table = panel.treeTable;
        TableModel rows = table.getModel();
        // the root, its 2 chips, then its 10 fields
        assertEquals(13, rows.getRowCount());
        assertEquals("module|ModuleConfiguration|", row(rows, 0));
        assertEquals("chip1|ABCDChip|", row(rows, 2));
        assertEquals("groupId|Byte|3", row(rows, 6));
        assertEquals("spare|int[1]|0xff", row(rows, 12));

        // The tree column is painted by a JTree, whose row bounds locate where a row's content
        // starts inside the cell.
        JTree tree = (JTree) table.getDefaultRenderer(TreeTableModel.class);
        table.setSize(600, 400);
        table.doLayout();
        // Row 1 is chip0; label is the x where the tree draws that row's content, so label + 5
        // lands on the text and label - 5 on the handle before it.
        Rectangle cell = table.getCellRect(1, 0, false);
        int label = cell.x + tree.getRowBounds(1).x;
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, label + 5, cell.y + 2, 1, false));
        // A click on the text leaves chip0 closed, so the row count is unchanged.
        assertEquals(13, rows.getRowCount());
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, label - 5, cell.y + 2, 1, false));
        // Opening chip0 lists its nested objects first, basic at row 2, then its fields, with trim
        // at row 8 showing ten of its 128 elements.
        assertEquals("basic|ABCDBasic|", row(rows, 2));
        assertEquals("trim|byte[128]|0, 0, 0, 0, 0, 0, 0, 0, 0, 0", row(rows, 8));
        // Expanding row 2 opens basic, putting chip 0's vthr of 40 on row 5 and the two mask
        // words, in hex, on row 10.
        tree.expandRow(2);
        assertEquals("vthr|Byte|40", row(rows, 5));
        assertEquals("mask|int[2]|0xff, 0x10", row(rows, 10));
    }

    @Test
    public void nestedObjectIsWrittenOnFirstChildCount() {
        // An array lets the anonymous classes increment the count.
        final int[] writes = {0};
        final Streamable nested = new Streamable() {
            public String getClassName() { return "Nested"; }
            public void write(OStream out, ObjectManager om) throws IOException {
                writes[0]++;
                out.writeInt("n", 7, false);
            }
        };
        StreamableRep root = new StreamableRep("root", new SerializableWrapper(new Streamable() {
            public String getClassName() { return "Outer"; }
            public void write(OStream out, ObjectManager om) throws IOException {
                om.writeObject(out, "inner", nested, false);
            }
        }, "1", "Outer"));
        // Fetching the child does not write the nested object, as the next assertion checks.
        StreamableRep inner = (StreamableRep) root.getChild(0);
        assertEquals(0, writes[0]);
        assertEquals(1, inner.getChildCount());
        // A second count reuses the children read the first time, so writes stays at 1.
        inner.getChildCount();
        assertEquals(1, writes[0]);
        assertEquals("n|Integer|7", inner.getChild(0).getName() + "|" + inner.getChild(0).getClassName() + "|" + inner.getChild(0).getValue());
    }
}
