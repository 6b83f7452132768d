package tv.evs.clientMulticam;

/**
 * Defines a set of method to manage the versioning.
 */
public class Version {
	
	/**
	 * build and revision use -1 to mean "not given". The no-arg constructor sets major and minor
	 * to 0, but Parse sets them to -1 when they are missing.
	 */
	private int major;
	private int minor;
	private int build;
	private int revision;

	public Version() {
		this.major = 0;
		this.minor = 0;
		this.build = -1;
		this.revision = -1;
	}

	public Version(final int major, final int minor) {
		this.major = major;
		this.minor = minor;
		this.build = -1;
		this.revision = -1;
	}

	public Version(final int major, final int minor, final int build) {
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = -1;
	}

	public Version(final int major, final int minor, final int build, final int revision) {
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.revision = revision;
	}

	public int getMajor() {
		return major;
	}
	
	public short getMajorRevision() {
		// Takes the upper 16 bits of revision, sign-extended by the short cast. Revision
		// 0x00020003 gives 2 here and 3 from getMinorRevision. Revision -1 gives -1 from both.
		return (short) ((this.revision & 0xFFFF0000) >> 16);
	}
	
	public int getMinor() {
		return minor;
	}

	public short getMinorRevision() {
		return (short) (this.revision & 0xFFFF);
	}

	public int getBuild() {
		return build;
	}

	public int getRevision() {
		return revision;
	}

	/**
	 * Compares the current instance with another Version value and indicates
	 * whether the current instance is earlier than, the same as, or later than
	 * the other Version value.
	 * 
	 * @param value the object to compare to this instance
	 * @return the return value has these meanings: 
	 * 		   Value -> Meaning
	 * 		   < 0 -> This instance is a version before version
	 *         0 -> This instance is the same version as version 
	 *         > 0 -> This instance is a version later than version
	 */
	public int compareTo(final Version value) {
		// A null argument counts as older, so any version compares greater than null.
		int result = 1;
		if (value == null) {
			result = 1;
		} else {
			// The weights 8, 4, 2 and 1 let the most significant differing component decide the
			// sign, since 8 > 4 + 2 + 1. Example: 2.0 against 1.9 gives 8 - 4 = 4. Only the sign
			// is meaningful. An absent component (-1) ranks below 0, so 1.2 is older than 1.2.0.
			int lValue = 0;
			int rValue = 0;
			if (this.major < value.getMajor()) {
				rValue += 8;
			} else if (this.major > value.getMajor()) {
				lValue += 8;
			}
			if (this.minor < value.getMinor()) {
				rValue += 4;
			} else if (this.minor > value.getMinor()) {
				lValue += 4;
			}
			if (this.build < value.getBuild()) {
				rValue += 2;
			} else if (this.build > value.getBuild()) {
				lValue += 2;
			}
			if (this.revision < value.getRevision()) {
				rValue += 1;
			} else if (this.revision > value.getRevision()) {
				lValue += 1;
			}
			result = lValue - rValue;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof Version) {
			result = this.equals((Version) obj);
		}
		return result;
	}
	
	/**
	 * Returns a value indicating whether the current Version instance is equal
	 * to a specified Version value.
	 * 
	 * @param value the object to compare to this instance
	 * @return true if value is equal to the current Version;otherwise, false
	 */
	public boolean equals(final Version value) {
		boolean result = false;
		if (value != null) {
			// Versions are equal only when all four components match, including any -1 values.
			if (this.compareTo(value) == 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Absent components are skipped, but equal versions have identical fields, so equal
		// objects still hash alike. Example: 1.2 hashes to 1 ^ 2 = 3.
		int result = this.major;
		result = result ^ this.minor;
		if (this.build != -1) {
			result = result ^ this.build;
		}
		if (this.revision != -1) {
			result = result ^ this.revision;
		}
		return result;
	}

	/**
	 * Converts the specified string representation of a version to an
	 * equivalent Version object.
	 * 
	 * @param version a string that contains a version to convert
	 * @return A new Version instance
	 */
	public static Version Parse(final String version) {
		final Version result = new Version();
		// Throws NullPointerException for null input and NumberFormatException for a non-numeric
		// part. "1.2" yields major 1 and minor 2, with build and revision -1. Parts past the
		// fourth are ignored.
		final String[] versionArray = version.split("\\.");
		if (versionArray.length > 0) {
			result.major = Integer.valueOf(versionArray[0]);
		} else {
			result.major = -1;			
		}
		if (versionArray.length > 1) {
			result.minor = Integer.valueOf(versionArray[1]);
		} else {
			result.minor = -1;
		}
		if (versionArray.length > 2) {
			result.build = Integer.valueOf(versionArray[2]);
		} else {
			result.build = -1;
		}
		if (versionArray.length > 3) {
			result.revision = Integer.valueOf(versionArray[3]);
		} else {
			result.revision = -1;
		}
		return result;
	}
	
	/**
	 * Converts the value of the current Version object to its equivalent string
	 * representation.
	 * 
	 * @return The string representation of the values of major, minor, build,
	 *         and revision components of the current Version object
	 */
	@Override
	public String toString() {
		// Each part is padded to two digits, so 1.2.3 prints "01.02.03", which Parse reads back as
		// the same numbers.
		String result = String.format("%02d", major) + "." + String.format("%02d", minor);
		if (this.build != -1) {
			result += "." + String.format("%02d", build);
		}
		if (this.revision != -1) {
			result += "." + String.format("%02d", revision);
		}
		return result;
	}
}
