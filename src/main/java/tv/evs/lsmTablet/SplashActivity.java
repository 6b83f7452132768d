/*
 * Shows a splash screen with the app version and sets up the app before moving on. It records the
 * installed version code, refreshes the license, updates the launcher shortcut, starts the
 * configuration and connection services, then runs a model check whose result picks the next
 * screen. Everything is driven from onCreate, and only when the activity is the task root. A model
 * value of 0 opens SettingsActivity on the connection fragment after a two-second delay. Any other
 * value shows a licence dialog whose OK button closes the activity.
 */
package tv.evs.lsmTablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import java.io.IOException;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ConnectionService;
import tv.evs.commons.persistent.PersistentInteger;
import tv.evs.configuration.ConfigurationService;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.settings.ConnectionFragment;
import tv.evs.lsmTablet.utils.ModelCheckTask;
import tv.evs.lsmTablet.utils.PackageUtils;
import tv.evs.multicamGateway.MulticamGateway;

public class SplashActivity extends Activity {
	public static final String TAG = "SplashActivity";
	// Splash screen timer
	private static final long SPLASHTIME = 2000L;
	private PreferencesController preferencesController;
	/**
	 * Set by updateVersionCode and true only when the stored app_version_code is 0. onCreate then
	 * broadcasts a shortcut removal before adding the shortcut again.
	 */
	private boolean mOldAppVersionDeprecated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second instance launched into an existing task finishes at once. Its
		// preferencesController stays null, so its onDestroy leaves running the services started
		// by the root instance.
		if (!isTaskRoot()) {
			EvsLog.w(TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
			finish();
		} else {
			preferencesController = new PreferencesController(this);
	
			// Must run before the shortcut steps below, because it sets mOldAppVersionDeprecated.
			updateVersionCode();
			
			// Set the content to appear under your splash screen
			setContentView(R.layout.app_splash);
	
			EvsLog.d(TAG, "onCreate... IT Flags " + Integer.toHexString(getIntent().getFlags()));
	
			// Get Application version.
	    	String version = getResources().getString(R.string.settings_version);
	    	String versionNum = PackageUtils.getVersionName(this);
	      	
	    	TextView versionName = (TextView) findViewById(R.id.splash_version_name);
	    	versionName.setText(version + " " + versionNum);
	    	
	    	if (mOldAppVersionDeprecated) {
	    		removeOldShortCuts();
	    	}
	    	
			addShortcut();
			
			MulticamGateway.GetLibraryInfo();
			
			// From here on, uncaught exceptions on any thread go to an EvsLog instance for the
			// rest of the process.
			Thread.setDefaultUncaughtExceptionHandler(new EvsLog());
			
	      	startService(new Intent(SplashActivity.this, ConfigurationService.class));
			startService(new Intent(SplashActivity.this, ConnectionService.class));
	
			ModelCheckTask mdelCheckTask = new ModelCheckTask ();
	    	mdelCheckTask.setOnModelCheckListener(new ModelCheckTask.OnModelCheckListener() {
	    		@Override
	    		public void onModelChecked(int model) {
	    			// The settings screen is posted with a SPLASHTIME delay, so the splash stays
	    			// visible for two seconds before SettingsActivity starts.
	    			if (model == 0) {
			      		/* New handler to start the settings activity on the
			      		 * connection screen after the splash delay.*/
			      		Handler mHandler = new Handler();
			      		mHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								Intent mainIntent = new Intent(SplashActivity.this, SettingsActivity.class);
		
								// START_MODE 1 is the same extra that gotoSettingsActivity adds
								// when bit 1 of its mask is set.
								mainIntent.putExtra("START_MODE", 1);
	
								mainIntent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ConnectionFragment.class.getName());
								
								SplashActivity.this.startActivity(mainIntent);
							}
						}, SPLASHTIME);
	    			}
	    			else {
	    				// Any nonzero model shows the invalid licence dialog. The Holo dialog
	    				// theme wrapper styles it apart from the activity theme.
	    				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, android.R.style.Theme_Holo_Dialog));
	
	    				builder.setMessage(R.string.invalide_licence_message)
	    				.setTitle(R.string.invalide_licence_title);
	    				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int id) {
	    						SplashActivity.this.finish();
	    					}
	    				});
	    				AlertDialog dialog = builder.create();
	    				dialog.show();
	    			}
	    		}
	    	});
	    	mdelCheckTask.executeOnExecutor(ModelCheckTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Updates the information release/version of this software
	 */
	private void updateVersionCode() {
		PersistentInteger pVersion = (PersistentInteger) preferencesController.get("app_version_code");

		EvsLog.i(TAG, "Deprecated ? Old Value " + String.valueOf(pVersion.getValue()));

		if (pVersion.getValue() == 0) {
			mOldAppVersionDeprecated = true;
		} else {
			mOldAppVersionDeprecated = false;
		}
		
		// Example: stored 5 and installed 7 gives true, while equal codes give false. With a
		// stored 0, any positive installed code forces the upgrade.
		boolean forceUpgrade = PackageUtils.getVersionCode(this) > pVersion.getValue();
		
		try {
			PackageUtils.installLicense(this, forceUpgrade);
		} catch (IOException e) {
			// A failed license install is only logged. The version code below is still stored, so
			// the next launch with the same build passes forceUpgrade false.
			EvsLog.e(TAG, "", e);
		}
		
		pVersion.setValue(PackageUtils.getVersionCode(this));
	}
	
	/**
	 * startMode is a bit mask. Bit value 1 adds START_MODE 1 and bit value 4 brings an existing
	 * SettingsActivity to the front. For example, 5 sets both and 4 only reorders.
	 */
	public static void gotoSettingsActivity(Context context, int startMode) {
		Intent settingsIntent = new Intent(context, SettingsActivity.class);
		
		if ((startMode & 1) == 1) {
			settingsIntent.putExtra("START_MODE", 1);
		}

		if ((startMode & 4) == 4) {
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		context.startActivity(settingsIntent);
	}
	
	@Override
	protected void onStart() {
		EvsLog.d(TAG, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		EvsLog.d(TAG, "onResume");
		super.onResume();
	}
	
	private void removeOldShortCuts() {
		EvsLog.i(TAG, "Removing Shurtcut .... "); 
		// Built with the same name, target component and icon as addShortcut, so the launcher can
		// match the shortcut it removes.
		Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcutIntent.putExtra("duplicate", false);

		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(this
				.getComponentName());

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		ShortcutIconResource iconResource = ShortcutIconResource.fromContext(
				this, R.drawable.app_ic_launcher_evs);
		shortcutIntent
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		sendBroadcast(shortcutIntent);
	}
	
	private void addShortcut() {
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// A value of false asks the launcher not to add a second shortcut with the same name.
		shortcutIntent.putExtra("duplicate", false);

		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(this.getComponentName());
		// When the app's task is brought forward from the shortcut, the task is reset to its root
		// activity if the system decides it needs resetting.
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		ShortcutIconResource iconResource = ShortcutIconResource
				.fromContext(this, R.drawable.app_ic_launcher_evs);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);

		sendBroadcast(shortcutIntent);
	}
	
	/**
	 * The empty body ignores Back during the splash delay and the model check. The licence
	 * dialog's OK button finishes this activity from here.
	 */
	@Override
	public void onBackPressed() {
		// Disable back button during loading time
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EvsLog.d(TAG, "onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EvsLog.d(TAG, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		EvsLog.d(TAG, "onDestroy");
		// These services were started in onCreate only when this activity was the task root,
		// so only that instance stops them when it is destroyed.
		if (preferencesController != null) {
			stopService(new Intent(SplashActivity.this, ConfigurationService.class));
			stopService(new Intent(SplashActivity.this, ConnectionService.class));
		}
		super.onDestroy();
	}
}
