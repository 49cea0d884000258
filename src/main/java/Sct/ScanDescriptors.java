package Sct;

/**
 * The module variables a scan or a configuration change can set, by name and code.
 */
public class ScanDescriptors
{
	public static final int ST_VTHR = 1;
	public static final int ST_VCAL = 2;
	public static final int ST_STROBE_DELAY = 3;
	public static final int ST_PREAMP = 4;
	public static final int ST_SHAPER = 5;
	public static final int ST_TRIM = 6;

	/**
	 * Must stay in the order of the ST_ constants, because valueFor returns index + 1: ST_VTHR is
	 * 1 and ST_TRIM is 6.
	 */
	private static final String[] names = {"ST_VTHR", "ST_VCAL", "ST_STROBE_DELAY", "ST_PREAMP", "ST_SHAPER", "ST_TRIM"};
	private static final ScanDescriptors instance = new ScanDescriptors();

	public static ScanDescriptors getInstance()
	{
		return instance;
	}

	public String[] listDescriptors()
	{
		return names;
	}

	/**
	 * The code of the named variable; codes follow the order of the names, from 1.
	 */
	public int valueFor(String name)
	{
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return i + 1;
		// The match is exact and case-sensitive. A null name matches nothing and also ends here.
		throw new IllegalArgumentException("Unknown scan variable " + name);
	}
}
