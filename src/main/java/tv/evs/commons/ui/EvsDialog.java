/*
 * Implements a dialog window whose body comes from one inflated layout holding a content frame, a
 * message text and positive, neutral and negative buttons. Setters called before the first create
 * store the title, icon and custom title view; onCreate then chooses between a custom title bar
 * and the standard one and installs the layout. Button clicks, plus Enter and Escape key presses,
 * go through onPositiveClick, onNeutralClick and onNegativeClick, which ask the matching listener
 * whether to close. Content supplied by callers goes into the content frame rather than replacing
 * the window content.
 */
package tv.evs.commons.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.commonui.R;

public class EvsDialog extends Dialog implements View.OnClickListener {

    static final String TAG = "EvsDialog";

    /**
     * The neutral button ignores this return value and never closes the dialog.
     */
    public static interface OnClickListener {

        /**
         * If onClick returns true the dialog is dismissed (positive button)
         * or cancelled (negative button).
         */
        public boolean onClick(EvsDialog dialog, int buttonId);
    }

    public static interface OnKeyEventListener {

        /**
         * Called for every key event dispatched to the dialog that is not
         * consumed by the positive or negative button shortcuts.
         */
        public void onKeyEvent(KeyEvent keyEvent);
    }

    /**
     * Set by setCustomTitleView; it has to be in place before onCreate runs for the custom title
     * bar to be used.
     */
    private View customTitleView;

    private LinearLayout mainLayout;

    private FrameLayout contentLayout;

    private TextView messageView;

    private Button positiveButton;

    private Button neutralButton;

    private Button negativeButton;

    private OnClickListener positiveListener;

    private OnClickListener neutralListener;

    private OnClickListener negativeListener;

    private OnKeyEventListener mKeyEventListener;

    private CharSequence title;

    /**
     * -1 means unset; onCreate reads these to fill the custom title bar, preferring titleResId
     * over title when both were given.
     */
    private int titleResId = -1;

    private int iconResId = -1;

    /**
     * icon and customTitleTextView stay null unless onCreate took the custom title path; setters
     * test them for null to decide whether to update the views directly.
     */
    ImageView icon;

    TextView customTitleTextView;

    public EvsDialog(Context context) {
        super(context);
        initialize(context);
    }

    public EvsDialog(Context context, int theme) {
        super(context, theme);
        initialize(context);
    }

    /**
     * Runs from both constructors, so every view and button listener exists before any setter can
     * be called.
     */
    private void initialize(Context context) {
        mainLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.app_dialog, null);
        contentLayout = (FrameLayout) mainLayout
                .findViewById(R.id.content_dialog);
        positiveButton = (Button) mainLayout.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(this);
        // Positive and negative buttons are kept out of focus; keyboard users reach them through
        // Enter and Escape in dispatchKeyEvent, while the neutral button keeps default focus
        // behaviour.
        positiveButton.setFocusable(false);
        negativeButton = (Button) mainLayout.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(this);
        negativeButton.setFocusable(false);
        neutralButton = (Button) mainLayout.findViewById(R.id.neutral_button);
        neutralButton.setOnClickListener(this);

        messageView = (TextView) mainLayout.findViewById(R.id.message_dialog);
    }

    /**
     * A label of -1 hides the button but leaves any earlier listener in place; otherwise the label
     * is a string resource id. The positive and negative setters follow the same rule.
     */
    public void setNeutralButton(int text, OnClickListener listener) {
        if (text == -1) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(text);
            neutralListener = listener;
        }
    }

    public void setPositiveButton(int text, OnClickListener listener) {
        if (text == -1) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveListener = listener;
        }
    }

    public void setNegativeButton(int text, OnClickListener listener) {
        if (text == -1) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeListener = listener;
        }
    }

    /**
     * Either overload makes the message view visible as well as setting its text.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageTextId) {
        String message = getContext().getResources().getString(messageTextId);
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * On key down, Enter triggers the positive path and Escape the negative path, but only while
     * that button is not GONE; a handled key returns true without reaching the key listener or the
     * default dispatch. Every other event, key-up included, goes to the key listener first and
     * then to Dialog's own handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    if (positiveButton.getVisibility() != View.GONE) {
                        onPositiveClick();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    if (negativeButton.getVisibility() != View.GONE) {
                        onNegativeClick();
                        return true;
                    }
                    break;
            }
        }
        if (mKeyEventListener != null)
            mKeyEventListener.onKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores the id for onCreate; until the custom title bar exists the text goes to the standard
     * window title instead.
     */
    @Override
    public void setTitle(int titleId) {
        titleResId = titleId;
        if (customTitleTextView != null) {
            customTitleTextView.setText(titleId);
            customTitleTextView.setVisibility(View.VISIBLE);
        } else {
            super.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence titleValue) {
        title = titleValue;
        if (customTitleTextView != null) {
            customTitleTextView.setText(titleValue);
            customTitleTextView.setVisibility(View.VISIBLE);
        } else {
            super.setTitle(titleValue);
        }
    }

    /**
     * All three overloads add to the content frame, so a second call appends another child instead
     * of replacing the first.
     */
    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater inflater = getLayoutInflater();
        contentLayout.addView(inflater.inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    /**
     * The custom title path is taken only if setIcon or setCustomTitleView was called before this
     * runs; a later setIcon on the plain path shows nothing because icon stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (customTitleView != null || iconResId != -1) {
            // Window features must be requested before content is set, which is why both branches
            // request them ahead of super.setContentView.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            super.setContentView(mainLayout);
            // Installing the title layout here is what lets the icon, title and custom panel
            // lookups below find their views.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.app_dialog_title);

            icon = (ImageView) findViewById(R.id.icon);
            customTitleTextView = (TextView) findViewById(R.id.title);
            LinearLayout customPanel = (LinearLayout) findViewById(R.id.custom);
            // Example: if setTitle(int) and setTitle(CharSequence) were both called before
            // creation, titleResId is set, so the resource text is shown and title is ignored.
            if (titleResId != -1) {
                customTitleTextView.setText(titleResId);
                customTitleTextView.setVisibility(View.VISIBLE);
            } else if (title != null) {
                customTitleTextView.setText(title);
                customTitleTextView.setVisibility(View.VISIBLE);
            } else {
                customTitleTextView.setVisibility(View.GONE);
            }
            if (iconResId == -1) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(iconResId);
            }
            if (customTitleView != null) {
                customPanel.setVisibility(View.VISIBLE);
                customPanel.addView(customTitleView);
            }
        } else {
            // When a title exists the standard bar is kept and shows the text that setTitle passed
            // to super.
            if (titleResId == -1 && title == null) {
                requestWindowFeature(1); // Hide Title
            }
            super.setContentView(mainLayout);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * With no listener the dialog is dismissed at once, whatever the enabled state; with a
     * listener it closes only if the button is enabled and onClick returns true, so the listener
     * can keep the dialog open.
     */
    protected void onPositiveClick() {
        if (positiveListener != null) {
            if (positiveButton.isEnabled()
                    && positiveListener.onClick(this, BUTTON_POSITIVE)) {
                this.dismiss();
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * Runs the listener only when the button is enabled.
     */
    protected void onNeutralClick() {
        if (neutralButton.isEnabled() && neutralListener != null) {
            neutralListener.onClick(this, BUTTON_NEUTRAL);
        }
    }

    /**
     * Mirrors onPositiveClick but calls cancel, so a cancel listener registered on the dialog also
     * fires before it closes.
     */
    protected void onNegativeClick() {
        if (negativeListener != null) {
            if (negativeButton.isEnabled()
                    && negativeListener.onClick(this, BUTTON_NEGATIVE)) {
                this.cancel();
            }
        } else {
            this.cancel();
        }
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNeutralButton() {
        return neutralButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    /**
     * Takes the DialogInterface button constants; any other value yields null.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return positiveButton;
            case BUTTON_NEUTRAL:
                return neutralButton;
            case BUTTON_NEGATIVE:
                return negativeButton;
            default:
                return null;
        }
    }

    /**
     * Before onCreate this only records the id, which also makes onCreate choose the custom title
     * bar; afterwards it updates the icon view only if that bar exists.
     */
    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
        if (icon != null) {
            icon.setImageResource(iconResId);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared click handler for the three buttons wired in initialize; clicks from other views are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            onPositiveClick();
        } else if (v == neutralButton) {
            onNeutralClick();
        } else if (v == negativeButton) {
            onNegativeClick();
        }
    }

    /**
     * Only one key listener is kept; a new call replaces the previous one, and null turns
     * forwarding off.
     */
    public void setKeyEventListener(OnKeyEventListener l) {
        mKeyEventListener = l;
    }

    /**
     * Must be called before the dialog is first created; a view stored later is never added.
     */
    public void setCustomTitleView(View customTitle) {
        customTitleView = customTitle;
    }
}
