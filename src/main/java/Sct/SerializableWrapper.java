package Sct;

import java.io.IOException;

/**
 * Makes a Streamable into a Serializable with the given unique ID and class name.
 */
public class SerializableWrapper implements Serializable
{
	public SerializableWrapper(Streamable object, String uniqueID, String className)
	{
		this.object = object;
		this.uniqueID = uniqueID;
		this.className = className;
	}

	public String getUniqueID()
	{
		return uniqueID;
	}

	/**
	 * Returns the class name given here, not the wrapped object's: the inspector shows
	 * "ModuleConfiguration", not "SctData.ModuleConfiguration".
	 */
	public String getClassName()
	{
		return className;
	}

	public void write(OStream out, ObjectManager manager) throws IOException
	{
		object.write(out, manager);
	}

	private final Streamable object;
	private final String uniqueID;
	private final String className;
}
