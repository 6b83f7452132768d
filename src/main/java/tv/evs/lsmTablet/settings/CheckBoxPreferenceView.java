/*
 * Provides a settings row that joins a title, an optional description and a check box, and acts as
 * one Checkable. The title and description come from XML attributes or from setters, and onLayout
 * copies them into their text views. A touch on the box is passed to the row, and the row's own
 * click listener toggles the box. Each change of the box's state is reported to the registered
 * OnCheckChangeListener, with this row as the source.
 */
package tv.evs.lsmTablet.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.evs.commons.ui.OnCheckChangeListener;
import tv.evs.lsmTablet.R;

public class CheckBoxPreferenceView extends RelativeLayout implements Checkable
{
    protected static final String TAG = "CheckBoxPreferenceView";
    private CheckBox mCheckBoxView;
    private TextView mTitleView;
    private String mTitleValue;
    private TextView mDescriptionView;
    private String mDescriptionValue;
    /**
     * Set through setOnCheckedChangeListener; while it is null, state changes are not reported to
     * anyone.
     */
    private OnCheckChangeListener mOnCheckStateChangedLister;
    
    public CheckBoxPreferenceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // get the title and description values
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckBoxPreferenceView, 0, 0);
        
        try 
        {
            // Index 1 is read as the title and index 0 as the description, following the entry
            // order of R.styleable.CheckBoxPreferenceView. The typed array is recycled in finally,
            // even if a read throws.
            mTitleValue = attributes.getString(1);
            mDescriptionValue = attributes.getString(0);
        }
        finally 
        {
            attributes.recycle();
        }
        // init object
        inflate(context);
    }
    
    private void inflate(Context context)
    {
        // The layout is inflated with this row as its root, so the lookups that follow find its
        // children.
        inflate(context, R.layout.app_settings_checkbox_preference_view_layout, this);
        
        mTitleView = (TextView)findViewById(R.id.name);
        
        mCheckBoxView = (CheckBox)findViewById(R.id.checkbox);
        
        mDescriptionView = (TextView)findViewById(R.id.description);
        
        mCheckBoxView.setOnTouchListener(new OnTouchListener()
        {
            //Forward touch events to the parent layout
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The event goes to the row, not to the box, and returning true stops the box from
                // handling it. A tap on the box therefore counts as a tap on the row and toggles
                // the box once, through the row's click listener.
                onTouchEvent(event);
                return true;
            }
        });

        mCheckBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (mOnCheckStateChangedLister != null)
                {
                    mOnCheckStateChangedLister.onCheckStateChanged(CheckBoxPreferenceView.this, isChecked);
                }
            }
        });
        
        // super is used here because the overridden setOnClickListener drops its argument. The
        // view v is this row, which is Checkable, so the cast holds and toggle reaches the box.
        super.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Checkable checkable = (Checkable)v;
                checkable.toggle();
            }
        });
        
        setBackgroundResource(R.drawable.app_settings_checkable_pref);
        
        // Sets 10 pixels of padding above and below, and none at the sides.
        setPadding(0, 10, 0, 10);
    }
    
    @Override
    public boolean isChecked()
    {
        return mCheckBoxView.isChecked();
    }

    @Override
    public void setChecked(boolean checked)
    {
        mCheckBoxView.setChecked(checked);
    }

    @Override
    public void toggle()
    {
        mCheckBoxView.toggle();
    }
    
    public void setOnCheckedChangeListener(OnCheckChangeListener onCheckedChangeListener)
    {
        mOnCheckStateChangedLister = onCheckedChangeListener;
    }
    
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // external click listeners are ignored; a click always toggles the check box
    }
    
    public void setTitle(String title)
    {
        // Only the stored value changes here; the title view gets the text in the next onLayout,
        // which requestLayout asks for.
        mTitleValue = title;
        invalidate();
        requestLayout();
    }
    
    /**
     * Does the same as setChecked, but the Boolean is unboxed, so passing null throws.
     */
    public void initChecked(Boolean isChecked)
    {
        mCheckBoxView.setChecked(isChecked);
    }

    public void setDescription(String description)
    {
        // A null or empty description hides the view and leaves the stored value as it was.
        if (description != null && ! description.isEmpty())
        {
            mDescriptionValue = description;
            mDescriptionView.setVisibility(VISIBLE);
            invalidate();
            requestLayout();
        }
        else
        {
            mDescriptionView.setVisibility(GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleValue != null)
        {
            mTitleView.setText(mTitleValue);
        }
        
        // The description is set even when null, whereas a null title leaves the title text
        // unchanged.
        mDescriptionView.setText(mDescriptionValue);
    }
}
