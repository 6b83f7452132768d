package tv.evs.multicamGateway;

public class Version implements Cloneable
{
	private int major; // 32 bit    
	private int minor; // 32 bit
	private int build; // 32 bit

	// High 16 bits: major revision, low 16 bits: minor revision
	private int revision; // 32 bit

	/**
	 * <summary>
	 * Initializes a new instance of <see cref="T:Version"/> class.
	 * </summary>
	 * <remarks>
	 * This class is a helper to compare versions. The algorithm is selected to give a highest value to the major version, 
	 * and so to go under : minor version, build version and finally compare the revision version.
	 * By default, the object created with the default parameterless constructor has version 0.0, Build and Revision are -1.
	 * </remarks>
	 */
	public Version()
	{
		major = 0;
		minor = 0;
		build = -1;
		revision = -1;
	}

	public Version(int major, int minor)
	{
		this.major = major;
		this.minor = minor;
		this.build = -1;
		this.revision = -1;
	}

	public Version(int major, int minor, int build)        
	{
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = -1;
	}

	/**
	 * <summary>
	 * Initialize a new instance of <see cref="T:Version"/> class.
	 * </summary>
	 * <param name="major"></param>
	 * <param name="minor"></param>
	 * <param name="build"></param>
	 * <param name="revision">The high 16 bits hold the major revision, the low 16 bits the minor revision.</param>
	 */
	public Version(int major, int minor, int build, int revision)
	{
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = revision;
	}

	/**
	 * <summary>
	 * Get the major version, the first part in the text format.
	 * </summary>
	 * <returns></returns>
	 */
	public int getMajor()
	{
		return major;
	}

	public short getMajorRevision()
	{
		// Mask, then arithmetic shift. Revision 0x00030005 gives major revision 3 and minor
		// revision 5; the unset value -1 gives -1 for both.
		return (short) ((revision & 0xFFFF0000) >> 16);
	}

	/**
	 * <summary>
	 * Get the minor version, the second part in the text format (after the dot).
	 * </summary>
	 * <returns></returns>
	 */
	public int getMinor()
	{
		return minor;
	}

	public short getMinorRevision()
	{
		return (short) (revision & 0xFFFF);
	}

	/**
	 * <summary>
	 * Get the build number, the third part in the text format. 
	 * Build number is -1 when not set.
	 * </summary>
	 * <returns></returns>
	 */
	public int getBuild()
	{
		return build;
	}

	/**
	 * Get the revision number, the fourth part in the text format. 
	 * Revision number is -1 when not set.
	 */
	public int getRevision()
	{
		return revision;
	}

	public int compareTo(Version v)
	{
		if (v == null)
			return 1;

		// The weights 8, 4, 2 and 1 let the highest differing field decide the sign, since each
		// exceeds the sum of the lower ones. Unset parts are -1, so 1.2 against 1.2.0 gives -2.
		int lessValue = 0, greaterValue = 0;

		if (major < v.getMajor())
		{
			greaterValue = 8;
		}
		else if (major > v.getMajor())
		{
			lessValue = 8;
		}

		if (minor < v.getMinor())
		{
			greaterValue += 4;
		}
		else if (minor > v.getMinor())
		{
			lessValue += 4;
		}

		if (build < v.getBuild())
		{
			greaterValue += 2;
		}
		else if (build > v.getBuild())
		{
			lessValue += 2;
		}

		if (revision < v.getRevision())
		{
			greaterValue++;
		}
		else if (revision > v.getRevision())
		{
			lessValue++;
		}

		// A positive value means that this version is GREATER than v,
		// a negative value means it is LESS than v
		return lessValue - greaterValue;
	}

	public boolean equals(Object value)
	{
		if ((value != null) && (value instanceof Version))
		{
			return equals((Version) value);
		}
		else
		{
			return false;
		}
	}

	/**
	 * <param name="version">The version to compare to.</param>
	 * <summary>
	 * Verify if two versions are identical in value.
	 * </summary>
	 * <remarks>
	 * This function return true only if all major, minor, build and revision numbers are equal.
	 * </remarks>
	 */
	public boolean equals(Version v)
	{
		// Each field adds its weight to only one side, so compareTo returns 0 only when all four
		// fields match.
		return (v != null && compareTo(v) == 0);
	}

	/**
	 * <summary>
	 * Returns the hash code for this version.
	 * </summary>
	 * <remarks>
	 * Build and revision (-1 being unset) are xored to the major and minor.
	 * </remarks>
	 * <returns>An Int(32) that is a hashed value from the major, minor, build and revision.</returns>
	 */
	public int hashCode()
	{
		// Unset (-1) parts are skipped rather than xored. Versions equal under compareTo have
		// identical fields and so equal hashes. 1.2 and 1.2.0 both hash to 3 but are not equal.
		int hash = major ^ minor;
		if (build != -1)
			hash ^= build;
		if (revision != -1)
			hash ^= revision;

		return hash;        
	}

	/**
	 * Create a new instance of <see cref="T:Version"/> parsed from a string.
	 * 
	 * @param value
	 * 
	 * Formatted as major.minor.build.revision; missing parts are set to -1.
	 * Non numeric parts raise a NumberFormatException.
	 * 
	 * @return Version
	 * 
	 */
	public static Version Parse(String value)
	{
		Version v = new Version();

		// split drops trailing empty parts, and parts past the fourth are ignored. For example,
		// "10.4.2" gives 10, 4, 2 and revision -1.
		String[] parts = value.split("\\.");

		if (parts.length > 0)
			v.major = Integer.valueOf(parts[0]);
		else
			v.major = -1;

		if (parts.length > 1)
			v.minor = Integer.valueOf(parts[1]);
		else
			v.minor = -1;

		if (parts.length > 2)
			v.build = Integer.valueOf(parts[2]);
		else
			v.build = -1;

		if (parts.length > 3)
			v.revision = Integer.valueOf(parts[3]);
		else
			v.revision = -1;

		return v;
	}

	public String toString()
	{
		// Each part is zero-padded to two digits, and revision is printed as one whole int. For
		// example, 1.2.3 with revision 0x00030005 prints "01.02.03.196613".
		String value = String.format("%02d", major) + "." + String.format("%02d", minor);

		if (build != -1)
			value += "." + String.format("%02d", build);

		if (revision != -1)
			value += "." + String.format("%02d", revision);

		return value;
	}

	public Object clone()
	{
		// Fields are copied one by one. All are primitives, so the copy is independent of this
		// instance.
		Version clone = new Version();
		clone.build = this.build;
		clone.major = this.major;
		clone.minor = this.minor;
		clone.revision = this.revision;
		return clone;
	}
}
