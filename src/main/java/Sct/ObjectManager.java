package Sct;

import java.io.IOException;

/**
 * Stores whole Serializable objects and writes nested objects into a stream.
 */
public interface ObjectManager
{
	Name writeObject(Serializable object);
	/**
	 * Writes a nested object as the field fieldName of the stream os.
	 */
	void writeObject(OStream os, String fieldName, Streamable object, boolean wasCoupled)
		throws IOException;
}
