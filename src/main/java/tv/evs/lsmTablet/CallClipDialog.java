/*
 * Shows a dialog that asks for an LSM ID and a program output, then reports both to an
 * OnDismissListener when the call button is pressed. onCreateDialog reads the fx mode and the
 * controlled PGM numbers from the arguments into a PgmConfig, and onCreateView then labels and
 * tags three buttons from that config. It must run first, because onCreateView uses mPGMConfig.
 * Touches and F1–F6 keys both go through checkPgm, which highlights the matching button and stores
 * the choice in the shared PgmConfig. getSelectedPgm reads that choice back when the call button
 * is pressed.
 */
package tv.evs.lsmTablet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Locale;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.NetworkUtils;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.multicamGateway.data.server.LsmRemoteFxMode;

public class CallClipDialog extends EvsDialogFragment implements EvsDialog.OnKeyEventListener,
        View.OnTouchListener
{
    private static final String TAG = "CallClipDialog";
    /**
     * Argument key for the fx mode int; a missing key reads as 0 through Bundle.getInt.
     */
    public static final String FX_MODE_KEY = "fx.mode";
    /**
     * Argument key for the int array of controlled PGM numbers; onCreateDialog reads its length,
     * so the array must be supplied.
     */
    public static final String PGM_NUM_LIST_KEY = "pgm.num.list";
    private EditText lsmEdit = null;

    private PgmConfig mPGMConfig;

    private Button pgm1View;
    private Button pgm2View;
    private Button pgm3View;

    public static interface OnDismissListener
    {
        void onPositiveAction(String lsmID, int callPgm);

        void onNegativeAction();
    }

    private OnDismissListener mOnDismissListener;

    @Override
    public EvsDialog onCreateDialog(Bundle savedInstanceState)
    {
        EvsDialog evsDialog = super.onCreateDialog(savedInstanceState);
        evsDialog.setTitle(getResources().getText(R.string.call_clip_dialog_title));

        evsDialog.setNegativeButton(R.string.cancel, null);
        evsDialog.setPositiveButton(R.string.call, new EvsDialog.OnClickListener()
        {
            @Override
            public boolean onClick(EvsDialog dialog, int which)
            {
                if (mOnDismissListener != null)
                {
                    // Uppercasing with Locale.ENGLISH keeps the ID independent of the device
                    // locale, so a Turkish locale cannot turn "i" into a dotted capital.
                    mOnDismissListener.onPositiveAction(lsmEdit.getText().toString()
                            .toUpperCase(Locale.ENGLISH), getSelectedPgm());
                }
                return true;
            }
        });
        evsDialog.setKeyEventListener(this);

        int fxMode = getArguments().getInt(FX_MODE_KEY);

        int[] controlledPgms = getArguments().getIntArray(PGM_NUM_LIST_KEY);

        // Boxes the array into the list form PgmConfig takes; duplicates and order are kept as
        // given.
        ArrayList<Integer> listControlledPgmList = new ArrayList<Integer>();
        for (int i = 0; i < controlledPgms.length; i++)
        {
            listControlledPgmList.add(Integer.valueOf(controlledPgms[i]));
            EvsLog.d(TAG, "Controlled PGMs " + controlledPgms[i]);
        }

        mPGMConfig = new PgmConfig(listControlledPgmList, fxMode);
        return evsDialog;
    }

    protected int getSelectedPgm()
    {
        return mPGMConfig.getSelectedPgm();
    }

    /**
     * Holds the buttons in the order pgm1, pgm2, pgm3, so index i in applyPgmConfig pairs with
     * entry i of the PGM number list.
     */
    ArrayList<Button> mPgmList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.app_call_clip_dialog, container, false);
        lsmEdit = (EditText) view.findViewById(R.id.lsm_id_edit);
        lsmEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The call button follows the text on each edit, enabled only while the field
                // matches the LSM ID pattern.
                if (NetworkUtils.lsmIDMatchPattern(s))
                {
                    ((EvsDialog) getDialog()).getPositiveButton().setEnabled(true);
                }
                else
                {
                    ((EvsDialog) getDialog()).getPositiveButton().setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        ((EvsDialog) getDialog()).getPositiveButton().setEnabled(false);

        mPgmList = new ArrayList<Button>();
        pgm1View = (Button) view.findViewById(R.id.pgm1);
        pgm1View.setOnTouchListener(this);
        mPgmList.add(pgm1View);

        pgm2View = (Button) view.findViewById(R.id.pgm2);
        pgm2View.setOnTouchListener(this);
        mPgmList.add(pgm2View);

        pgm3View = (Button) view.findViewById(R.id.pgm3);
        pgm3View.setOnTouchListener(this);
        mPgmList.add(pgm3View);

        // Passes the fragment's own config, so the stored list is refreshed from itself before the
        // buttons are drawn.
        applyPgmConfig(mPGMConfig);
        return view;
    }

    // Function keys F1 to F6 select PGM 1 to 6
    @Override
    public void onKeyEvent(KeyEvent event)
    {
        // Acting on ACTION_DOWN alone stops one key press from selecting twice, once on press and
        // once on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_F1)
            {
                checkPgm(1);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_F2)
            {
                checkPgm(2);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_F3)
            {
                checkPgm(3);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_F4)
            {
                checkPgm(4);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_F5)
            {
                checkPgm(5);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_F6)
            {
                checkPgm(6);
            }
        }
    }

    /**
     * Matches the PGM number against each button's Integer tag and needs the button to be visible.
     * With tags 1, 2, 3, pressing F2 marks only the second button and stores 2. Pressing F5 marks
     * none and stores -1. A button hidden in PgmPrv mode never matches.
     */
    private void checkPgm(int id)
    {
        boolean matched = false;
        for (Button pgmiew : mPgmList)
        {
            if (pgmiew.getTag() != null && pgmiew.getTag().equals(id)
                    && pgmiew.getVisibility() == View.VISIBLE)
            {
                pgmiew.setPressed(true);
                matched = true;
            }
            else
            {
                pgmiew.setPressed(false);
            }
        }

        if (!matched)
        {
            id = -1;
        }

        mPGMConfig.setChecked(id);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener)
    {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The tag is the Integer PGM number set in applyPgmConfig. Returning true consumes every
        // touch event, so the pressed look comes only from checkPgm.
        int id = (Integer) v.getTag();
        checkPgm(id);
        return true;
    }

    public void applyPgmConfig(PgmConfig config)
    {
        EvsLog.d(TAG, config.toString());
        mPGMConfig.updateControlledPgmList(config.getPgmControllerNumbers());

        ArrayList<Integer> list = config.getPgmControllerNumbers();

        // In PgmPrv mode the list needs at least two entries. The first button shows "PGM n", and
        // the second shows "PRV" but is still tagged with the second number. Any further buttons
        // are hidden.
        if (config.getFxMode() == LsmRemoteFxMode.PgmPrv)
        {
            mPgmList.get(0).setTag(list.get(0));
            mPgmList.get(0).setVisibility(View.VISIBLE);
            mPgmList.get(0).setText("PGM " + list.get(0));

            mPgmList.get(1).setTag(list.get(1));
            mPgmList.get(1).setVisibility(View.VISIBLE);
            mPgmList.get(1).setText("PRV");

            for (int i = 2; i < list.size(); i++)
            {
                mPgmList.get(i).setTag(list.get(i));
                mPgmList.get(i).setVisibility(View.GONE);
            }
        }
        else
        {
            // One visible button per list entry; buttons past the list's size keep their earlier
            // tag, text and visibility.
            for (int i = 0; i < list.size(); i++)
            {
                mPgmList.get(i).setTag(list.get(i));
                mPgmList.get(i).setVisibility(View.VISIBLE);
                mPgmList.get(i).setText("PGM " + list.get(i));
            }
        }
    }

    /**
     * Redraws the buttons right away, so it needs onCreateView to have filled mPgmList already.
     */
    public void updateFxMode(int fxMode)
    {
        mPGMConfig.setFxMode(fxMode);
        applyPgmConfig(mPGMConfig);
    }

}
