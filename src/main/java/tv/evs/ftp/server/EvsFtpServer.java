/*
 * Runs an embedded Apache FTP server whose accounts come from a JSON configuration file on
 * external storage. initFtpServer must run before start and stop. It reads ftp.conf, writing a
 * default one if the file is missing or has no admin name, and compares it with the copy saved in
 * app-private storage. Only when there is no saved copy, or the two differ, does it rebuild the
 * users.properties accounts: an admin confined to the plugin folder and a fixed logs user. It then
 * saves the new copy and creates the server on the configured port. Any failure leaves the server
 * null, so start and stop only log.
 */
package tv.evs.ftp.server;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.UserFactory;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.utils.PackageUtils;

public class EvsFtpServer {

    public final static String PLUGIN_RELATIVE_PATH = "plugin";

    /**
     * Port used by both the default and the logs configurations. The listening port itself is read
     * from the loaded configuration.
     */
    public final static int PORT = 2221;
    private final static String TAG = "FtpServer";
    /**
     * Name of the app-private file holding the configuration last applied to the user store.
     */
    private final static String LAST_VALID_FTP_CONFIG = "last_valid_ftp_server_config";
    private FtpServer mServer;
    private FTPConfiguration mFtpConfiguration = null;
    private FTPConfiguration mFtpLogConfiguration = null;
    private Context mContext;
    /**
     * Null on a first run, when that file does not exist yet, which forces the accounts to be
     * rebuilt.
     */
    private FTPConfiguration mLastValidFtpConfiguration;

    public EvsFtpServer(Context context) {
        mContext = context;
    }

    public void initFtpServer() {

        mFtpConfiguration = getFtpConfiguration();
        // The logs account is fixed, and its home always lies below external storage. Only the
        // admin account follows the file.
        mFtpLogConfiguration = new FTPConfiguration("logs_user", "<LOGS_FTP_PASSWORD>", "" + PORT, "EVSLogs", "FTP");
        
        try {
            // loadFtpConfiguration never returns null. A missing file makes openFileInput throw
            // before it is called, so the field stays null.
            mLastValidFtpConfiguration = loadFtpConfiguration(mContext.openFileInput(LAST_VALID_FTP_CONFIG));
        } catch (FileNotFoundException e1) {
            EvsLog.d(TAG, "Last valid config not found --> first Run");
        }
        
        if (mFtpConfiguration != null) {
            try {
                File auth = new File(mContext.getFilesDir(), "users.properties");
                // createNewFile does nothing if the file already exists, so existing users are
                // kept unless the comparison below rebuilds them.
                auth.createNewFile();
    
                PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
                userManagerFactory.setFile(auth);
                UserManager userManager = userManagerFactory.createUserManager();
                
                // equals compares all five fields, so a change in name, password, home, port or
                // protocol rebuilds the accounts.
                if( mLastValidFtpConfiguration != null && mLastValidFtpConfiguration.equals(mFtpConfiguration) ){
                	EvsLog.d(TAG, "Admin account exists");
                }else{
                	EvsLog.d(TAG, "Admin account has changed! erasing old");
                	String plugin_path = PackageUtils.getLSMConnectExternalStoragePath() + File.separator + "plugin";
                	// The configured home is resolved under the plugin folder, e.g. home "/clips"
                	// becomes the plugin folder followed by "/clips".
                	String homePath = resolvePluginHome(plugin_path, mFtpConfiguration.getHomeDirectory());
                	File pluginDir = new File(homePath);
                    pluginDir.mkdirs();
                    User u1 = makeUser(mFtpConfiguration.getAdminName(), mFtpConfiguration.getAdminPassword(), homePath);
                    User u2 = makeUser(mFtpLogConfiguration.getAdminName(), mFtpLogConfiguration.getAdminPassword(), PackageUtils.getExternalStoragePath() + "/" + mFtpLogConfiguration.getHomeDirectory());
                    
                    // Existing accounts are deleted before saving, so after a successful deletion
                    // the store holds just these two users.
                    deleteAllUsers(userManager);
                    
                    userManager.save(u1);
                    userManager.save(u2);
                    
                    // Reached only after both users are saved. If saving throws, the old copy
                    // stays and the rebuild is retried on the next run.
                    FileOutputStream fos = mContext.openFileOutput(LAST_VALID_FTP_CONFIG, Context.MODE_PRIVATE);
                    saveFtpConfiguration(mFtpConfiguration, fos);
                }
                
    
                FtpServerFactory serverFactory = new FtpServerFactory();
                ListenerFactory factory = new ListenerFactory();
    
                // The port is stored as text. A non-numeric value throws NumberFormatException,
                // which is caught below and leaves mServer null.
                factory.setPort(Integer.parseInt(mFtpConfiguration.getConnectionPort()));
    
                serverFactory.addListener("default", factory.createListener());
                mServer = serverFactory.createServer();
    
                serverFactory.setUserManager(userManagerFactory.createUserManager());
    
            } catch (IOException e) {
                EvsLog.e(TAG, "", e);
            } catch (FtpException e) {
                EvsLog.e(TAG, "", e);
            } catch (NumberFormatException e) {
                EvsLog.e(TAG, "", e);
            }
        } else {
            EvsLog.e(TAG, "FTP SERVER: No configuration found!");
        }
    }

    public void start() {
        try {
            // start only logs until initFtpServer has built the server.
            if (mServer != null) {
                EvsLog.i(TAG, "Starting FTP server");
                mServer.start();
            } else {
                EvsLog.e(TAG, "Unable to start FTP server: server is not available");
            }
        } catch (FtpException e) {
            EvsLog.e(TAG, "", e);
        }
    }

    public void stop() {
        if (mServer != null) {
            EvsLog.i(TAG, "Stopping FTP server");
            mServer.stop();
        } else {
            EvsLog.e(TAG, "Unable to stop FTP server: server is not available");
        }
    }

    private FTPConfiguration getFtpConfiguration() {
        FTPConfiguration config;
        try {
            File configFile = new File(PackageUtils.getLSMConnectExternalStoragePath() + "/ftp.conf");
            InputStream in = new BufferedInputStream(new FileInputStream(configFile));
            config = loadFtpConfiguration(in);
        } catch (FileNotFoundException e) {
            // With no file, a default configuration is written and returned. It is null if
            // ftp.conf cannot be created.
            return saveDefaultConfiguration();
        }
        
        // A file that yields no admin name is replaced by the defaults. This includes an
        // unreadable file, because loadFtpConfiguration swallows parse errors.
        if(config.getAdminName() == null){
        	config = saveDefaultConfiguration();
        }
        
        return config;
    }

    /**
     * Writes on a new thread and returns at once, so the files may be incomplete when the caller
     * continues. The thread takes ownership of outputStream and closes it.
     */
    private void saveFtpConfiguration(final FTPConfiguration configuration, final OutputStream outputStream) {
        new Thread(new Runnable() {
            public void run() {
                FTPServerConfigurationSerialiser ser = new FTPServerConfigurationSerialiser(
                        FTPConfiguration.class);
                byte[] buffer;
                buffer = ser.toJson(configuration);
                OutputStream out = outputStream;
                try {
                    out.write(buffer);
                } catch (Exception e) {
                    EvsLog.e(TAG, "", e);
                } finally {
                    closeQuietly(out);
                }

                try {
                    // Every save also writes ftp2.conf, which holds only the resolved plugin home
                    // path as plain text.
                    File configFile = new File(PackageUtils.getLSMConnectExternalStoragePath() + "/ftp2.conf");
                    out = new BufferedOutputStream(new FileOutputStream(configFile));
                    String plugin_path = PackageUtils.getLSMConnectExternalStoragePath() + File.separator + "plugin";
                    buffer = resolvePluginHome(plugin_path, configuration.getHomeDirectory()).getBytes();
                    out.write(buffer);
                } catch (IOException e) {
                    EvsLog.e(TAG, "", e);
                } finally {
                    closeQuietly(out);
                }
            }
        }).start();

    }

    /**
     * Always returns a non-null object. A parse error is logged, fields read before the failure
     * stay set and the rest stay null. The stream is closed in every case.
     */
    private FTPConfiguration loadFtpConfiguration(InputStream in) {
        FTPConfiguration configuration = null;
        FTPServerConfigurationSerialiser ser = new FTPServerConfigurationSerialiser(
                FTPConfiguration.class);
        configuration = new FTPConfiguration();
        try {
            ser.fromJSON(in, configuration);
        } catch (Exception e) {
            EvsLog.i(TAG, "Config server not found!");
        } finally {
            closeQuietly(in);
        }
        return configuration;
    }

    /**
     * Close errors are logged, not thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            EvsLog.e(TAG, "", e);
        }
    }

    /**
     * Returns null only when ftp.conf cannot be opened for writing.
     */
    private FTPConfiguration saveDefaultConfiguration() {
        try {
            FTPConfiguration config = new FTPConfiguration("admin_user", "<ADMIN_FTP_PASSWORD>", "" + PORT, "", "FTP");
            File configFile = new File(PackageUtils.getLSMConnectExternalStoragePath() + "/ftp.conf");
            OutputStream out = new BufferedOutputStream(new FileOutputStream(configFile));
            saveFtpConfiguration(config, out);
            return config;
        } catch (FileNotFoundException e1) {
            EvsLog.e(TAG, "", e1);
        }
        return null;
    }
    
    /**
     * Joins the two paths without adding a separator and accepts the result only if its canonical
     * form is the plugin folder itself or lies below it. With plugin folder /s/plugin: "" gives
     * /s/plugin and "/a" gives /s/plugin/a. "/../x" resolves to /s/x and "a" gives /s/plugina, so
     * both fall back to /s/plugin.
     */
    private static String resolvePluginHome(String pluginPath, String homeDirectory) {
        String candidate = pluginPath + homeDirectory;
        try {
            String basePath = new File(pluginPath).getCanonicalPath();
            String homePath = new File(candidate).getCanonicalPath();
            // Adding the separator rejects sibling folders such as /s/plugin2 that merely share
            // the prefix.
            if (homePath.equals(basePath) || homePath.startsWith(basePath + File.separator)) {
                return candidate;
            }
        } catch (IOException e) {
            EvsLog.e(TAG, "", e);
        }
        EvsLog.e(TAG, "Home directory outside of plugin folder, using plugin folder");
        return pluginPath;
    }

    /**
     * An FtpException ends the loop early, so users after the failing one remain.
     */
    private void deleteAllUsers(UserManager userManager){
    	try {
    		String[] allUsers;
			allUsers = userManager.getAllUserNames();
			for(int i = 0; i < allUsers.length; i++){
 				EvsLog.d(TAG, "Deleting user: " + allUsers[i]);
 				userManager.delete(allUsers[i]);
 			}
		} catch (FtpException e) {
			EvsLog.d(TAG, "Unable to delete All users");
		}
    }
    
    public User makeUser(String userName, String password, String path){
    	UserFactory userFactory = new UserFactory();	
    	File userHomeDirectory = new File(path);
    	// The home folder is created before the user is built; the result of mkdirs is not
    	// checked.
    	userHomeDirectory.mkdirs();
    	
    	userFactory.setName(userName);
    	userFactory.setPassword(password);
    	userFactory.setHomeDirectory(path);
    	return userFactory.createUser();
    }
}
