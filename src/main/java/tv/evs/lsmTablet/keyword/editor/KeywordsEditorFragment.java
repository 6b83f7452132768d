/*
 * Dialog fragment that edits a keyword table. It reads the file name and the table from its
 * arguments, shows the table in a ViewPager through KeywordsEditorPagerAdapter, and on Apply
 * passes the table, already changed in place by the grid cells, to the save listener and shows a
 * progress panel. notifyError shows an alert whose OK button hides the panel again.
 */
package tv.evs.lsmTablet.keyword.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.utils.ParcelableSparseArray;

public class KeywordsEditorFragment extends EvsDialogFragment { 
	
	public static final	String FILE_NAME_KEY 			= "file.name.key";
	public static final	String KEYWORDS_KEY 			= "keywords.name.key";
	
	private 	EvsDialog 					mMainDialog;
	private 	View  						progressPanel;
	OnEditKeywordsListener 	mOnSaveKeywordsListener;
	private		KeywordsEditorPagerAdapter adapter;
    	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Without arguments the title shows an empty file name and the table stays null.
    	String 					keywordsFileName = "";    
    	ParcelableSparseArray		keywords = null;
    	// Get the arguments or set defaults.
    	Bundle args = getArguments(); 
    	if (args != null) {    
    		
    		keywordsFileName = args.getString(FILE_NAME_KEY);
    		keywords 					= args.getParcelable(KEYWORDS_KEY);
    	}
    	
    	mMainDialog = (EvsDialog)getDialog();  	
    	
    	View dialogView = inflater.inflate(R.layout.app_keywords_editor_layout, container, false);             
        ViewPager vp = (ViewPager) dialogView.findViewById(R.id.keyword_panel_pager);

        progressPanel = dialogView.findViewById(R.id.progress_panel);
       
        mMainDialog.setIcon(R.drawable.app_ic_settings_edit_epsio);
        mMainDialog.setTitle("Keywords File Editor: "+ keywordsFileName );       
        
        this.adapter = new KeywordsEditorPagerAdapter(keywords);
        vp.setAdapter(adapter);
        // Opens on the first and only page.
        vp.setCurrentItem(0);
        
        // With no save listener, Apply does nothing and the progress panel stays hidden.
        mMainDialog.setPositiveButton(R.string.apply, new EvsDialog.OnClickListener() {
        								
			public boolean onClick (EvsDialog dialog, int whichButton) {						
			

				if (mOnSaveKeywordsListener != null) {            		
            		mOnSaveKeywordsListener.onSaveKeywords(adapter.getkeywords());
            		// Within this class only the OK button of notifyError hides the panel again.
            		progressPanel.setVisibility(View.VISIBLE);
            	} 
				return false;
			}
		});
		                                               	
		mMainDialog.setNegativeButton(R.string.cancel, null);             
        
        return dialogView;
	}
    	

    public void setOnKeywordsSaveListener(OnEditKeywordsListener listener) {
    	
    	mOnSaveKeywordsListener = listener;
    }
    
    public void notifyKeywordsApplyProgress(int progress) {
    }
    
    /**
     * Displays an error message.
     */
    public void notifyError(int messageResId) {
    	
    	String message = getResources().getString(R.string.unknown_error);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	
    	builder.setMessage(message)
    	        .setTitle(R.string.apply_keywords_error)
    	        .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert));
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
   		
    		public void onClick(DialogInterface dialog, int which) {
    			
    			// Hiding the panel after an error lets the editor be used again.
    			progressPanel.setVisibility(View.GONE);    				
    		}
    	});

    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

}
