package GuiComponents.Inspector.TreeTable;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of a read-only TreeTableModel over a fixed root; subclasses supply the children and the
 * columns.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
	public AbstractTreeTableModel(Object root)
	{
		this.root = root;
	}

	public Object getRoot()
	{
		return root;
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		// Compares with equals and returns the first match, or -1 when the child is not found.
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i).equals(child))
				return i;
		return -1;
	}

	// The tree never changes after construction, so there are no edits and no events to send.
	public void valueForPathChanged(TreePath path, Object newValue) {}
	/**
	 * Listeners are not kept, since no event is ever sent.
	 */
	public void addTreeModelListener(TreeModelListener l) {}
	public void removeTreeModelListener(TreeModelListener l) {}
	public boolean isCellEditable(Object node, int column)
	{
		return false;
	}
	public void setValueAt(Object aValue, Object node, int column) {}

	protected Object root;
}
