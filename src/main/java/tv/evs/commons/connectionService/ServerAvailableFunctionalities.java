package tv.evs.commons.connectionService;

import tv.evs.multicamGateway.ProductVersion;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Each check compares the server's multicam version with a minimum using ProductVersion.compareTo,
 * so a feature is available at that exact version and above. Only hasUnicodePlaylistName accepts a
 * null version, returning false; the others call compareTo on their argument directly.
 */
public class ServerAvailableFunctionalities {


    /**
     * @return true if the parameter "Confirm delete clip from playlist" is available
     */
    public static boolean hasConfirmDeleteClipPlaylistParameter(ProductVersion multicamVersion) {
        ProductVersion  version12_5_45 = new ProductVersion(12, 5, 45);
        return multicamVersion.compareTo(version12_5_45) >= 0;
    }

	/**
	 * @return true if the operator can create a local playlist (added to the global list)
     */
	public static boolean hasMakeLocalPlaylist(ProductVersion multicamVersion) {
		ProductVersion version12_5_14 = new ProductVersion(12, 5, 14);
		return multicamVersion.compareTo(version12_5_14) >= 0;
	}

    /**
     * @return true if the operator can move a playlist
     */
    public static boolean hasMovePlaylist(ProductVersion multicamVersion) {
        ProductVersion version12_5_52 = new ProductVersion(12, 5, 52);
        return multicamVersion.compareTo(version12_5_52) >= 0;
    }

    /**
     * @return  true if merge at a specific position is available
     */
    public static boolean isMergePlAtASpecificPositionAvailable(ProductVersion multicamVersion){
        // Same 12.5.63 threshold as metadata assignation on a specific camera.
        ProductVersion version12_5_63 = new ProductVersion(12, 5, 63);
        return multicamVersion.compareTo(version12_5_63) >= 0;
    }

    /**
     * @return  true  "Metadata Assignation On Specific Camera" feature is available
     */
    public static boolean isMetadataAssignationOnSpecificCameraAvailable(ProductVersion multicamVersion) {
        ProductVersion version12_5_63 = new ProductVersion(12, 5, 63);
        return multicamVersion.compareTo(version12_5_63) >= 0;
    }

    /**
     * @return true if the operator can access playlists supporting non-ascii characters
     */
    public static boolean hasUnicodePlaylistName(ProductVersion multicamVersion) {

        ProductVersion version11_2_82 = new ProductVersion(11, 2, 82);
        ProductVersion version12_2_0 = new ProductVersion(12, 2, 0);
        ProductVersion version12_2_80 = new ProductVersion(12, 2, 80);
        ProductVersion version12_5_0 = new ProductVersion(12, 5, 0);
        ProductVersion version12_5_51 = new ProductVersion(12, 5, 51);
        ProductVersion version14_0_0= new ProductVersion(14, 0, 0);
        ProductVersion version14_0_15= new ProductVersion(14, 0, 15);

        if (multicamVersion != null) {

            // Support exists only in these half-open ranges: from 11.2.82 up to before 12.2.0,
            // from 12.2.80 up to before 12.5.0, from 12.5.51 up to before 14.0.0, and from 14.0.15
            // on. For example 12.3.10 and 14.0.5 give false, while 12.5.60 gives true.
            if (multicamVersion.compareTo(version14_0_15) >= 0) {
                return true;
            } else if ((multicamVersion.compareTo(version12_5_51) >= 0) && (multicamVersion.compareTo(version14_0_0) < 0) ) {
                return true;
            } else if ((multicamVersion.compareTo(version12_2_80) >= 0)
                    && (multicamVersion.compareTo(version12_5_0) < 0)) {
                return true;
            } else if ((multicamVersion.compareTo(version11_2_82) >= 0)
                    && (multicamVersion.compareTo(version12_2_0) < 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the Call clip option is available
     */
    public static boolean isCallClipFunctionalityAvailable(ProductVersion multicamVersion) {
        ProductVersion version12_5_51 = new ProductVersion(12, 5, 51);
        return multicamVersion.compareTo(version12_5_51) >= 0;
    }

    /**
     * @return true if the load train option is available in playlist menu
     */
    public static boolean isLoadTrainFunctionalityAvailable(ProductVersion multicamVersion) {
        ProductVersion version14_0_36 = new ProductVersion(14, 0, 36);
        return multicamVersion.compareTo(version14_0_36) >= 0;
    }

    /**
     * @return true if the Keyword File edition is available
     */
    public static boolean isKeywordFileEditionAvailable(ProductVersion multicamVersion) {
        ProductVersion version12_5_51 = new ProductVersion(12, 5, 51);
        return multicamVersion.compareTo(version12_5_51) >= 0;
    }

    /**
     * @param productVersion the version of the server
     * @return the number of cameras handled by the server
     */
    public static int getNumberOfCams(ProductVersion productVersion) {
        // Servers at 14.0.0 or later handle 12 cameras, earlier ones 6; e.g. 13.9.0 gives 6.
        return productVersion.compareTo(new ProductVersion(14, 0, 0)) >= 0 ? 12 : 6;
    }

    /**
     * @param productVersion the version of the server
     * @return true if ATC values must be displayed in place of VITC
     */
    public static boolean isAtcUsedInsteadOfVitc(ProductVersion productVersion){
        return productVersion.compareTo(new ProductVersion(14, 0, 0)) >= 0 ;
    }

    /**
     * @param productVersion the version of the server
     * @return true if fast rewind and play pause are available
     */
    public static boolean isPalyPauseRecueFunctionalitiesAvailable(ProductVersion productVersion) {
        return productVersion.compareTo(new ProductVersion(14, 1, 24)) >= 0;
    }

    /**
     * @param productVersion the version of the server
     * @return true if archive playlists is available
     */
    public static boolean isArchivePlaylistsAvailable(ProductVersion productVersion) {
        return productVersion.compareTo(new ProductVersion(14, 2, 4)) >= 0;
    }

    /**
     * 4 remotes support starting from 15.1.35
     * @param productVersion the version of the server
     * @return true if 4 remotes can be handled
     */
    public static boolean has4RemotesCapability(ProductVersion productVersion){
        // The same 15.1.35 threshold also gates unicode in pending clips.
        return productVersion.compareTo(new ProductVersion(15, 1, 35)) >= 0;
    }

    /**
     * @param productVersion the version of the server
     * @return true if unicode characters are supported by the pending clip
     */
    public static boolean hasUnicodeInPendingClip(ProductVersion productVersion){
        return productVersion.compareTo(new ProductVersion(15, 1, 35)) >= 0;
    }

    /**
     *
     * @param productVersion
     * @return true if this version is at least 15.0, the dynamic attribution of remote controllers
     * will be used
     */
    public static boolean dynamicRemoteAttribution(ProductVersion productVersion) {
        // Drives operator selection in OperatorConfigurationBuilder: below 15.0.0 remote indices
        // are mapped statically.
        return productVersion.compareTo(new ProductVersion(15, 0, 0)) >= 0;
    }

    /**
     * @param productVersion the version of the server
     * @return true if this version is at least 15.3.19
     */
    public static boolean isDistantPlaylistMergeAvailable(ProductVersion productVersion) {
        return productVersion.compareTo(new ProductVersion(15, 3, 19)) >= 0;
    }

    /**
     * @return true if keywords assignement is available
     */
    public static boolean isKeywordsAssignementAvailable(Server server){
        // The server argument is ignored; the result is always true.
        return true;
    }

}
