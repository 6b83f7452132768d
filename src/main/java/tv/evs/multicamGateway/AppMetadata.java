/*
 * Holds an app's version code, version name, application name, APK filename and package name, with
 * getters and setters, a one-line text summary and a version-code comparison against another
 * instance.
 */
package tv.evs.multicamGateway;

public class AppMetadata
{
	private int m_versionCode = 0;
	private String m_versionName = "";
	private String m_applicationName = "LSM Connect";
	private String m_apkFilename = "LCONNECT.APK";
	private String m_packageName = "tv.evs.lsmTablet";
	
	public AppMetadata() { };
	
	/**
	 * The application name is not a parameter here, so it keeps its default until
	 * setApplicationName is called.
	 */
	public AppMetadata(int version, String name, String filename, String packageName)
	{
		this.setVersionCode(version);
		this.setVersionName(name);
		this.setApkFilename(filename);
		this.setPackageName(packageName);
	}

	public void setPackageName(String packageName)
	{
		this.m_packageName = packageName;
	}
	
	public void setApkFilename(String apkFilename)
	{
		this.m_apkFilename = apkFilename;
	}

	public int getVersionCode()
	{
		return m_versionCode;
	}

	public void setVersionCode(int m_version)
	{
		this.m_versionCode = m_version;
	}

	public void setApplicationName(String name)
	{
		this.m_applicationName = name;
	}
	
	public String getVersionName()
	{
		return m_versionName;
	}

	public void setVersionName(String m_versionName)
	{
		this.m_versionName = m_versionName;
	}

	public String getApplicationName()
	{
		return m_applicationName;
	}

	public String getApkFilename()
	{
		return m_apkFilename;
	}

	@Override
	public String toString()
	{
		// The APK filename is left out of this text.
		return "Application name: " + getApplicationName() + ", package name: " + getPackageName() + ", version name: " + getVersionName() + ", version code: " + Integer.toString(getVersionCode());
	}

	/**
	 * True only when this object's version code is strictly greater than the argument's: 5 against
	 * 3 gives true, while 4 against 4 gives false.
	 */
	public boolean isNewer(AppMetadata newerApp)
	{
		return getVersionCode() > newerApp.getVersionCode();
	}

	public String getPackageName()
	{
		return m_packageName;
	}
}
