package Sct;

import java.io.IOException;

/**
 * Writes nested objects into a stream.
 */
public interface ObjectManager
{
	/**
	 * Writes a nested object as the field fieldName of the stream os.
	 */
	void writeObject(OStream os, String fieldName, Streamable object, boolean wasCoupled)
		throws IOException;
}
