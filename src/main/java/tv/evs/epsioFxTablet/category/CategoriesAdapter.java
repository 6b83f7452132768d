/*
 * Feeds a list view with effect categories that are loaded off the UI thread. The constructor
 * starts LoadCategoriesTask on the shared thread pool. The task reads the categories through
 * DataAccessController, puts a synthetic "All" row first and drops any category named exactly
 * "Transition". onPostExecute then installs the result on the UI thread and notifies the view.
 * Until that happens the list is null and getCount reports 0, so the view asks for no rows.
 */
package tv.evs.epsioFxTablet.category;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.epsioFxGateway.data.EpsioFxEffectCategory;
import tv.evs.epsioFxTablet.controllers.DataAccessController;

public class CategoriesAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<EpsioCategoryRowDataView> list;
	private DataAccessController dataAccessController;

	public CategoriesAdapter(Context c, DataAccessController dataAccessController) {
		mContext = c;
		this.dataAccessController=dataAccessController;

		// Running on THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
		// waiting behind them on the serial executor.
		new LoadCategoriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Integer[])null);
	}

	@Override
	public int getCount() {
		// The list is still null while the background load is running, and also when the load
		// produced no list.
		if(list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public String getItem(int position) {
		// The item is the category name rather than the row object, and getItemId supplies the
		// matching object id.
		return list.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		// For the synthetic "All" row this returns -1, so callers can tell it apart from a real
		// category id.
		return list.get(position).getId();

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row view brings its holder back through its tag, so the row is only inflated
		// when the view is new.
		CategoriesViewHolder vh = CategoriesViewHolder.CreateOrRecycle(inflater, view);
		
		vh.name.setText(list.get(position).getName());

		return vh.rootView;	
	}
	private class LoadCategoriesTask extends AsyncTask<Integer, Integer, ArrayList<EpsioCategoryRowDataView>> {
		private static final String TAG = "LoadCategoriesTask";
		private ArrayList<EpsioCategoryRowDataView> tmplist;
		@Override
		protected ArrayList<EpsioCategoryRowDataView> doInBackground(Integer... mode) {
			// The loop below runs on a worker thread and calls a synchronized DataAccessController
			// method, so it may wait for other data access on that controller.
			List<EpsioFxEffectCategory> list = dataAccessController.GetEffectCategories();
			if(list != null) {
				tmplist = new ArrayList<EpsioCategoryRowDataView>();
				// The "All" row goes in first so that it is always at position 0 whenever the list
				// exists.
				tmplist.add(new EpsioCategoryRowDataView(-1, "All"));
				for(int i=0; i < list.size(); i++){
					//trim "transition"
					if(!list.get(i).getName().equals("Transition")){
						// Each row keeps the gateway's object id, so getItemId maps a position
						// back to the category that getEffectCategory can look up.
						tmplist.add(new EpsioCategoryRowDataView(list.get(i).getObjectId(), list.get(i).getName()));
					}
				}
			}else{
				EvsLog.e(TAG, "No Categories Found");
			}
			// When the controller returned null, tmplist is still null, and the adapter then stays
			// empty.
			return tmplist;
		}		        
		protected void onPostExecute(ArrayList<EpsioCategoryRowDataView> list) {
			// onPostExecute runs on the UI thread, so the adapter's list is only replaced there,
			// and notifyDataSetChanged makes the view query the new count and rows.
			CategoriesAdapter.this.list = list;
			CategoriesAdapter.this.notifyDataSetChanged();
		}		
	}	
}
