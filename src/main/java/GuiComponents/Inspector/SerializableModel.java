/*
 * Adapts a tree of StreamableRep nodes to the tree-table model. StreamableRep nodes supply
 * children, and PrimitiveRep nodes are leaves. Each node is read through Rep to fill the Name,
 * Type and Value columns.
 */
package GuiComponents.Inspector;

import GuiComponents.Inspector.TreeTable.AbstractTreeTableModel;
import GuiComponents.Inspector.TreeTable.TreeTableModel;

class SerializableModel extends AbstractTreeTableModel
{
	SerializableModel(StreamableRep rep)
	{
		super(rep);
		this.rep = rep;
	}


	public int getChildCount (Object node)
	{
		StreamableRep aNode = (StreamableRep)node;
		return aNode.getChildCount();
	}

	public Object getChild (Object node, int index)
	{
		StreamableRep aNode = (StreamableRep)node;
		return aNode.getChild(index);
	}

	/**
	 * Only PrimitiveRep nodes count as leaves, so a StreamableRep with no fields still shows as a
	 * node that can be expanded.
	 */
	public boolean isLeaf (Object node)
	{
		return (node instanceof PrimitiveRep);
	}

	public int getColumnCount()
	{
		return cNames.length;
	}

	public String getColumnName(int column)
	{
		return cNames[column];
	}

	public Class getColumnClass(int column)
	{
		return cTypes[column];
	}

	public Object getValueAt (Object node, int column)
	{
		Rep aNode = (Rep)node;
		try
		{
			switch(column)
			{
				case 0:
					return aNode.getName();
				case 1:
					return aNode.getClassName();
				case 2:
					return aNode.getValue();
			}
		}
		catch(SecurityException se)
		{ }
		return null;
	}

	private StreamableRep rep;
	protected static String[] cNames = { "Name", "Type", "Value" };
	protected static Class[]  cTypes = { TreeTableModel.class, String.class, String.class };
}
