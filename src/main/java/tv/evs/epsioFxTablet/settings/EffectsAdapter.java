/*
 * Feeds a list view with rows of three kinds: effect categories, preset categories, and rows of up
 * to three presets. A background AsyncTask builds the rows from DataAccessController. It publishes
 * one batch per preset category, and the UI thread appends each batch to the shared list and
 * redraws. A refresh while a load is running cancels that load and queues a new one, which the
 * cancelled task's onCancelled starts. Preset change notifications and the bulk favorite setter
 * edit the row data in place. Tapping a preset view writes the inverted favorite flag on a worker
 * thread.
 */
package tv.evs.epsioFxTablet.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.epsioFxGateway.data.EpsioFxPreset;
import tv.evs.epsioFxGateway.data.EpsioFxPresetCategory;
import tv.evs.epsioFxGateway.notifications.PresetChangeNotification;
import tv.evs.epsioFxTablet.category.CategoryRowViewHolder;
import tv.evs.epsioFxTablet.category.EpsioCategoryRowDataView;
import tv.evs.epsioFxTablet.controllers.DataAccessController;
import tv.evs.epsioFxTablet.controllers.DataAccessNotification;
import tv.evs.epsioFxTablet.effect.EffectRowViewHolder;
import tv.evs.epsioFxTablet.effect.EpsioEffectRowDataView;
import tv.evs.epsioFxTablet.effect.OnEditPresetListener;
import tv.evs.epsioFxTablet.preset.EpsioPresetDataView;
import tv.evs.epsioFxTablet.preset.EpsioPresetRowDataView;
import tv.evs.epsioFxTablet.preset.EpsioPresetView;
import tv.evs.epsioFxTablet.preset.PresetRowViewHolder;
import tv.evs.epsioFxTablet.view.data.EpsioFxRowDataView;
import tv.evs.lsmTablet.controllers.PreferencesController;

public class EffectsAdapter extends BaseAdapter implements View.OnClickListener {

    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------

    public static final int CATEGORIES_LEVEL = 0;
    /**
     * Values of level: CATEGORIES_LEVEL loads every effect category that passes the type filter,
     * and EFFECTS_LEVEL loads only the category given by id. Any other value makes doInBackground
     * throw IllegalArgumentException.
     */
    public static final int EFFECTS_LEVEL = 1;
    /**
     * Values of type. At CATEGORIES_LEVEL they decide which categories are kept, by comparing the
     * category name with "Transition".
     */
    public static final int CLIP_EFFECTS_LIST = 0;
    public static final int TRANSITION_EFFECTS_LIST = 1;
    /**
     * Codes returned by getItemViewType. They match the view count reported by getViewTypeCount,
     * so the list view can recycle each row kind separately.
     */
    private static final int EPSIO_CATEGORY_VIEW_TYPE = 0;
    private static final int EPSIO_EFFECT_VIEW_TYPE = 1;
    private static final int EPSIO_PRESET_VIEW_TYPE = 2;
    private static final int EPSIO_VIEW_TYPES_COUNT = 3;
    private static final String TAG = "EffectsAdapter";

    //------------------------------------------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------------------------------------------

    private Context context;

    /**
     * Written by refresh(int, int) on the caller's thread. It is read by doInBackground on a
     * worker thread and by buildView on the UI thread.
     */
    private int level;
    /**
     * Effect category id, used only when level is EFFECTS_LEVEL.
     */
    private int id;
    private int type;
    /**
     * Loader queued by refresh while currentTask is still running. The cancelled task's
     * onCancelled starts it and then clears this field.
     */
    private PresetsTreeLoader nextTask;
    private PresetsTreeLoader currentTask;
    /**
     * First loader, created and started by the constructor.
     */
    private PresetsTreeLoader presetTreeLoader;
    protected DataAccessController dataAccessController;
    /**
     * Rows on display. onPreExecute creates or clears the list, and it is appended to only from
     * onProgressUpdate and onPostExecute, both on the UI thread.
     */
    protected ArrayList<EpsioFxRowDataView> list;
    private OnEditPresetListener onEditPresetListener;

    /**
     * Created lazily on the first favorite click and bound to the main looper.
     */
    protected Handler handler;

    //------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------



    public EffectsAdapter(Context context, int categoryId, int presetCategoryId, int type
                         , PreferencesController prefController, DataAccessController dataAccessController
                         , OnEditPresetListener listener) {

        this.context = context;
        this.dataAccessController = dataAccessController;
        this.type = type;
        this.level = categoryId;
        this.id = presetCategoryId;
        this.onEditPresetListener = listener;
        presetTreeLoader = new PresetsTreeLoader();

        // Loading starts as soon as the adapter is built. It runs on the shared thread pool, and
        // doInBackground ignores the null parameters.
        currentTask = (PresetsTreeLoader) presetTreeLoader.executeOnExecutor(PresetsTreeLoader.THREAD_POOL_EXECUTOR, (Integer[]) null);
    }



    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public void notifyPresetChange(PresetChangeNotification notif) {
        // Every preset slot in every preset row is compared by id. Each match is updated in place
        // and its cached drawable is removed. The adapter redraws only when at least one slot
        // matched, and a null or empty list does nothing.
        String presetId = notif.getPreset().getPresetId();
        boolean foundPreset = false;
        if (list != null && list.size() > 0) {
            for (EpsioFxRowDataView rowDataView : list) {
                if (rowDataView instanceof EpsioPresetRowDataView) {
                    EpsioPresetRowDataView presetRowDataView = (EpsioPresetRowDataView) rowDataView;
                    for (EpsioPresetDataView presetDataView : presetRowDataView.getPresetDataViews()) {
                        if (presetDataView != null && presetDataView.getPresetId().equals(presetId)) {
                            presetDataView.update(notif.getPreset());
                            dataAccessController.removeDrawableFromCache(presetId);
                            foundPreset = true;
                        }
                    }
                }
            }
            if (foundPreset) {
                EvsLog.i(TAG, "notifyPresetChange for preset " + presetId + " => call notify data set change");
                notifyDataSetChanged();
            }

        }

    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        return EPSIO_VIEW_TYPES_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Classifies the row by its class through viewType.
        return viewType(list.get(position));
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    private int viewType(EpsioFxRowDataView row) {
        int viewType = -1;
        if (row instanceof EpsioCategoryRowDataView) {
            viewType = EPSIO_CATEGORY_VIEW_TYPE;
        } else if (row instanceof EpsioEffectRowDataView) {
            viewType = EPSIO_EFFECT_VIEW_TYPE;
        } else if (row instanceof EpsioPresetRowDataView) {
            viewType = EPSIO_PRESET_VIEW_TYPE;
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Uses the id carried by the row data itself, whatever the row kind.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return buildView(position, convertView, parent);
    }

    private View buildView(int position, View convertView, ViewGroup parent) {
        EpsioFxRowDataView row = list.get(position);
        LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

        if (row instanceof EpsioPresetRowDataView) {

            EpsioPresetRowDataView data = (EpsioPresetRowDataView) row;

            // A preset row holds up to three presets. With two presets, slots 0 and 1 are filled
            // and slot 2 is set INVISIBLE, which keeps its space so the three columns stay
            // aligned.
            int nb = data.getPresetDataViews().size();
            rowView = PresetRowViewHolder.CreateOrRecycle(lInflater, convertView);
            // The holder is read back from the view's tag.
            PresetRowViewHolder holder = (PresetRowViewHolder) rowView.getTag();
            for (int i = 0; i < 3; i++) {
                if (nb > i) {
                    holder.presets[i].setVisibility(View.VISIBLE);
                    String title = data.getPresetDataViews().get(i).getName();
                    String code = data.getPresetDataViews().get(i).getPresetId();
                    String description = data.getPresetDataViews().get(i).getDescription();
                    int editType = data.getPresetDataViews().get(i).getEffectEditType();
                    holder.titles[i].setText(title);
                    holder.presets[i].setPresetId(code);
                    // The thumbnail comes from the drawable cache, keyed by the same preset id the
                    // loader queried while building rows.
                    holder.presets[i].setThumbnail(dataAccessController.getcachedDrawable(code));
                    holder.presets[i].setDescription(description);
                    holder.presets[i].setOnEditPresetListener(onEditPresetListener);
                    holder.presets[i].setEffectEditType(editType);
                    boolean isFav = data.getPresetDataViews().get(i).isFavorite();
                    holder.presets[i].setFavorite(isFav);
                } else {
                    holder.presets[i].setVisibility(View.INVISIBLE);
                }
                // Every slot, hidden or shown, sends its clicks to onClick, which toggles the
                // favorite flag.
                holder.presets[i].setOnClickListener(this);
            }
        } else if (row instanceof EpsioEffectRowDataView) {
            EffectRowViewHolder holder = EffectRowViewHolder.CreateOrRecycle(lInflater, convertView);
            rowView = holder.rootView;
            holder.title.setText(((EpsioEffectRowDataView) row).getName());

            // An effect row is clickable only at CATEGORIES_LEVEL and only when it has more than
            // three presets. For example, 4 presets make it clickable, while 3 presets, which fill
            // exactly one preset row, do not.
            if (((EpsioEffectRowDataView) row).getPresetsNb() > 3 && level == CATEGORIES_LEVEL) {
                holder.setClickable(true);
            } else {
                holder.setClickable(false);
            }
        } else {
            // Any row that is neither a preset row nor an effect row is drawn as a category row.
            CategoryRowViewHolder holder = CategoryRowViewHolder.CreateOrRecycle(lInflater, convertView);
            rowView = holder.rootView;
            holder.title.setText(((EpsioCategoryRowDataView) row).getName());
        }

        return rowView;
    }

    //------------------------------------------------------------------------------------------------------------------
    // OnClickListener interface implementation
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (v instanceof EpsioPresetView) {
            final EpsioPresetView prestView = (EpsioPresetView) v;
            // The favorite write runs off the UI thread. The new value is the inverse of the flag
            // the view currently shows.
            Thread T1 = new Thread(new Runnable() {
            	@Override
                public void run() {
            		dataAccessController.setPresetFavorite(prestView.getPresetId(), !prestView.isFavorite());
            		if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
            		// Posted to the main looper, so the finished listener runs there. A result of
            		// 1 is logged.
            		DataAccessNotification notif = new DataAccessNotification(1, 1);
            		notif.setActionFinichedListener(new DataAccessNotification.ActionFinishedListener() {

						@Override
						public void onDataAccessFinished(int action, int result) {
							if (result == 1) {
								EvsLog.d(TAG, "Favorite " + prestView.getPresetId() + " clicked");
							}
						}
					});
                    handler.post(notif); 
                }
            });
            T1.start();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Refresh tree
    //------------------------------------------------------------------------------------------------------------------
    public void refresh() {
        // A running AsyncTask cannot be restarted, so it is cancelled and a new loader is parked
        // in nextTask for onCancelled to start. Otherwise a new loader starts at once. Repeated
        // calls during one cancellation overwrite nextTask, so only the last queued loader runs.
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED) {
            currentTask.cancel(true);
            nextTask = new PresetsTreeLoader();
        } else {
            currentTask = (PresetsTreeLoader) new PresetsTreeLoader().executeOnExecutor(PresetsTreeLoader.THREAD_POOL_EXECUTOR, (Integer[]) null);
        }
    }

    /**
     * Changes only the row data held by the adapter, with no call to DataAccessController, then
     * redraws. Before the first load has created the list, it does nothing.
     */
    public void setAllPresetAsFavorite(boolean isFavorite)
    {
        if (list != null)
        {
            for (EpsioFxRowDataView rowDataView : list)
            {
                if (rowDataView instanceof EpsioPresetRowDataView)
                {
                    EpsioPresetRowDataView presetRowDataView = (EpsioPresetRowDataView) rowDataView;
                    for (EpsioPresetDataView presetDataView : presetRowDataView.getPresetDataViews())
                    {
                        presetDataView.setFavorite(isFavorite);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    public void refresh(int categoryId, int presetCategoryId) {
        // The new values are picked up by the next loader when its doInBackground reads them.
        level = categoryId;
        id = presetCategoryId;
        refresh();
    }

    /**
     * Builds rows in tmpList on a worker thread and hands them to the UI thread one preset
     * category at a time.
     */
    private class PresetsTreeLoader extends AsyncTask<Integer, Object, ArrayList<EpsioFxRowDataView>> {

        private ArrayList<EpsioFxRowDataView> tmpList;
        /**
         * Single slot that holds the finished batch while tmpList is replaced with a new list.
         */
        private Object[] publishedData = new Object[1];

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts. It empties the display so
            // the reload starts from no rows.
            if (list == null) {
                list = new ArrayList<EpsioFxRowDataView>();
            } else {
                list.clear();
            }

            notifyDataSetChanged();
        }

        @Override
        protected ArrayList<EpsioFxRowDataView> doInBackground(Integer... params) {
            tmpList = new ArrayList<EpsioFxRowDataView>();
            if (level == CATEGORIES_LEVEL) {
                /* get categories list*/
                List<EpsioFxEffectCategory> cat = new ArrayList<EpsioFxEffectCategory>();
                cat = dataAccessController.GetEffectCategories();
                for (int i = 0; i < cat.size(); i++) {
                    boolean addPreset = false;
                    EpsioFxEffectCategory tmp = cat.get(i);

                    switch (type) {
                        case CLIP_EFFECTS_LIST:
                            // Filters by exact name: a clip list skips "Transition", and a
                            // transition list keeps only "Transition". Any other type adds
                            // nothing.
                            if (!tmp.getName().equals("Transition")) {
                                addPreset = true;
                            }
                            break;

                        case TRANSITION_EFFECTS_LIST:
                            if (tmp.getName().equals("Transition")) {
                                addPreset = true;
                            }
                            break;
                    }

                    if (addPreset) {
                        buildEffects(tmp);

                        // Checked after each category, so the remaining categories are skipped
                        // once the task is cancelled. AsyncTask then calls onCancelled instead of
                        // onPostExecute.
                        if (isCancelled()) {
                            return null;
                        }
                    }
                }

            } else if (level == EFFECTS_LEVEL) {
                int cat = id;
                // At EFFECTS_LEVEL only one category is built, looked up by id.
                buildEffects(dataAccessController.getEffectCategory(cat));
            } else {
                throw new IllegalArgumentException("Level: " + level + " is unknown");
            }
            // Holds the rows added after the last publish. This includes the category row of a
            // category with no preset categories, and onPostExecute appends it.
            return tmpList;
        }

        private void buildPresets(List<EpsioFxPreset> presets) {
            int nb = presets.size();
            // Ceiling of nb / 3. For example, 7 presets give 2 + 1 = 3 lines, and 0 presets give 0
            // lines, so no row is added.
            int lines = nb / 3 + (nb % 3 > 0 ? 1 : 0);
            int nbPresetsInLine = 3;

            for (int i = 1; i <= lines; i++) {

                // With a single line, that line holds all nb presets. The last of several lines
                // holds nb % 3 when that is not zero, and every other line holds 3. For example, 7
                // presets give lines of 3, 3 and 1, and 6 presets give 3 and 3.
                if (lines == 1) {
                    nbPresetsInLine = nb;
                } else if (i >= lines && nb % 3 != 0) {
                    nbPresetsInLine = nb % 3;
                } else {
                    nbPresetsInLine = 3;
                }

                EpsioPresetRowDataView presetRowDataView = new EpsioPresetRowDataView();

                for (int j = 0; j < nbPresetsInLine; j++) {
                    EpsioFxPreset preset = presets.get((i - 1) * 3 + j);

                    if (isCancelled()) {
                        return;
                    }

                    // The returned drawable is discarded. buildView later asks the cache for the
                    // same preset id.
                    dataAccessController.getcachedDrawable(preset.getPresetId());

                    presetRowDataView.getPresetDataViews().add(new EpsioPresetDataView(preset.getObjectId(), preset.getPresetId(),
                            preset.getName(), preset.getDescription(), preset.isFavorite(), preset.getEffectCategory().getName(), preset.getEffectEditType()));
                }

                tmpList.add(presetRowDataView);
            }
        }

        private void buildEffects(EpsioFxEffectCategory effectCat) {
            // Row order for each category is one category row, then, for each preset category, an
            // effect row followed by its preset rows.
            EpsioCategoryRowDataView catDataView = new EpsioCategoryRowDataView(effectCat.getObjectId(), effectCat.getName());
            tmpList.add(catDataView);
            List<EpsioFxPreset> presets;
            List<EpsioFxPresetCategory> presetCat = dataAccessController.GetPresetCategories(effectCat);

            for (int i = 0; i < presetCat.size(); i++) {
                EpsioFxPresetCategory cat = presetCat.get(i);
                presets = dataAccessController.GetPresets(effectCat, cat);

                EpsioEffectRowDataView effectDataView = new EpsioEffectRowDataView(cat.getObjectId(),
                        cat.getName(), cat.getEffectCategory().getObjectId(), presets.size());

                tmpList.add(effectDataView);
                buildPresets(presets);

                // A cancelled task returns here, before it publishes the batch it has just built.
                if (isCancelled()) {
                    return;
                }

                // Each preset category's rows go out as one batch, and tmpList starts empty again,
                // so no row is published twice.
                publishedData[0] = tmpList;
                tmpList = new ArrayList<EpsioFxRowDataView>();
                publishProgress(publishedData[0]);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onProgressUpdate(Object... values) {
            // Runs on the UI thread and appends the batches in the order they were built, so rows
            // appear category by category.
            ArrayList<EpsioFxRowDataView> rAdapter = (ArrayList<EpsioFxRowDataView>) values[0];
            list.addAll(rAdapter);
            notifyDataSetChanged();
        }

        /**
         * The result holds any rows not yet sent through publishProgress. They are appended here.
         */
        @Override
        protected void onPostExecute(ArrayList<EpsioFxRowDataView> arrayList) {
            if (arrayList != null && !arrayList.isEmpty()) {
                list.addAll(arrayList);
                notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
            if (nextTask != null) {
                // Starts the loader queued by refresh once the cancelled task has finished, and
                // clears the slot so the queued loader starts only once.
                currentTask = (PresetsTreeLoader) nextTask.executeOnExecutor(THREAD_POOL_EXECUTOR, (Integer[]) null);
                nextTask = null;
            }
        }
    }
}
