/*
 * Reports a keyword list change on a server. The server, the keyword list and the keyword file
 * name sit in args slots 0 to 2. getKeywords rebuilds the list as a sparse array keyed by keyword
 * number. toString adds the file name, count, error code, ticket and command status. Both
 * processor hooks return true without calling the processor.
 */
package tv.evs.multicamGateway.notifications;

import java.util.ArrayList;

import tv.evs.lsmTablet.utils.ParcelableSparseArray;
import tv.evs.multicamGateway.ErroCode;
import tv.evs.multicamGateway.data.clip.Keyword;
import tv.evs.multicamGateway.data.server.Server;

public class KeywordsNotification extends MulticamNotification
{
    static private int serverIdx           = 0;
    static private int keywordsIdx         = 1;
    static private int keywordFileNameIdx  = 2;

    public KeywordsNotification()
    {
        super(NotificationType.NotificationTypeKeywordChange);
    }

    public Server getServer()
    {
        return (Server) args.getObject(serverIdx);
    }

    public String getKeywordFileName()
    {
        return (String) args.getObject(keywordFileNameIdx);
    }

    public ParcelableSparseArray getKeywords()
    {
        // The slot must hold a non-null list of Keyword objects, otherwise the loop fails. A new
        // array is built on every call.
        ArrayList<Keyword> keywords = (ArrayList<Keyword>) args.getObject(keywordsIdx);
        ParcelableSparseArray parcelableKeywords = new ParcelableSparseArray();
        for(Keyword keyword : keywords)
        {
            parcelableKeywords.put(Integer.valueOf(keyword.getNumber()), keyword.getKeyword());
        }
        return parcelableKeywords;
    }

    @Override
    public String toString()
    {
        String notificationString;
        // Calls getKeywords only for its size, so every toString rebuilds the whole array.
        notificationString = "Keywords Change: " + getKeywordFileName() + " - #KWDs = " +  Integer.toString(getKeywords().size()) + " - error code: " + ErroCode.toString(getErrorCode());

        notificationString += " (ticket = " + Long.toString(getTicket()) + ", command status: " + Integer.toString(getStatus())+ ")";

        return notificationString;
    }

    @Override
    public boolean isProcessorConcerned(INotificationsProcessor notificationProcessor)
    {
        return true;
    }

    @Override
    public boolean process(INotificationsProcessor notificationProcessor, boolean applyOnCache)
    {
        return true;
    }
}
