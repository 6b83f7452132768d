package tv.evs.lsmTablet.playlist.details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.evs.android.util.EvsLog;
import tv.evs.clientMulticam.data.clip.Clip;
import tv.evs.clientMulticam.data.timeline.VideoElement;
import tv.evs.clientMulticam.data.util.Tuple2;
import tv.evs.lsmTablet.controllers.DataAccessController;

/**
 * Reference-counted cache of clips keyed by UM id. Each value pairs the clip with the number of
 * playlist elements that use it.
 */
class PlaylistClipBuffer implements Cloneable
{
    private HashMap<String, Tuple2<Clip, Integer>> clipRefs =
            new HashMap<String, Tuple2<Clip, Integer>>();
    private DataAccessController dataAccessController;
    
    public PlaylistClipBuffer(DataAccessController dataAccessController)
    {
        this.dataAccessController = dataAccessController;
    }
    
    @Override
    public PlaylistClipBuffer clone()
    {
        PlaylistClipBuffer clone = null;
        try
        {
            clone = (PlaylistClipBuffer) super.clone();
            // HashMap.clone is shallow, so the clone shares the Tuple2 objects. The add and remove
            // methods put new tuples instead of changing existing ones, which keeps the counts of
            // the two buffers apart.
            clone.clipRefs = (HashMap<String, Tuple2<Clip, Integer>>) clipRefs.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // If the clone fails, null is returned.
            EvsLog.e("PlaylistClipBuffer", "Clone Error", e);
        }
        return clone;
    }
    
    public HashMap<String, Tuple2<Clip, Integer>> getClipRefs()
    {
        return clipRefs;
    }
    
    public void clear()
    {
        clipRefs.clear();
    }
    
    /**
     * Add a new clip in the clip buffer.
     * If the received clip is already in the clip buffer, its references count
     * will be incremented.
     * Otherwise, the clip is added and it references count is set to 1
     * The clip is fetched from the data access controller if it is not yet in the buffer
     * 
     * @param umId the UM id of the clip to add
     */
    public void addClip(String umId) throws Exception
    {
        // The controller is asked for the clip only on its first reference. If getClip throws,
        // nothing is added.
        Tuple2<Clip, Integer> pair = clipRefs.get(umId);
        if (pair == null)
        {
            Clip clip = dataAccessController.getClip(umId);
            clipRefs.put(umId, new Tuple2<Clip, Integer>(clip, 1));
        }
        else
        {
            clipRefs.put(umId, new Tuple2<Clip, Integer>(pair.first, pair.second + 1));
        }
    }
    
    /**
     * Add clips in the clip buffer.
     * For every arriving clip, if it doesn't exist yet in the clip buffer, it
     * is added, otherwise its references count is incremented.
     * The clip is fetched from the data access controller if it is not yet in the buffer
     * 
     * @param clips the list of clips to add
     */
    public void addClips(List<VideoElement> clips) throws Exception
    {
        // If a fetch throws partway through, the clips added before it stay in the buffer.
        for (int i = 0; i < clips.size(); ++i)
        {
           addClip(clips.get(i).getClipUmId());
        }
    }
    
    /**
     * Updates the clip buffer with the content of the passed clipBuffer.
     * The references count is incremented for every clip.
     * Clips are not downloaded here: they are considered already downloaded
     * 
     * @param playlistClipBuffer the clip buffer with which this one should be updated
     */
    public void update(PlaylistClipBuffer playlistClipBuffer)
    {
        // Counts from the passed buffer are added to this one; for example, 2 here and 1 there
        // give 3. The Clip objects are taken over as they are, with no fetching.
        HashMap<String, Tuple2<Clip, Integer>> newClipRefs = playlistClipBuffer.getClipRefs();
        for (Map.Entry<String, Tuple2<Clip, Integer>> element : newClipRefs.entrySet())
        {
            Tuple2<Clip, Integer> pair = clipRefs.get(element.getKey());
            if (pair != null)
            {
                Tuple2<Clip, Integer> newPair = newClipRefs.get(element.getKey());
                int intValue = newPair.second;
                clipRefs.put(element.getKey(), new Tuple2<Clip, Integer>(newPair.first, pair.second + intValue));
            }
            else
            {
                clipRefs.put(element.getKey(), new Tuple2<Clip, Integer>(newClipRefs.get(element.getKey()).first, newClipRefs.get(element.getKey()).second));
            }
        }
    }
    
    public void addClip(Clip clip)
    {
        // A null clip is ignored.
        if (clip != null)
        {
            String umId = clip.getUmId();
            Tuple2<Clip, Integer> pair = clipRefs.get(umId);
            if (pair == null)
            {
                clipRefs.put(umId, new Tuple2<Clip, Integer>(clip, 1));
            }
            else
            {
                clipRefs.put(umId, new Tuple2<Clip, Integer>(pair.first, pair.second + 1));
            }
        }
    }
    
    public void removeClip(String umId)
    {
        Tuple2<Clip, Integer> pair = clipRefs.get(umId);
        if (pair != null)
        {
            // A count of 1 drops to 0 and the entry is kept. Only a further removal while at 0
            // deletes the entry.
            if (pair.second > 0)
            {
                clipRefs.put(umId, new Tuple2<Clip, Integer>(pair.first, pair.second - 1));
            }
            else
            {
                clipRefs.remove(umId);
            }
        }
    }

    public Clip getClip(String umId)
    {
        Clip clip = null;
        Tuple2<Clip, Integer> pair = clipRefs.get(umId);
        if (pair != null)
        {
            clip = pair.first;
        }
        return clip;
    }
    
    /**
     * Swaps in the newer Clip and keeps its count. A clip that is not already buffered is not
     * added, and false is returned.
     */
    public boolean replace(Clip clip)
    {
        boolean retValue = false;
        String umId = clip.getUmId();
        Tuple2<Clip, Integer> pair = clipRefs.get(umId);
        if (pair != null)
        {
            clipRefs.put(umId, new Tuple2<Clip, Integer>(clip, pair.second));
            retValue = true;
        }
        return retValue;
    }
    
    /**
     * Drops the entry whatever its count is.
     */
    public boolean clearClip(String umId)
    {
        return clipRefs.remove(umId) != null;
    }
    
    public boolean clearClipsFromServer(int serverId)
    {
        boolean retValue = false;
        // Ids are collected first and removed afterwards, because removing from the map while
        // iterating values() would throw ConcurrentModificationException.
        ArrayList<String> umIdsToRemove = new ArrayList<String>();
        for (Tuple2<Clip, Integer> pair : clipRefs.values())
        {
            if (pair.first.getServerId() == serverId)
            {
                umIdsToRemove.add(pair.first.getUmId());
            }
        }
        if (umIdsToRemove.size() > 0)
        {
            for (String umId : umIdsToRemove)
            {
                clipRefs.remove(umId);
            }
            retValue = true;
        }
        return retValue;
    }
}
