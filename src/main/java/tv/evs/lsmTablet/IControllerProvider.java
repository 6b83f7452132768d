/*
 * Declares one accessor per controller so that callers can reach the data access, command, search,
 * selection, preferences and server controllers through a single provider. The Epsio data access
 * and command controllers come from the epsioFxTablet package and sit alongside the lsmTablet
 * ones.
 */
package tv.evs.lsmTablet;

import tv.evs.commons.connectionService.ServerController;
import tv.evs.epsioFxTablet.controllers.CommandController;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.lsmTablet.controllers.ISelectionController;
import tv.evs.lsmTablet.controllers.PreferencesController;
import tv.evs.lsmTablet.controllers.SearchController;

public interface IControllerProvider {
    DataAccessController getDataAccessController();

    tv.evs.epsioFxTablet.controllers.DataAccessController getEpsioDataAccessController();

    CommandController getEpsioCommandController();

    CommandsController getCommandController();

    SearchController getSearchController();

    ISelectionController getSelectionController();

    PreferencesController getPreferencesController();

    ServerController getServerController();
}
