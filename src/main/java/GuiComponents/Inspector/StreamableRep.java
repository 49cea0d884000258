/*
 * Builds one inspector tree node by acting as the output stream and the object manager that a
 * Streamable writes itself into. Each scalar, string or array write becomes a leaf in primitives.
 * Each nested object becomes a child StreamableRep in streamables, and a null object becomes a
 * NullRep leaf. The root constructor writes its object at once. A nested node fills its lists
 * lazily, on the first getChildCount call.
 */
package GuiComponents.Inspector;

import Sct.IStream;
import Sct.Name;
import Sct.OStream;
import Sct.ObjectManager;
import Sct.Serializable;
import Sct.Streamable;

import java.io.IOException;
import java.util.ArrayList;

class StreamableRep implements Rep, OStream, ObjectManager
{
	/**
	 * Root constructor: it writes the whole object immediately through writeObject(Serializable),
	 * so the lists are already filled, and written stops a second pass.
	 */
	StreamableRep(String name, Serializable object)
	{
		this.className = object.getClassName();
		this.object = object;
		this.name = name;
		writeObject(object);
		written = true;
	}
	/**
	 * Child constructor: it defers writing until getChildCount. A Serializable child gets its
	 * class and unique ID added to the label, so name pos, class Point and ID 7 give pos
	 * (Point.7).
	 */
	StreamableRep(String name, Streamable object)
	{
		this.className = object.getClassName();
		this.object = object;
		this.name = name;
		if (object instanceof Serializable)
		{
			this.name += " (" +
			             object.getClassName() + "." +
			             ((Serializable)object).getUniqueID() +
			             ")";
		}
	}
	public String toString()
	{
		return getName();
	}
	public String getName()
	{
		return name;
	}
	public String getClassName()
	{
		return className;
	}
	public String getValue()
	{
		return "";
	}

	/**
	 * Runs the lazy write first so the counts are real. Children are ordered with all streamables
	 * first, then primitives.
	 */
	int getChildCount()
	{
		if (!written)
			writeChildren();
		return streamables.size() + primitives.size();
	}
	/**
	 * The index is split across the two lists. With 2 streamables and 3 primitives, index 3
	 * returns primitives.get(1). This relies on the lists having been filled by an earlier
	 * getChildCount or by the root constructor.
	 */
	Rep getChild(int index)
	{
		if (index >= streamables.size())
			return (Rep) primitives.get(index-streamables.size());
		else
			return (Rep)streamables.get(index);
	}
	/**
	 * Passes this node as both the stream and the object manager, so the object's write calls land
	 * in the methods below. An IOException is rethrown unchecked.
	 */
	private void writeChildren()
	{
		// Writing twice would append every field again and duplicate the rows.
		if (written)
			return;

		try
		{
			object.write(this, this);
			written = true;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Child nodes for nested non-null objects, listed before the primitives.
	 */
	protected ArrayList streamables = new ArrayList();
	/**
	 * Leaf rows: scalars, strings, arrays and null objects.
	 */
	protected ArrayList primitives = new ArrayList();
	protected String    className;
	protected String    name;

	//#######################################################
	// OSTREAM METHODS
	//#######################################################
	public void writeBoolean(String fieldName, boolean value)
	{
        primitives.add(new PrimitiveRep(fieldName, new Boolean(value)));
	}
	public void writeBooleanArray(String fieldName, boolean[] value)
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
	/**
	 * The hex flag is not used here; the boxed value is stored as it is.
	 */
	public void writeByte(String fieldName, byte value, boolean hex)
	{
        primitives.add(new PrimitiveRep(fieldName, new Byte(value)));
	}
	public void writeByteArray(String fieldName, byte[] value, boolean hex)
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
	public void writeDouble(String fieldName, double value)
	{
        primitives.add(new PrimitiveRep(fieldName, new Double(value)));
	}
	public void writeDoubleArray(String fieldName, double value[])
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
	public void writeFloat(String fieldName, float value)
	{
        primitives.add(new PrimitiveRep(fieldName, new Float(value)));
	}
	public void writeFloatArray(String fieldName, float[] value)
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
	public void writeInt(String fieldName, int value, boolean hex)
	{
        primitives.add(new PrimitiveRep(fieldName, new Integer(value)));
	}
	public void writeIntArray(String fieldName, int value[], boolean hex)
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
    public void writeLong(String fieldName, long value, boolean hex)
            throws IOException
    {
        // long values are not shown
    }


    public void writeLongArray(String fieldName, long value[], boolean hex)
            throws IOException
    {
        // long arrays are not shown
    }
	public void writeShort(String fieldName, short value, boolean hex)
	{
        primitives.add(new PrimitiveRep(fieldName, new Short(value)));
	}
	public void writeShortArray(String fieldName, short[] value, boolean hex)
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
	public void writeString(String fieldName, String value)
	{
        primitives.add(new PrimitiveRep(fieldName, value));
	}
	public void writeStringArray(String fieldName, String[] value)
	{
        primitives.add(new ArrayRep(fieldName, value));
	}
	/**
	 * A null object becomes a NullRep leaf. Any other object becomes a child node whose own fields
	 * are written only when its child count is first requested.
	 */
	public void writeObject (OStream os,
	                         String fieldName,
	                         Streamable object,
	                         boolean wasCoupled )
	{
		if (object == null)
			primitives.add(new NullRep(fieldName));
		else
		{
			StreamableRep rep = new StreamableRep(fieldName, object);
			streamables.add(rep);
		}

	}

	//#################################################################################
	// OBJECTMANAGER METHODS
	//#################################################################################
	public Name writeObject(Serializable o)
	{
		try
		{
			// Writes o's fields into this node's lists without adding a row for o itself. The
			// method then returns null, because no Name is produced.
			o.write(this, this);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}

		return null;
	}
	public Streamable readObject(IStream is, String fieldName)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException("TestGUI.Inspector.ObjectManager only supports write operations");
	}
	public Serializable readObject(String name)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException("TestGUI.Inspector.ObjectManager only supports write operations");
	}
	public Streamable readObject(IStream is, String fieldName, String className)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException("TestGUI.Inspector.ObjectManager only supports write operations");
	}
	public Serializable readObject(String name,
	                               String className)
		throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException("TestGUI.Inspector.ObjectManager only supports write operations");
	}

	/**
	 * Set once the object's fields are in the lists; getChildCount and writeChildren check it.
	 */
	private boolean written = false;
	/**
	 * The object this node writes out; for the root it is the Serializable passed in.
	 */
	private Streamable object;
}
