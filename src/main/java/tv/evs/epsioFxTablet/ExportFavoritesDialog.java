/*
 * Dialog that asks for a file name to export favorites under. The Export button starts disabled in
 * onCreateDialog, and the text watcher enables it only while the field is non-empty. On click, the
 * name gets a .fav extension if it lacks one and is passed to the OnValidFileNameListener.
 */
package tv.evs.epsioFxTablet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.R;

public class ExportFavoritesDialog extends EvsDialogFragment
{
    // Debug usage
    protected static final String TAG = "ExportFavoritesDialog";

    // File name to store
    protected TextView fileNameTextView;

    // Listeners
    public interface OnValidFileNameListener
    {
        public void onValidExportFileName(String fileName);
    }

    /**
     * Must be set before Export is pressed, since the click calls it without a check.
     */
    private OnValidFileNameListener onValidFileNameListener;
    public void setOnValidFileNameListener(OnValidFileNameListener listener)
    {
        onValidFileNameListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate view
        View view = inflater.inflate(R.layout.app_epsio_export_favorites, null);

        // Get & configure text view
        fileNameTextView = (TextView)view.findViewById(R.id.file_name);
        fileNameTextView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count)
            {
                // Any non-empty text, even spaces only, enables Export; no other check is made on
                // the name.
                if (cs.length() == 0)
                    ((EvsDialog)getDialog()).getPositiveButton().setEnabled(false);
                else
                    ((EvsDialog)getDialog()).getPositiveButton().setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable edit)
            {
            }
        });
        return view;
    }

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState)
    {
        EvsDialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getResources().getString(R.string.epsio_export_favorites_title));
        dialog.setPositiveButton (R.string.export, new EvsDialog.OnClickListener ()
        {
            public boolean onClick (EvsDialog dialog, int which)
            {
                // Returns true after every export; an empty name is kept out by the button's
                // enabled state.
                onValidFileNameListener.onValidExportFileName(favoriteExtensionFormat(fileNameTextView.getText().toString()));
                return true;
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        // The field starts empty, so Export begins disabled until the watcher sees text.
        dialog.getPositiveButton().setEnabled(false);
        return dialog;
    }

    protected String favoriteExtensionFormat(String fileName)
    {
        // The dot is escaped because split takes a regex. "clips" becomes "clips.fav" and
        // "clips.fav" stays as is. "a.FAV" becomes "a.FAV.fav" because the match is
        // case-sensitive. "..." splits into an empty array; the length check handles it, and
        // ".fav" is appended.
        String[] temp = fileName.split("\\.");
        String extension = (temp.length > 0 && temp[temp.length - 1].equals("fav")) ? "" : ".fav";
        String toReturn = fileName + extension;

        return toReturn;
    }
}
