/*
 * A vertical card for an on-air item, with an info line built from id and name and a header built
 * from remaining time and speed. Each setter stores its value and rewrites the matching TextView.
 * setId, setName and setSpeed skip the rewrite when the value is unchanged, while setRemainingTime
 * always rewrites the header. Both text lines are rebuilt entirely from the stored fields, so
 * those fields are the only source of what is shown.
 */
package tv.evs.commons.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.evs.commonui.R;

public class OnAirItemView extends LinearLayout {

    //=========================================================================
    // CONSTANTS
    //=========================================================================
    @SuppressWarnings("unused")
    private static final String TAG = "OnAirItemView";

    //=========================================================================
    // MEMBERS
    //=========================================================================

    private String mName;
    private String mId;
    private int mSpeed;
    private boolean mPlaying;

    // UI members
    private final TextView mInfo;
    private final TextView mHeader;

    private String        remainingTime = "";
    private CountDownTimer mPlayingTimer;

    //=========================================================================
    // METHODS
    //=========================================================================

    public OnAirItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mName = "";
        mId = "";
        mSpeed = 0;
        mPlaying = false;

        // Inflation must come before the findViewById calls below, which would otherwise find no
        // children.
        inflate(context, R.layout.on_air_item, this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.on_air_item_background));

        mInfo = (TextView) findViewById(R.id.info);
        mHeader = (TextView) findViewById(R.id.header);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setId(String id) {
        if (!mId.equals(id)) {
            mId = id;
            updateInfoField();
        }
    }

    public void setName(String name) {
        if (!mName.equals(name)) {
            mName = name;
            updateInfoField();
        }
    }

    // Update the info with the new value
    private void updateInfoField() {
        String info = mId + " - " + mName;
        mInfo.setText(info);
    }

    public void setSpeed(int mSpeed) {
        // Because mSpeed starts at 0, calling setSpeed(0) before any other setter leaves the
        // header untouched.
        if (mSpeed != this.mSpeed) {
            this.mSpeed = mSpeed;
            updateHeaderInfo();
        }
    }

    // Update the header with the new value
    private void updateHeaderInfo() {
        // For example, a remaining time of "00:12:05" and a speed of 50 give "ON-AIR  00:12:05
        // 50%".
        String headerText = "ON-AIR  " + remainingTime + "  " + mSpeed + "%";
        mHeader.setText(headerText);
    }

    public void setRemainingTime(String timeCode) {
        remainingTime = timeCode;
        updateHeaderInfo();
    }
}
