/*
 * Dialog fragment that lists keyword files through an adapter supplied beforehand with setAdapter,
 * and passes the name and path of a tapped entry to the selection listener. While it exists it
 * observes local server connection events through the hosting activity and dismisses itself when
 * the reported status is anything other than 3. It registers that observer in onCreate and removes
 * it in onDestroy, so the activity must implement NotificationsDialogManagerInterface. setAdapter
 * must be called before onCreateView, because the adapter is handed to the ListView only there.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Observable;
import java.util.Observer;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerConnectionStatusNotification;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.NotificationsDialogManager;
import tv.evs.lsmTablet.R;

public class KeywordFilesListFragment extends EvsDialogFragment implements EvsDialog.OnClickListener {
	
	private 	KeywordFileListAdapter			mAdapter;

	private		KeywordFileEntrySelectionListener	mkeywordFileEntrySelectionListener;	
	
    protected static final String TAG				= "KeywordFilesListFragment";	
    
    /**
     * Kept in a field so that onDestroy can remove the same instance that onCreate added.
     */
    private Observer localServerStatusConnectionObserver = new Observer() {

        /**
    	 * Called when the local server connection status changes.
    	 * 
    	 * Closes the dialog unless the connection status is 3.
         * 
         * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
         */
        public void update(Observable observable, Object data) {
       
    		if (((ServerConnectionStatusNotification)data).getServerConnectionState().getServerConnectionStatus() != 3) {
        	   KeywordFilesListFragment.this.dismiss();
           }
        }
    };  
  
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

      ((NotificationsDialogManager.NotificationsDialogManagerInterface)getActivity()).getNotificationsController().addLocalServerEventsObserver(localServerStatusConnectionObserver);        

     }
    
    @Override
	public View onCreateView(LayoutInflater inflater, 
									ViewGroup container, 
									Bundle savedInstanceState) {    	
    	View dialogView = inflater.inflate(R.layout.app_keywords_file_list, container, false);
        ListView lv = (ListView) dialogView.findViewById(R.id.list);
        lv.setItemsCanFocus(false);
        // With no adapter yet the list stays empty, and a later setAdapter does not reach this
        // ListView.
        if (mAdapter != null)
        	lv.setAdapter(mAdapter);        
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// pos indexes the adapter's list directly, and the same entry supplies the logged
				// text, the name and the path.
				EvsLog.d(TAG, "Item Clicked:"+((KeywordFileDataView)mAdapter.getItem(pos)).toString());
				// Without a listener a tap is only logged.
				if (mkeywordFileEntrySelectionListener != null) {
					mkeywordFileEntrySelectionListener.onKeywordFileSelected(((KeywordFileDataView)mAdapter.getItem(pos)).getName(),
																			((KeywordFileDataView)mAdapter.getItem(pos)).getPath());
				}
			}        	
        });
        return dialogView;
    }
    	
    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState) {
    	EvsDialog dialog = super.onCreateDialog(savedInstanceState);
    	dialog.setTitle(getResources().getString(R.string.keywords_files_dialog_title));    	
    	dialog.setMessage(getResources().getString(R.string.keywords_files_dialog_message));
    	dialog.setNegativeButton(R.string.cancel, null);         
        return dialog;
    }    
 
     
    @Override
	public boolean onClick(EvsDialog dialog, int which) {
	
		// Returns false for every button and takes no action of its own.
		return false;
	}
    
    public void setAdapter(KeywordFileListAdapter adapter) {
    	
    	mAdapter = adapter;    	
    }
    
    public void setKeywordFileEntrySelectionListener(KeywordFileEntrySelectionListener listener) {
    	
    	mkeywordFileEntrySelectionListener = listener;
    }
    @Override
    public void onDestroy() {    	
    	
        // Removing the observer here stops events from reaching a fragment that has been destroyed
        // and keeps the notifications controller from holding on to it.
        super.onDestroy();

        ((NotificationsDialogManager.NotificationsDialogManagerInterface)getActivity()).getNotificationsController().deleteLocalServerEventsObserver(localServerStatusConnectionObserver);
    }
}
