package tv.evs.multicamGateway;

/**
 * Wraps a Version with an optional beta label; a null label means not beta. Ordering comes from
 * compareTo only, because equals is not overridden here.
 */
public class ProductVersion implements Cloneable
{
	private Character _betaLabel = null;
	private Version _version = null;

	/**
	 * <summary>
	 * Initialize a new instance of <see cref="T:ProductVersion"/> class.
	 * </summary>
	 * <remarks>
	 * This class is a helper to compare versions. The algorithm is selected to give a highest value to the major version, 
	 * and so to go under : minor version, build version, beta label and finally the revision version.
	 * </remarks>
	 */
	public ProductVersion()
	{
		_version = new Version();
	}

	/**
	 * <summary>
	 * Initialize a new instance of <see cref="T:ProductVersion"/> class.
	 * </summary>
	 * <param name="major"></param>
	 * <param name="minor"></param>
	 */
	public ProductVersion(int major, int minor)
	{
		_version = new Version(major, minor);
	}

	/**
	 * <summary>
	 * Initialize a new instance of <see cref="T:ProductVersion"/> class.
	 * </summary>
	 * <param name="major"></param>
	 * <param name="minor"></param>
	 * <param name="build"></param>
	 */
	public ProductVersion(int major, int minor, int build)
	{
		_version = new Version(major, minor, build);
	}

	/**
	 * <summary>
	 * Initialize a new instance of <see cref="T:ProductVersion"/> class.
	 * </summary>
	 * <param name="major"></param>
	 * <param name="minor"></param>
	 * <param name="build"></param>
	 * <param name="revision"></param>
	 */
	public ProductVersion(int major, int minor, int build, int revision)
	{
		_version = new Version(major, minor, build, revision);
	}

	/**
	 * <summary>
	 * Initialize a new instance of <see cref="T:ProductVersion"/> class.
	 * </summary>
	 * <param name="major"></param>
	 * <param name="minor"></param>
	 * <param name="build"></param>
	 * <param name="revision">The high 16 bits hold the major revision, the low 16 bits the minor revision.</param>
	 * <param name="betaLabel">Defining a beta label will make <see cref="P:ProductVersion.IsBeta"/> return <b>True</b>.</param>
	 */
	public ProductVersion(int major, int minor, int build, Character betaLabel, int revision)
	{
		_version = new Version(major, minor, build, revision);
		_betaLabel = betaLabel;
	}

	public ProductVersion(Version version)
	{
		_version = version;
	}

	public ProductVersion(Version version, Character betaLabel)
	{
		_version = version;
		_betaLabel = betaLabel;
	}

	/**
	 * <returns>
	 * <b>True</b> if this version has a beta label, otherwise <b>False</b>.
	 * </returns>
	 */
	public Boolean isBeta()
	{
		return _betaLabel != null ? true : false;
	}

	public void setBetaLabel(Character value)
	{
		// Only letters are stored, and null clears the label. Any other character leaves the
		// current label unchanged.
		if (value == null || Character.isLetter(value))
		{
			_betaLabel = value;
		}
	}

	public Character getBetaLabel()
	{
		return _betaLabel;
	}

	public Version getVersion()
	{
		return _version;
	}

	/**
	 * <summary>
	 * Create a new instance of <see cref="T:ProductVersion"/> parsed from a string.
	 * </summary>
	 * <param name="textVersion">Formatted as major.minor.build.revision. A letter right after the first dot is taken
	 * as the beta label.</param>
	 * <returns></returns>
	 */
	public static ProductVersion Parse(String value)
	{    
		Version v = null;
		Character c = null;

		// Only the character right after the first dot is checked, and a dot at index 0 never
		// yields a label.
		int intDot = value.indexOf(".");

		if (intDot > 0 && intDot + 1 < value.length() && Character.isLetter(value.charAt(intDot + 1)))
		{
			c = value.charAt(intDot + 1);
			// replace swaps every occurrence of the label letter, not just the first, so the rest
			// parses as numbers. For example, "5.b3.1" becomes "5.03.1", which is 5.3.1 with label
			// 'b'.
			v = Version.Parse(value.replace(c, '0'));
		}
		else
		{
			v = Version.Parse(value);
		}

		return new ProductVersion(v, c);
	}

	public String toString()
	{        
		String value = _version.toString();

		if (isBeta())
		{
			// Version.toString pads minor to at least two digits, and the label overwrites the
			// first of them. For example, 5.3 with label 'b' prints "05.b3".
			int i = value.indexOf('.');
			if (i > 0 && i + 2 < value.length())
			{
				value = value.substring(0, i + 1) + _betaLabel + value.substring(i + 2);
			}
		}
		return value;
	}

	/**
	 * <summary>
	 * Return an exact copy of the current version.
	 * </summary>
	 * <returns></returns>
	 */
	public Object clone()
	{
		ProductVersion v = new ProductVersion();
		v._version = (Version) this._version.clone();

		if (this._betaLabel != null)
		{
			// Character is immutable, so sharing the label reference is enough. The Version itself
			// is cloned.
			v._betaLabel = this._betaLabel; 
		}

		return v;
	}

	/**
	 * <param name="v">
	 * The version to compare.
	 * </param>
	 * <summary>
	 * Compare two versions.
	 * </summary>
	 * <remarks>
	 * The algorithm is selected to give a highest value to the major version, 
	 * and so to go under : minor version, build version, beta label and finally the revision version.
	 * </remarks>
	 * <returns>
	 * Equal versions will return <b>0</b>. Greater version will always return <b>1</b> or a value greater than <b>1</b> (ex: if the major version 
	 * is one greater, the function will return 16). Lower versions will always return <b>-1</b> or a value less than <b>-1</b>
	 * </returns>
	 */
	public int compareTo(ProductVersion v)
	{
		// A null argument, or one whose version is null, makes this version compare greater.
		if (v == null)
			return 1;

		Version version = v.getVersion();

		if (version == null)
			return 1;

		// The weights 16, 8, 4, 2 and 1 each exceed the sum of all lower weights (15, 7, 3, 1), so
		// the highest differing field decides the sign. less grows when this version is greater,
		// so a positive result means this is greater. Example: 2.1.0 against 1.9.0 gives 16 - 8 =
		// 8.
		int less = 0;
		int greater = 0;

		if (_version.getMajor() < version.getMajor())
		{
			greater = 16;
		}
		else if (_version.getMajor() > version.getMajor())
		{
			less = 16;
		}

		if (_version.getMinor() < version.getMinor())
		{
			greater += 8;
		}
		else if (_version.getMinor() > version.getMinor())
		{
			less += 8;
		}

		if (_version.getBuild() < version.getBuild())
		{
			greater += 4;
		}
		else if (_version.getBuild() > version.getBuild())
		{
			less += 4;
		}

		// Beta labels count only when major, minor and build all match. A labelled version then
		// compares greater than an unlabelled one. Labels compare by char code, so 'Z' sorts below
		// 'a'.
		if (less == 0 && greater == 0)
		{
			if (isBeta() && v.isBeta())
			{
				if (_betaLabel < v._betaLabel)
				{
					greater += 2;
				}
				else if (_betaLabel > v._betaLabel)
				{
					less += 2;
				}
			}
			else if (isBeta() && !v.isBeta())
			{
				less += 2;
			}
			else if (!isBeta() && v.isBeta())
			{
				greater += 2;
			}
		}

		// Revision is compared whatever the beta outcome, but its weight of 1 cannot override the
		// label's weight of 2.
		if (_version.getRevision() < version.getRevision())
		{
			greater++;
		}
		else if (_version.getRevision() > version.getRevision())
		{
			less++;
		}

		// Final result is the difference between those two values
		return less - greater;
	}         

    
}
