package Sct;

import java.io.IOException;

/**
 * An object that can write its fields, by name, into an OStream; nested objects go through the
 * ObjectManager.
 */
public interface Streamable
{
	/**
	 * The type name shown to readers for this object.
	 */
	String getClassName();
	void write(OStream out, ObjectManager manager) throws IOException;
}
