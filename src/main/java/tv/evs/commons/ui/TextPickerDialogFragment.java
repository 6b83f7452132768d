package tv.evs.commons.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tv.evs.commonui.R;

/**
 * Text entry dialog. On OK, the typed text goes to OnProgressListener.onFinished as a String with
 * NO_ERROR. The setters only take effect if called before onCreateView, since their values are
 * read there.
 */
public class TextPickerDialogFragment extends EvsDialogFragment
{
    private InputFilter[]       mInputFilter;
    private IinputValidator     mInputValidator;
    private String              mMessage;
    private String              mTitle;
    private boolean             mCanceledOnTouchOutside;
    private OnProgressListener  mOnProgressListener;


    public TextPickerDialogFragment()
    {
        super();
    }

    //=====================================================================
    // METHODS
    //=====================================================================

    public void setInputValidator(IinputValidator inputValidator) {
        mInputValidator = inputValidator;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Defines whether the dialog should be canceled when touched outside of it.
     * @param canceledOnTouchOutside true to cancel the dialog on an outside touch.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Defines a callback to be invoked when needed for particular events.
     * @param onProgressListener the callback to be invoked.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener){
        mOnProgressListener = onProgressListener;
    }

    //=====================================================================
    // Overridden EvsDialogFragment methods
    //=====================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Not attached here, because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.app_text_picker, container, false /*attachToRoot*/);

        final EditText editor = (EditText) view.findViewById(R.id.editor);

        // Initialize filter
        if (mInputFilter != null)
            editor.setFilters(mInputFilter);

        // Set the dialog title
        if (mTitle != null)
         getDialog().setTitle(mTitle);

        // Set the dialog message
        if (mMessage != null)
            ((EvsDialog)getDialog()).setMessage(mMessage);

        // Apply the cancel-on-touch-outside setting
        getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);

        ((EvsDialog)getDialog()).setPositiveButton(R.string.ok, new EvsDialog.OnClickListener()
        {
            @Override
            public boolean onClick(EvsDialog dialog, int which) {
                // With no listener, OK reports nothing.
                if (mOnProgressListener != null)
                    mOnProgressListener.onFinished(OnProgressListener.NO_ERROR, editor.getText().toString());
                return true;
            }
        });
        ((EvsDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        ((EvsDialog)getDialog()).setNegativeButton(R.string.cancel, null); //automatically dismiss the dialog

        // Add a listener for the editor
        editor.addTextChangedListener(new TextWatcher()  {
            // Runs only on edits. Until the first edit, OK stays disabled, even when no validator
            // is set.
            @Override
            public void afterTextChanged(Editable s)  {
                // With no validator, any text is accepted, including an empty one after deleting.
                if (mInputValidator == null){
                    ((EvsDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
                else{
                 ((EvsDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mInputValidator.checkValidity(s.toString()));
                }
            }

            // Unused, but required by TextWatcher.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
        });

        return view;
    }

    /**
     * Defines a list of filter for the EditText input.
     * @param inputFilter the {@link InputFilter} array to set to the text pick editor.
     */
    public void setInputFilters(InputFilter[] inputFilter)
    {
        mInputFilter = inputFilter;
    }
}
