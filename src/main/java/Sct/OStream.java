package Sct;

import java.io.IOException;

/**
 * Output stream of named fields; hex asks for the value to be shown in hexadecimal.
 */
public interface OStream
{
	/**
	 * Every value goes out under a field name; the float writers take no hex flag, so floats
	 * always show in decimal.
	 */
	void writeByte(String fieldName, byte value, boolean hex) throws IOException;
	void writeByteArray(String fieldName, byte[] value, boolean hex) throws IOException;
	void writeFloat(String fieldName, float value) throws IOException;
	void writeFloatArray(String fieldName, float[] value) throws IOException;
	void writeInt(String fieldName, int value, boolean hex) throws IOException;
	void writeIntArray(String fieldName, int[] value, boolean hex) throws IOException;
	void writeShort(String fieldName, short value, boolean hex) throws IOException;
}
