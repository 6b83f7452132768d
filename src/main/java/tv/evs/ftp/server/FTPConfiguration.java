/*
 * Holds five string settings for the FTP admin account and server: name, password, port, home
 * directory and protocol. The full constructor sets them all, or the JSON reader fills them
 * through the no-argument constructor and the setters.
 */
package tv.evs.ftp.server;

class FTPConfiguration {

    private String mAdminName;
	private String mAdminPassword;
	private String mConnectionPort;
	private String mHomeDirectory;
	private String mProtocol;

	public FTPConfiguration(String adminName, String adminPassword, String connectionPort, String homeDirectory, String protocol) {
		super();
		mAdminName = adminName;
		mAdminPassword = adminPassword;
		mConnectionPort = connectionPort;
		mHomeDirectory = homeDirectory;
		mProtocol = protocol;
	}
	
	public FTPConfiguration() {
		super();
	}

	public String getAdminName() {
		return mAdminName;
	}

	public String getAdminPassword() {
		return mAdminPassword;
	}

	public String getConnectionPort() {
		return mConnectionPort;
	}

	public String getHomeDirectory() {
		return mHomeDirectory;
	}
	
	public void setAdminName(String mLogin) {
		this.mAdminName = mLogin;
	}

	public void setAdminPassword(String mPassword) {
		this.mAdminPassword = mPassword;
	}

	public void setHomeDirectory(String mHomeDirectory) {
		this.mHomeDirectory = mHomeDirectory;
	}

	/**
	 * Sets the value that getConnectionPort returns. The server parses it as an integer.
	 */
	public void setServerPort(String mPort) {
		this.mConnectionPort = mPort;
	}
	
	@Override
	public boolean equals(Object v) {
		// Two configurations are equal only when all five fields match, with two nulls counting as
		// a match. The chain stops at the first differing field.
		if (!(v instanceof FTPConfiguration))
			return false;
		FTPConfiguration conf = (FTPConfiguration) v;
		boolean equal = true;
		if( !same(conf.getAdminName(), mAdminName) ){
			equal = false;
		}else if( !same(conf.getAdminPassword(), mAdminPassword) ){
			equal = false;
		}else if( !same(conf.getHomeDirectory(), mHomeDirectory) ){
			equal = false;
		}else if( !same(conf.getConnectionPort(), mConnectionPort) ){
			equal = false;
		}else if( !same(conf.getProtocol(), mProtocol) ){
			equal = false;
		}
 		return equal;
	}

	/**
	 * Null-tolerant comparison, so unset fields do not throw.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public void setProtocol(String mProtocol) {
		this.mProtocol = mProtocol;
	}

	public String getProtocol() {
		return mProtocol;
	}

	
}
