/*
 * Builds a navigation tab from an inflated layout whose close button reports the tab's closing to
 * the inherited navigation listener. The three-argument constructor does all setup, and the
 * shorter constructors delegate to it with a null attribute set and a zero default style. The
 * constructor casts the context to Activity to get its inflater, so the tab can only be created
 * with an Activity context.
 */
package tv.evs.epsioFxTablet.navigation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import tv.evs.commons.navigation.NavigationTabView;
import tv.evs.lsmTablet.R;

/**
 * Implementation of a {@link NavigationTabView} specific for the tablet Epsio FX
 * interface
 *
 */
public class EpsioFxNavigationTabView extends NavigationTabView {

    private ImageButton closeButton;

    public EpsioFxNavigationTabView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.contentViewType = 6;
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.app_epsio_navigation_tab, this, true);
        setLayoutParams(bigLayoutParams);

        headerLayout = (FrameLayout)findViewById(R.id.navigation_epsio_tab_header_layout);

        closeButton = (ImageButton) findViewById(R.id.navigation_epsio_tab_close_imagebutton);
        // The listener field is assigned by its initializer, which runs before this constructor
        // body, so it is already non-null here.
        closeButton.setOnClickListener(onCloseClickListener);
        closeButton.setFocusable(false);
        closeButton.setFocusableInTouchMode(false);
    }

    public EpsioFxNavigationTabView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EpsioFxNavigationTabView(Context context)
    {
        this(context, null);
    }
    
    /**
     * A listener for the close button
     */
    private OnClickListener onCloseClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Without a registered listener, a close click has no effect.
            if (onNavigationChangedListener != null)
            {
                onNavigationChangedListener.onNavigationTabClosed(EpsioFxNavigationTabView.this);
            }
        }
    };
}
