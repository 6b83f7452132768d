/*
 * Turns a GlobalConfig received from a server into the GlobalConfigData used by this client.
 * BuildGlobalConfig works on a clone of the input, copies the channel and server config across,
 * and passes the operation config to BuildOperationConfig. That method first copies the settings
 * shared by all operators. It then chooses which push targets, video effect duration and insertion
 * mode apply: the plain values when dual LSM mode is off, otherwise the operator-1 or operator-2
 * values. That choice depends on the remote index, the controller count and whether the server
 * version supports dynamic remote attribution.
 */
package tv.evs.commons.configuration;

import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.multicamGateway.data.config.GlobalConfig;
import tv.evs.multicamGateway.data.config.OperationConfig;

/**
 * This class is used to build the operation configuration of the operator accorging to
 * - The number of remote controllers
 * - The version of the server
 * - The remote index (local remote - LSM - only)
 */
public class OperatorConfigurationBuilder {



    public static GlobalConfigData BuildGlobalConfig(final ServerConnectionState state,
                                                     final GlobalConfig globalConfig) {
        GlobalConfigData mglobalConfigData = new GlobalConfigData();
        // The parts handed on below come from this clone rather than from the caller's object.
        GlobalConfig clonedConfig = (GlobalConfig) globalConfig.clone();
        mglobalConfigData.setChannelConfig(clonedConfig.getChannelConfig());
        mglobalConfigData.setServerConfig(clonedConfig.getServerConfig());
        mglobalConfigData.setOperationConfig(BuildOperationConfig(state, clonedConfig.getOperationConfig()));
        return mglobalConfigData;
    }

    public static OperationConfigData BuildOperationConfig(final ServerConnectionState state, final OperationConfig operationConfig) {
        OperationConfigData mconfigData = new OperationConfigData();
        // state.getServer() must be non-null here, because both this line and the version check
        // below dereference it.
        int controllerNumber = state.getServer().getNbControllers_obsolete();
        boolean dualLsm = operationConfig.getIsDualLsmModeActive();
        // True for server versions 15.0.0 and later.
        boolean useDynamicAttribution = ServerAvailableFunctionalities.dynamicRemoteAttribution(state.getServer().
                getMulticamVersion()) ;
        // Per the field documentation this is -1 when no controller is used; that value matches
        // none of the explicit index cases below.
        int remoteIndex = state.getLSMIndex();

        mconfigData.setKeywordsFileName(operationConfig.getKeywordFilename());
        mconfigData.setConfirmInsDelClips(operationConfig.isConfirmInsDelClips());
        mconfigData.setAudioLockedToVideo(operationConfig.isAudioLockedToVideo());
        mconfigData.setEditByNetwork(operationConfig.isClipEditByNetwork());
        mconfigData.setDeleteConfirmationMode(operationConfig.getDeleteConfirmationMode());
        // The audio effect duration is common to both operators, so it is set before the branch
        // that picks per-operator values.
        mconfigData.setAudioEffectDuration(operationConfig.getAudioEffectDuration());
        if (dualLsm) {
            // dynamic attribution
            if (useDynamicAttribution) {
                // Worked example: with 4 controllers, remote index 0 or 1 goes to the default case
                // and loads operator 1, while index 2 or 3 loads operator 2. With 1 controller,
                // every remote loads operator 1. A count of 0 or less also falls to the default
                // case.
                switch (controllerNumber) {
                    case 1:
                        loadOperator1Config(mconfigData, operationConfig);
                        break;
                    case 2:
                        if (remoteIndex == 0) {
                            loadOperator1Config(mconfigData, operationConfig);
                        } else if (remoteIndex == 1) {
                            loadOperator2Config(mconfigData, operationConfig);
                        }
                        // With 2 controllers, an index other than 0 or 1 loads neither operator.
                        // Push targets and insertion mode then stay 0 and the video effect
                        // duration stays null.
                        break;
                    default:
                        if (remoteIndex == 0 || remoteIndex == 1) {
                            loadOperator1Config(mconfigData, operationConfig);
                        } else {
                            loadOperator2Config(mconfigData, operationConfig);
                        }
                        break;
                }
            }
            // static attribution
            else {
                // Static attribution maps only index 0 to operator 1 and index 1 to operator 2.
                // Any other index, such as -1, leaves the per-operator fields at their defaults.
                if (remoteIndex == 0) {
                    loadOperator1Config(mconfigData, operationConfig);
                } else if (remoteIndex == 1) {
                    loadOperator2Config(mconfigData, operationConfig);
                }

            }
        } else {
            // With dual LSM mode off, the single set of operator values from the server config
            // applies to everyone.
            loadOperatorConfig(mconfigData, operationConfig);
        }

        return mconfigData;
    }
    private static void loadOperator1Config(OperationConfigData mconfigData,
                                    OperationConfig operationConfig)
    {
        mconfigData.setPushTarget1(operationConfig.getPushTarget1Operator1());
        mconfigData.setPushTarget2(operationConfig.getPushTarget2Operator1());
        mconfigData.setVideoEffectDuration(operationConfig.getVideoEffectDurationOperator1());
        mconfigData.setInsertInPlaylistMode(operationConfig.getInsertInPlaylistModeOperator1());
    }
    private static void  loadOperator2Config(OperationConfigData mconfigData,
                                     OperationConfig operationConfig)
    {
        mconfigData.setPushTarget1(operationConfig.getPushTarget1Operator2());
        mconfigData.setPushTarget2(operationConfig.getPushTarget2Operator2());
        mconfigData.setVideoEffectDuration(operationConfig.getVideoEffectDurationOperator2());
        mconfigData.setInsertInPlaylistMode(operationConfig.getInsertInPlaylistModeOperator2());
    }


    private static void  loadOperatorConfig(OperationConfigData mconfigData,
                                     OperationConfig operationConfig)
    {
        mconfigData.setPushTarget1(operationConfig.getPushTarget1());
        mconfigData.setPushTarget2(operationConfig.getPushTarget2());
        mconfigData.setVideoEffectDuration(operationConfig.getVideoEffectDuration());
        mconfigData.setAudioEffectDuration(operationConfig.getAudioEffectDuration());
        mconfigData.setInsertInPlaylistMode(operationConfig.getInsertInPlaylistMode());
    }


}
