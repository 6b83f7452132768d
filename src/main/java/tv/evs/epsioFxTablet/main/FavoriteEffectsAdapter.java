/*
 * Grid adapter for favorite presets of one kind, clip or transition, chosen by the constructor
 * flag. An AsyncTask fetches the favorites from the DataAccessController and warms the thumbnail
 * cache off the UI thread. Loads are numbered, and only the most recently started one applies its
 * result: it reconciles the list in place, then tells the DataLoadingListener and the grid. While
 * a load is pending getCount reports zero, so the grid shows its empty view. A tap on an item's
 * icon is re-issued as an item click on the parent AdapterView, and a notification evicts a
 * changed preset's thumbnail and reloads.
 */
package tv.evs.epsioFxTablet.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.notifications.EpsioFxNotification;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.epsioFxTablet.preset.EpsioPresetDataView;
import tv.evs.epsioFxTablet.preset.EpsioPresetFavoriteView;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class FavoriteEffectsAdapter extends BaseAdapter implements View.OnClickListener
{
    protected static final String TAG = "FavoriteEffectsAdapter";
    /**
     * May stay null; onPostExecute checks before calling it.
     */
    private DataLoadingListener dataLoadingListener;
    
    /**
     * Stored as an icon's tag so that onClick can replay the grid's item click with that item's
     * view, position and id.
     */
    private class ClickData
    {
        public ViewGroup parent;
        public View view;
        public int position;
        public long id;
        
        public ClickData(ViewGroup parent, View view, int position, long id)
        {
            this.parent = parent;
            this.view = view;
            this.position = position;
            this.id = id;
        }
    }

    protected DataAccessController dataAccessController;
    private boolean isClipEffects;
    protected Context context;
    protected ArrayList<EpsioPresetDataView> list = new ArrayList<EpsioPresetDataView>();
    /**
     * True from construction until the first applied load finishes, and again from each load's
     * onPreExecute.
     */
    public boolean isLoading = true;
    /**
     * Incremented in onPreExecute. For example, load A gets 1, then load B gets 2; if A finishes
     * after B started, it sees 1 != 2 and discards its result.
     */
    private int loadGeneration = 0;

    public FavoriteEffectsAdapter(Context context,
                               DataAccessController dataAccessController, 
                               PreferencesController preferencesController,
                               boolean isClipEffect)
    {
        this.context = context;
        this.dataAccessController = dataAccessController;
        this.isClipEffects = isClipEffect;
        
        refresh();
    }

    @Override
    public int getCount()
    {
        // Reports zero during a load, so getView is not asked for positions in a list that is
        // being reconciled or was just cleared.
        return isLoading ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Items are reached through getItemId or the view's tag, not through this method.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        EpsioPresetDataView item = (EpsioPresetDataView) list.get(position);
        
        // The grid item id is the preset's object id, which is passed on through ClickData.
        return item.getObjectId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Positions index list directly, so they must lie within 0..list.size()-1.
        final EpsioPresetDataView item = (EpsioPresetDataView) list.get(position);
        if(convertView == null)
        {
            convertView = new EpsioPresetFavoriteView(context);
           
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

            
            // A new view's tag holds item.clone(), not the list entry. On recycling, update()
            // rewrites that tag object from the current item.
            convertView.setTag(item.clone());
            ((EpsioPresetFavoriteView) convertView).getIcon().setTag(new ClickData(parent, convertView, position, getItemId(position)));
            ((EpsioPresetFavoriteView) convertView).getIcon().setOnClickListener(this);
        }
        else
        {
            ((EpsioPresetFavoriteView) convertView).getIcon().setTag(new ClickData(parent, convertView, position, getItemId(position)));
            ((EpsioPresetDataView) convertView.getTag()).update(item.getObjectId(),
                                                                item.getPresetId(),
                                                                item.getName(),
                                                                item.getDescription(),
                                                                item.isFavorite(),
                                                                item.getEffectCategoryName(),
                                                                item.getEffectEditType());
        }

        ((EpsioPresetFavoriteView) convertView).setId(item.getObjectId());
        ((EpsioPresetFavoriteView) convertView).setName(item.getName());
        // A preset with no cached drawable shows the empty-effect placeholder.
        Drawable drawable = dataAccessController.getcachedDrawable(item.getPresetId());
        ((EpsioPresetFavoriteView) convertView).setThumbnail(drawable == null ? context.getResources().getDrawable(R.drawable.app_ic_epsio_empty) : drawable);
        return convertView;
    }
    
    public void refresh()
    {
        // Runs on the thread pool rather than the default serial executor. Of overlapping loads,
        // only the most recently started one applies its result in onPostExecute.
        new FavoriteEffectsLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Integer[]) null);
    }
    
    protected class FavoriteEffectsLoader extends AsyncTask<Integer, Integer, List<EpsioFxPreset>>
    {
        /**
         * The number this task took when it started, compared with loadGeneration when it
         * finishes.
         */
        private int generation;

        @Override
        protected void onPreExecute()
        {
            // executeOnExecutor runs onPreExecute synchronously on the calling thread, so numbers
            // follow start order and isLoading is already true when refresh returns.
            generation = ++loadGeneration;
            isLoading = true;
        }
        
        @Override
        protected List<EpsioFxPreset> doInBackground(Integer... params)
        {        
            // Runs on a pool thread. The favorites come from the clip or transition set chosen by
            // isClipEffects.
            List<EpsioFxPreset> favorites = dataAccessController.GetPresetElementFavorites(isClipEffects);
            for (EpsioFxPreset preset : favorites)
            {
                // trigger thumbnail load on separate thread to have them when notifying result
                dataAccessController.getcachedDrawable(preset.getPresetId());
            }
            return favorites;
        }
        
        @Override
        protected void onPostExecute(List<EpsioFxPreset> result)
        {
            // A superseded load leaves both the list and isLoading untouched; the latest load sets
            // isLoading to false.
            if (generation != loadGeneration)
                return;
            // last items may not be synchronized. remove them first
            while (result.size() < list.size())
            {
                // Drops entries from the end until the list is no longer than the result. For
                // example, 5 entries and 3 results remove indices 4 and 3.
                list.remove(list.size() -1);
            }

            int i = 0;
            for (EpsioFxPreset preset : result)
            {
                // After trimming, index i either exists and is updated in place, or equals
                // list.size() and is appended. For example, 2 entries and 4 results update 0 and
                // 1, then append 2 and 3.
                if (list.isEmpty() || i == list.size())
                {
                    list.add(new EpsioPresetDataView(preset.getObjectId(),
                                                     preset.getPresetId(),
                                                     preset.getName(),
                                                     preset.getDescription(),
                                                     preset.isFavorite(),
                                                     preset.getEffectCategory().getName(),
                                                     preset.getEffectEditType()));
                }
                else
                {
                    list.get(i).update( preset.getObjectId(),
                                        preset.getPresetId(),
                                        preset.getName(),
                                        preset.getDescription(),
                                        preset.isFavorite(),
                                        preset.getEffectCategory().getName(),
                                        preset.getEffectEditType());
                }
                i++;
            }
            // The list now has exactly result.size() entries, and that count is what the listener
            // receives.
            isLoading = false;
            if (dataLoadingListener != null)
                dataLoadingListener.onDataLoadingFinished(list.size());

            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the ClickData set on this icon by getView.
        ClickData data = (ClickData) v.getTag();
        AdapterView<?> listView = (AdapterView<?>) data.parent;
        // The parent passed to getView is the grid, so this reaches the grid's OnItemClickListener
        // with the item's view, position and id.
        listView.performItemClick(data.view, data.position, data.id);
    }

    /**
     * Any notification clears the list and reloads it; only a PresetChangeNotification also evicts
     * its preset's cached thumbnail. Because refresh sets isLoading synchronously, getCount
     * already reports 0 before the cleared list can be read.
     */
    public void receiveNotification(EpsioFxNotification epsioFxNotification)
    {
        if (epsioFxNotification instanceof PresetChangeNotification)
        {
            PresetChangeNotification presetChangeNotification = (PresetChangeNotification) epsioFxNotification;

            String presetId = presetChangeNotification.getPreset().getPresetId();
            dataAccessController.removeDrawableFromCache(presetId);
        }
        this.list.clear();
        this.refresh();
    }
    
    public void setDataLoadingListener(DataLoadingListener dataLoadingListener)
    {
        this.dataLoadingListener = dataLoadingListener;
    }
}
