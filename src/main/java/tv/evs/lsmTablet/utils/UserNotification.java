/*
 * Turns multicam gateway failure notifications and server connection states into messages for the
 * user, shown either as a centred custom toast or as an auto-cancelling status-bar notification.
 * The public showToastErrorMessage overload that takes a MulticamNotification filters incoming
 * notifications. Failed ones with a positive ticket are routed by runtime type to a private
 * getUserMessage overload, which builds a UserMessage summary and optional explanation from string
 * resources or fixed English text. Connection status notifications raise a notice only for error
 * states. addToolbarNotification posts the result under an integer id, so a later notice with the
 * same id replaces the earlier one in the status bar.
 */
package tv.evs.lsmTablet.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tv.evs.commons.connectionService.ServerConnectionState;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.lsmTablet.BaseActivity;
import tv.evs.lsmTablet.R;
import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.notifications.ClipNotification;
import tv.evs.multicamGateway.notifications.ClipPendingNotification;
import tv.evs.multicamGateway.notifications.KeywordsNotification;
import tv.evs.multicamGateway.notifications.MulticamNotification;
import tv.evs.multicamGateway.notifications.PlaylistElementNotification;
import tv.evs.multicamGateway.notifications.PlaylistNotification;
import tv.evs.multicamGateway.notifications.TransportNotification;

/**
 * This class provides individual operations to be called by all LSM classes
 **/
public class UserNotification {

    /**
     * Public and mutable, so reassigning it changes the title of every later connection-error
     * notice raised from showToastErrorMessage.
     */
    public static String ServerConnectionNotificationTitle = "Server connection";

    /**
     * The activity supplies the inflater and the view lookup, while the Toast itself is built on
     * the separate context argument. The custom layout replaces the default toast view, so the
     * icon and text come only from the app layout.
     */
    public static void showToastErrorMessage(String message, Activity activity, Context context) {
        // Inflate the XML layout
        LayoutInflater inflater = activity.getLayoutInflater();
        // The root is looked up in the activity's current content; if that id is not present,
        // findViewById returns null and the layout is inflated without a parent.
        View layout = inflater.inflate(R.layout.app_notification_toast, (ViewGroup) activity.findViewById(R.id.notification_toast_toast_layout_root));

        // Fill data
        ImageView image = (ImageView) layout.findViewById(R.id.notification_toast_image);
        // The alert icon is fixed; only the text varies with the message argument.
        image.setImageResource(R.drawable.app_ic_custom_alert);

        TextView text = (TextView) layout.findViewById(R.id.notification_toast_text);
        text.setText(message);

        // Display Android message
        Toast toast = new Toast(context);
        // Zero x and y offsets keep the toast at the vertical centre of the screen instead of the
        // default placement.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The message summary is the collapsed text. When the message reports an explanation, an
     * expanded big-text style shows that explanation, and the summary becomes its summary line.
     * Posting with an id already in use updates that notification rather than adding a second one.
     */
    public static void addToolbarNotification(int idNotification, String title, UserMessage message, Context context) {

        NotificationCompat.Builder mBuilder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message.getSummary())
                        .setSmallIcon(R.drawable.app_ic_custom_bell)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);

        // Big view style
        if(message.hasExplanation()){
            // The expanded style repeats the title so the header still reads correctly when the
            // notice is pulled open.
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            bigStyle.setSummaryText(message.getSummary());
            bigStyle.bigText(message.getExplanation());
            mBuilder.setStyle(bigStyle);
        }
        Notification notif = mBuilder.build();
        // OR-ing keeps any flags the builder already set while making sure a tap on the notice
        // dismisses it.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Issues the notification.
        mNotifyMgr.notify(idNotification, notif);

    }

    /**
     * Show error notification depending on notification received
     * @param notif multicam gateway notification
     * @param activity base activity
     */
    public static void showToastErrorMessage(MulticamNotification notif, BaseActivity activity) {

        // Toolbar notification if notification contains failed operation
        if (!notif.isSuccessfullOrPartiallySuccessfull() && notif.getTicket() > 0) {
            // The cast narrows the ticket to an int id, so each failed operation gets its own
            // status-bar slot unless two tickets share the same narrowed value.
            int idNotif = (int)notif.getTicket();
            // The checks run in this order and stop at the first matching type; a failed
            // notification with a ticket whose type matches none of them produces no notice at
            // all.
            if (notif instanceof ClipNotification) {
                ClipNotification clipNotif = (ClipNotification) notif;
                UserNotification.addToolbarNotification(idNotif, "Clip operation error", UserNotification.getUserMessage(clipNotif, activity), activity);
            }
            else if(notif instanceof PlaylistNotification) {
                PlaylistNotification plNotif = (PlaylistNotification) notif;
                UserNotification.addToolbarNotification(idNotif, "PL operation error", UserNotification.getUserMessage(plNotif, activity), activity);
            } else if(notif instanceof PlaylistElementNotification) {
                PlaylistElementNotification plElNotif = (PlaylistElementNotification) notif;
                UserNotification.addToolbarNotification(idNotif, "PL operation error", UserNotification.getUserMessage(plElNotif, activity), activity);
            } else if(notif instanceof ClipPendingNotification) {
                // ClipPendingNotification and TransportNotification are handled by separate
                // overloads but share the same notification title.
                ClipPendingNotification transportNotif = (ClipPendingNotification) notif;
                UserNotification.addToolbarNotification(idNotif, "LSM clip operation error", UserNotification.getUserMessage(transportNotif, activity), activity);
            } else if(notif instanceof TransportNotification) {
                TransportNotification transportNotif = (TransportNotification) notif;
                UserNotification.addToolbarNotification(idNotif, "LSM clip operation error", UserNotification.getUserMessage(transportNotif, activity), activity);
            } else if(notif instanceof KeywordsNotification) {
                KeywordsNotification keywordsNotif = (KeywordsNotification) notif;
                UserNotification.addToolbarNotification(idNotif, "Keywords operation error", UserNotification.getUserMessage(keywordsNotif, activity), activity);
            }
        }
        else if (notif instanceof ServerConnectionStatusNotification)
        {
            // This branch is only reached when the first test fails, that is when the notification
            // reports success or partial success, or when its ticket is not positive.
            ServerConnectionStatusNotification notifTemp = (ServerConnectionStatusNotification)notif;
            int connectionStatus = notifTemp.getServerConnectionState().getServerConnectionStatus();
            int disconnectionReason = notifTemp.getServerConnectionState().getServerDisconnectionReason();

            // Status 6: synchronisation lost; status 5 with reason 1: disconnection on error
            boolean connectionError = (connectionStatus == 6) || (connectionStatus == 5 && disconnectionReason == 1);

            // For example, status 5 with reason 1 raises a notice, while status 5 with any other
            // reason shows nothing.
            if(connectionError)
            {
                // Unlike the failure branch, the ticket is not checked here, so connection notices
                // with the same ticket value, including zero, share one status-bar slot.
                UserNotification.addToolbarNotification((int) notif.getTicket(), UserNotification.ServerConnectionNotificationTitle, getUserMessage(notifTemp.getServerConnectionState(), activity), activity);
            }
        }
    }

    /**
     * Resolves a server id to its readable description for display. The decimal id is the
     * fallback, so id 12 with no known state returns "12".
     */
    public static String getServerDescription(ServerController serverController, int eventServerId){
        String serverDescription = String.valueOf(eventServerId);

        ServerConnectionState connectionStatus = (ServerConnectionState) serverController.getConnectionStateOfAllServers().get(eventServerId);
        // A null lookup result leaves the numeric fallback in place instead of failing on
        // getServer().
        if(connectionStatus != null){
            serverDescription = connectionStatus.getServer().getDescription();
        }

        return serverDescription;
    }

    // Create clip notification error message
    private static UserMessage getUserMessage(ClipNotification notif, BaseActivity activity){
        // Initializations
        Resources res = activity.getResources();
        String summary = "";
        String explanation = "";
        int clipServerId = 0;
        // With no clip, the server id stays 0, so localServerEvent is true only if the local
        // serial number is also 0.
        if(notif.getClip() != null) clipServerId = notif.getClip().getServerId();
        int localServerId = activity.getServerController().getLocalServer().getSerialNumber();
        // This flag is derived from the original clip; the create and update cases recompute it
        // from the new clip instead.
        boolean localServerEvent = clipServerId == localServerId;


        switch (notif.getClipEventType()) {
            case 2: // create
                // A create has only the new clip to describe, so locality is judged from the new
                // clip's server id.
                localServerEvent = localServerId == notif.getNewClip().getServerId();
                if (localServerEvent)
                    summary = String.format(res.getString(R.string.creating_clip_failed), notif.getNewClip().toUserShortString());
                else
                    summary = String.format(res.getString(R.string.creating_clip_failed), notif.getNewClip().toUserLongString());
                break;
            case 4: // delete
                if (localServerEvent) {
                    summary = String.format(res.getString(R.string.deleting_clip_failed), notif.getClip().toUserShortString());

                }
                else {
                    summary = String.format(res.getString(R.string.deleting_clip_failed), notif.getClip().toUserLongString());
                }
                // Only these error codes add an explanation, formed as the summary, a colon and
                // the ErroCode text. Any other code leaves the explanation as an empty string.
                switch(notif.getErrorCode()) {
                    case 34:
                    case 35:
                    case 38:
                        explanation = summary + ": " + ErroCode.toString(notif.getErrorCode());
                        break;
                }
                break;
            case 0: // update all
                summary = String.format(res.getString(R.string.Update_all_clip_failed), notif.getServer().getDescription());
                break;
            case 1: // delete all
                summary = String.format(res.getString(R.string.clear_all_clip_failed), notif.getServer().getDescription());
                break;
            case 5: // move
                // A move can cross servers, so the source and destination labels are chosen
                // independently: the source by localServerEvent and the destination by its own
                // server id.
                boolean newClipLocal = localServerId == notif.getNewClip().getServerId();
                String newClip, clip;
                if (newClipLocal)
                    newClip = notif.getNewClip().toUserShortString();
                else
                    newClip = notif.getNewClip().toUserLongString();
                if (localServerEvent)
                    clip = notif.getClip().toUserShortString();
                else
                    clip = notif.getClip().toUserLongString();
                // The format string receives the source label first, then the destination label.
                summary = String.format(res.getString(R.string.moving_clip_failed), clip, newClip);
                switch(notif.getErrorCode()) {
                    case 50:
                        // Code 50 gets a fixed explanation rather than the ErroCode lookup used
                        // for code 34.
                        explanation = summary + ": a clip with the same var ID already exists";
                        break;
                    case 34:
                        explanation = summary + ": " + ErroCode.toString(notif.getErrorCode());
                        break;
                }
                break;
            case 3: // copy
                // A copy follows the same labelling as a move but never adds an explanation,
                // whatever the error code.
                newClipLocal = localServerId == notif.getNewClip().getServerId();
                if (newClipLocal)
                    newClip = notif.getNewClip().toUserShortString();
                else
                    newClip = notif.getNewClip().toUserLongString();
                if (localServerEvent)
                    clip = notif.getClip().toUserShortString();
                else
                    clip = notif.getClip().toUserLongString();
                summary = String.format(res.getString(R.string.copying_clip_failed), clip, newClip);
                break;
            case 6: // push
                if (localServerEvent)
                    newClip = notif.getClip().toUserShortString();
                else
                    newClip = notif.getClip().toUserLongString();
                // The destination passed to the format is the new clip's server id as a decimal
                // number, and the source is the clip's LSM id. For example, a push to server 3
                // formats the LSM id together with "3".
                newClip = Integer.toString(notif.getNewClip().getServerId());
                String lsmId = notif.getClip().getLsmId().toString();
                summary = String.format(res.getString(R.string.push_clip_failed), lsmId, newClip);
                break;
            case 7: // update
                // An update, like a create, describes only the new clip, so locality is recomputed
                // from it.
                localServerEvent = localServerId == notif.getNewClip().getServerId();
                String clip2;
                if (localServerEvent){
                    clip2 = notif.getNewClip().toUserShortString();
                }
                else
                    clip2 = notif.getNewClip().toUserLongString();
                summary = String.format(res.getString(R.string.updating_clip_failed), clip2);
                break;
            // Event types 8, 9 and 10 leave both the summary and the explanation empty, so the
            // resulting message carries no text.
            case 8:
            case 9:
            case 10:
                break;
            default:
                // Unrecognised event types get fixed English text instead of a string resource.
                summary = "Unknown clip notification";
                break;
        }

        return new UserMessage(summary, explanation);
    }

    // Create playlist notification error message
    private static UserMessage getUserMessage(PlaylistNotification notif, Activity activity){
        // Initializations
        Resources res = activity.getResources();
        String summary = "";
        String explanation = "";

        // Every case formats the playlist header's toString() into a resource string. Only a
        // delete with code 36 or 37 and a make-local with code 46 add an explanation.
        switch (notif.getPlaylistEventType()) {
            case 0: // create
                summary = String.format(res.getString(R.string.creating_playlist_failed), notif.getPlaylistHeader().toString());;
                break;
            case 1: // delete
                summary = String.format(res.getString(R.string.deleting_playlist_failed), notif.getPlaylistHeader().toString());
                switch (notif.getErrorCode()) {
                    case 36:
                    case 37:
                        explanation = summary + ": " + ErroCode.toString(notif.getErrorCode());
                        break;
                }
                break;
            case 2: // update
                summary = String.format(res.getString(R.string.updating_playlist_failed), notif.getPlaylistHeader().toString());;
                break;
            case 3: // make local
                summary = String.format(res.getString(R.string.playlist_makelocal_failed), notif.getPlaylistHeader().toString());;
                if (notif.getErrorCode() == 46)
                    explanation = summary + ": " + ErroCode.toString(notif.getErrorCode());
                break;
            default:
                summary = "Unknown playlist notification";
                break;
        }

        return new UserMessage(summary, explanation);
    }

    // Create playlist element notification error message
    private static UserMessage getUserMessage(PlaylistElementNotification notif, Activity activity){
        // Initializations
        Resources res = activity.getResources();
        String summary = "";

        // Element failures never carry an explanation, whatever the error code, because the
        // returned message always has an empty explanation.
        switch (notif.getPlaylistElementEventType()) {
            case 0: // insert
                summary = String.format(res.getString(R.string.inserting_element_in_playlist_failed), notif.getPlaylistHeader().toString());
                break;
            case 1: // update
                summary = String.format(res.getString(R.string.upading_element_in_playlist_failed), notif.getPlaylistHeader().toString());;
                break;
            case 2: // delete
                summary = String.format(res.getString(R.string.deleting_element_in_playlist_failed), notif.getPlaylistHeader().toString());;
                break;
            case 3: // move
                summary = String.format(res.getString(R.string.moving_element_in_playlist_failed), notif.getPlaylistHeader().toString());;
                break;
            case 4: // update all
                summary = String.format(res.getString(R.string.updating_all_element_in_playlist_failed), notif.getPlaylistHeader().toString());
                break;
            case 5: // sort
                summary = String.format(res.getString(R.string.sorting_element_in_playlist_failed), notif.getPlaylistHeader().toString());;
                break;
            case 6: // move to other playlist
                // Cross-playlist cases pass the source header first and the target header second
                // to the format string.
                summary = String.format(res.getString(R.string.merging_element_to_playlist_failed), notif.getSrcPlaylistHeader().toString(), notif.getPlaylistHeader().toString());;
                break;
            case 7: // move from other playlist
                summary = String.format(res.getString(R.string.moving_playlist_failed), notif.getSrcPlaylistHeader().toString(), notif.getPlaylistHeader().toString());;
                break;
            default:
                summary = "Unknown playlist notification";
                break;
        }

        return new UserMessage(summary, "");
    }

    /**
     * Create server connection notification error message
     * @param serverConnectionState server connection state
     * @param activity activity using this method
     * @return user message
     */
    public static UserMessage getUserMessage(ServerConnectionState serverConnectionState, Activity activity){
        // Initializations
        Resources res = activity.getResources();
        String summary = "";
        String explanation = "";

        // Only status 5 and status 6 get resource-based text, which matches the two error
        // conditions tested in showToastErrorMessage. Any other status gets fixed English text.
        switch (serverConnectionState.getServerConnectionStatus()) {
            case 5: // disconnection
                // A disconnection yields a summary only, with the server description filled into
                // the resource string.
                summary = String.format(res.getString(R.string.server_disconnected), serverConnectionState.getServer().getDescription());
                break;

            case 6: // synchronisation lost
                summary = String.format(res.getString(R.string.server_synchronisation_lost_summary), serverConnectionState.getServer().getDescription());
                // The explanation format receives the server description first and then the
                // ErroCode text for the state's error value.
                explanation = String.format(res.getString(R.string.server_synchronisation_lost_explanation), serverConnectionState.getServer().getDescription(), ErroCode.toString(serverConnectionState.getError()));
                break;

            default:
                summary = "Unhandled connection status notification";
                break;
        }

        return new UserMessage(summary, explanation);
    }

    /**
     * Get user message depending on notification passed as parameter
     * @param notif notification
     * @param activity activity
     * @return user message
     */
    private static UserMessage getUserMessage(ClipPendingNotification notif, Activity activity){
        // Initializations
        String summary = "";

        // Only event type 1 has its own wording; every other pending-clip type falls back to a
        // generic line. Both texts are fixed English strings rather than resources.
        switch (notif.getClipPendingEventType()) {
            case 1: // LSM clip content changed
                summary = "Updating LSM clip failed";
                break;
            default:
                summary =  "Unexpected clip pending failed operation";
                break;
        }
        return new UserMessage(summary, "");
    }


    /**
     * Get user message depending on notification passed as parameter
     * @param notif notification
     * @param activity activity
     * @return user message
     */
    private static UserMessage getUserMessage(TransportNotification notif, Activity activity){
        // Initializations
        String summary = "";

        // Each case names the PGM channel by number when one is given, appended straight after
        // "PGM" with no space, so channel 2 reads "on PGM2 failed". An empty channel id is worded
        // as the first controlled PGM.
        switch (notif.getEventType()) {
            // Clip loaded and clip transferred fall through to the same wording.
            case 0: // clip loaded
            case 1: // clip transferred
                if(ChannelId.isEmpty(notif.getChannelIdToLoadClip()))
                {
                    summary =  "Loading clip " + notif.getLsmIdClipLoaded() + " on first controlled PGM failed";
                }
                else {
                    summary = "Loading clip " + notif.getLsmIdClipLoaded() + " on PGM"
                            + Integer.toString(notif.getChannelIdToLoadClip().getNumber()) + " failed";
                }
                break;
            case 2: // train loaded
                if(ChannelId.isEmpty(notif.getChannelIdToLoadClip()))
                {
                    summary =  "Loading train " + notif.getLsmIdClipLoaded() + " on first controlled PGM failed";
                }
                else {
                    summary = "Loading train " + notif.getLsmIdClipLoaded() + " on PGM"
                            + Integer.toString(notif.getChannelIdToLoadClip().getNumber()) + " failed";
                }
                break;
            case 3: // play
                if(ChannelId.isEmpty(notif.getChannelIdToLoadClip()))
                {
                    summary =  "Playing clip on first controlled PGM failed";
                }
                else{
                    summary = "Playing clip on PGM" + Integer.toString(notif.getChannelIdToLoadClip().getNumber()) + " failed";
                }
                break;
            case 4: // recue
                if(ChannelId.isEmpty(notif.getChannelIdToLoadClip()))
                {
                    summary =  "Recueing clip on first controlled PGM failed";
                }
                else {
                    summary = "Recueing clip on PGM" + Integer.toString(notif.getChannelIdToLoadClip().getNumber()) + " failed";
                }
                break;

            default:
                summary =  "Unexpected notification";
                break;
        }
        return new UserMessage(summary, "");
    }

    /**
     * Get user message depending on notification passed as parameter
     * @param notif notification
     * @param activity activity
     * @return user message
     */
    private static UserMessage getUserMessage(KeywordsNotification notif, Activity activity){
        // Initializations
        String summary = "";

        // The event type is not consulted, so every keyword failure is worded as an import of the
        // named keyword file.
        summary =  "Importing keyword file " + notif.getKeywordFileName() + " failed";

        return new UserMessage(summary, "");
    }
}
