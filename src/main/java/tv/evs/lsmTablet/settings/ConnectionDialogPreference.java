/*
 * Lets the user pick a server and one of its controllers in a dialog, then passes that pair to a
 * listener when the dialog is confirmed. The constructor creates one adapter that lists the
 * servers, and this preference is also the adapter's callback for loading and selection. The view
 * switcher shows a progress panel (child 0) or the list (child 1), and the Connect button is
 * enabled only while both a server and a controller are selected. onBindDialogView must run before
 * any loading callback, because it sets the views those callbacks use.
 */
package tv.evs.lsmTablet.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.server.Controller;
import tv.evs.clientMulticam.data.server.Server;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.navigation.OnLoadingListener;

/** Preference for the server connection settings. */
public class ConnectionDialogPreference extends DialogPreference 
                                        implements OnLoadingListener, OnControllerSelectedListener {
  public ConnectionDialogPreference(Context context, AttributeSet attrs) {
     super(context, attrs);
    // Nothing is written to shared preferences, so the choice only leaves through the selection
    // listener.
    setPersistent(false);
    setDialogLayoutResource(R.layout.app_settings_connection);
    setDialogIcon(R.drawable.app_ic_settings_connection);
    setPositiveButtonText(R.string.connect);
    setNegativeButtonText(R.string.cancel);
    // The adapter is created once, so every dialog shown reuses it and keeps the default server
    // and controller set through it.
    this.serversListAdapter = new ServersListAdapter(this, this);
  }

  /** Listener for controller selection. */
  private OnControllerSelectedListener onControllerSelectedListener;

  /** View switcher to switch list of controllers and progressbar. */
  private ViewSwitcher viewSwitcher;

  /** Controllers list adapter. */
  private ServersListAdapter serversListAdapter;

  /** Progress bar used during server discovery. */
  private ProgressBar progressBar;

  /** TextView to update during server discovery. */
  private TextView progressTextview;

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    this.viewSwitcher = (ViewSwitcher) view.findViewById(R.id.settings_connection_listview_viewswitcher);
    this.progressBar = (ProgressBar) view.findViewById(R.id.settings_connection_progressbar);
    this.progressTextview = (TextView) view.findViewById(R.id.settings_connection_progress_textview);

    ListView listView = (ListView) view.findViewById(R.id.settings_connection_listview);
    listView.setAdapter(this.serversListAdapter);

    // The context is cast to SettingsActivity, so this preference fails with a ClassCastException
    // in any other host.
    SettingsActivity activity = (SettingsActivity) getContext();
    this.serversListAdapter.init(activity.getServerController());
  }

  @Override
  protected void showDialog(Bundle state) {
    super.showDialog(state);
    Dialog dlg = getDialog();
    if (dlg != null) {
      AlertDialog alertDlg = (AlertDialog) dlg;
      // Connect starts disabled and is turned on only by onControllerSelected; a null dialog is
      // skipped.
      alertDlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    if (this.onControllerSelectedListener != null) {
      // A cancel, a missing listener or an invalid selection closes the dialog without notifying
      // anyone.
      if (positiveResult && this.serversListAdapter.isValidControllerSelected()) {
        EvsLog.d("ConnectionDialogPreference", "Dialog closed, selected controller: " + this.serversListAdapter.getController().toUserString()
        + " from " + this.serversListAdapter.getServer().toString());
        this.onControllerSelectedListener.onControllerSelected(this.serversListAdapter.getServer(),
                                                               this.serversListAdapter.getController());
      }
    }
  }

  /**
   * Sets the listener for controller selection.
   * @param onControllerSelectedListener Listener.
   */
  public void setOnControllerSelectedListener(OnControllerSelectedListener onControllerSelectedListener) {
    this.onControllerSelectedListener = onControllerSelectedListener;
  }

  /**
   * Sets the default server.
   * @param server Default server.
   */
  public void setServer(Server server) {
    this.serversListAdapter.setServer(server);
  }

  /**
   * Sets the default controller.
   * @param controller Default controller.
   */
  public void setController(Controller controller) {
    this.serversListAdapter.setController(controller);
  }

  public void onStartLoading() {
    this.progressBar.setVisibility(View.VISIBLE);
    this.progressTextview.setText(R.string.discovering_servers);

    // Child 0 is the progress panel, holding the progress bar and its message.
    this.viewSwitcher.setDisplayedChild(0);
  }

  public void onEndLoading() {
    SettingsActivity activity = (SettingsActivity) getContext();
    // There are three outcomes: network up with servers shows the list; network up with none keeps
    // the panel but hides the bar and shows a message; network down shows another message.
    if (activity.getServerController().isNetworkAvailable()) {
      if (this.serversListAdapter.getCount() > 0) {
        this.viewSwitcher.setDisplayedChild(1);
      } else {
        this.progressBar.setVisibility(View.GONE);
        this.progressTextview.setText(R.string.no_server_discovered);
      }

    } else {
      this.progressBar.setVisibility(View.GONE);
      this.progressTextview.setText(R.string.network_unavailable);
    }
  }

  public void onControllerSelected(Server server, Controller controller) {
    Dialog dlg = getDialog();
    if (dlg != null) {
      AlertDialog alertDlg = (AlertDialog) dlg;
      // Both values must be non-null, so a chosen server with a null controller keeps Connect
      // disabled.
      alertDlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(server != null && controller != null);
    }
  }

  public void onNothingSelected() {
    // Nothing to do
  }

  /**
   * The percentage is ignored, so the progress bar stays as onStartLoading left it.
   */
  public void onLoadingProgress(int loadedPercentage) {
    // Nothing to do
  }
}
