/*
 * Builds the server parameters pane in code: a ScrollView that wraps a ServerParametersView. The
 * view gets the hosting activity as its ApplicationListener and a new PreferencesController. Its
 * camera count comes from the local server's multicam version. The casts require the hosting
 * activity to be a SettingsActivity that also implements ApplicationListener.
 */
package tv.evs.lsmTablet.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.lsmTablet.ApplicationListener;
import tv.evs.lsmTablet.SettingsActivity;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.server.IServerController;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Fragment that contains the server parameters pane.
 */
public class ServerParametersFragment extends Fragment {

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create the view containing a scrollview - a serverParametersView
        final ScrollView scrollView = new ScrollView(this.getActivity());
        final ServerParametersView serverParametersView = new ServerParametersView(this.getActivity());
        // Throws ClassCastException if the hosting activity does not implement
        // ApplicationListener.
        serverParametersView.setApplicationListener((ApplicationListener) this.getActivity());

        final PreferencesController preferencesController = new PreferencesController(this.getActivity());
        final IServerController serverController = ((SettingsActivity) this.getActivity()).getServerController();
        final Server server = serverController.getLocalServer();
        // The server controller may return no local server, for example the mock returns null.
        // Without this check, getMulticamVersion would throw.
        if (server == null) {
            // Default camera count when no local server is known
            serverParametersView.setCameraCount(6);
        } else {
            serverParametersView.setCameraCount(ServerAvailableFunctionalities.getNumberOfCams((server.getMulticamVersion())));
        }
        // Called after setCameraCount, so the count chosen above is already in place when
        // initialize runs.
        serverParametersView.initialize(preferencesController);

        scrollView.addView(serverParametersView);

        return scrollView;
    }

}
