/*
 * Builds EvsDialog instances through a nested builder: callers store a title, a message and up to
 * two labelled buttons with their click listeners, then create() makes a new EvsAlertDialog and
 * copies each stored value onto it. Nothing reaches a dialog until create() runs, so setter calls
 * made later only affect dialogs created afterwards, and one builder can create several dialogs
 * with the same settings.
 */
package tv.evs.commons.ui;

import android.content.Context;

public class EvsAlertDialog extends EvsDialog {

    public EvsAlertDialog(Context context) {
        super(context);
    }

    /**
     * Holds settings only; each button label is a string resource id that is later handed to
     * Button.setText(int).
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;

        // -1 keeps a button hidden until a label is set
        private int mPositiveButton = -1;
        private EvsDialog.OnClickListener mPositiveButtonClickListener;
        private int mNegativeButton = -1;
        private EvsDialog.OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Set the Dialog title.
         */
        public void setTitle(String title) {
            mTitle = title;
        }

        /**
         * Set the Dialog message.
         */
        public void setMessage(String message) {
            mMessage = message;
        }

        /**
         * Set OnClickListener for Positive button.
         */
        public void setPositiveButton(int buttonLabel,
                OnClickListener onClickListener) {
            mPositiveButton = buttonLabel;
            mPositiveButtonClickListener = onClickListener;
        }

        /**
         * Set OnClickListener for Negative button.
         */
        public void setNegativeButton(int buttonLabel,
                OnClickListener onClickListener) {
            mNegativeButton = buttonLabel;
            mNegativeButtonClickListener = onClickListener;
        }

        /**
         * A button whose label was never set is passed -1, which makes EvsDialog hide that button.
         */
        public EvsDialog create() {
            EvsDialog evsDialog = new EvsAlertDialog(mContext);
            evsDialog.setTitle(mTitle);
            evsDialog.setMessage(mMessage);
            evsDialog.setPositiveButton(mPositiveButton,
                    mPositiveButtonClickListener);
            evsDialog.setNegativeButton(mNegativeButton,
                    mNegativeButtonClickListener);
            return evsDialog;
        }
    }
}
