/*
 * Dialog where the user types an LSM clip ID or a playlist ID and picks a PGM button to call it
 * on. A text watcher matches the input against NetworkUtils patterns and chooses clip mode, with
 * PGM buttons enabled, or playlist mode, with them disabled; it also enables the Call button. Call
 * passes the upper-cased text and the selected PGM to the listener installed by initialize, which
 * sends commands through CommandsController. PGM buttons follow a PgmConfig built in
 * onCreateDialog from the bundle made by buildArguments. So initialize and the arguments must be
 * set before the dialog is shown.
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
import java.util.Iterator;
import java.util.Locale;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.NetworkUtils;
import tv.evs.android.util.Utils;
import tv.evs.commons.connectionService.ServerAvailableFunctionalities;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.commons.ui.EvsDialog;
import tv.evs.commons.ui.EvsDialogFragment;
import tv.evs.lsmTablet.controllers.CommandsController;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.channels.ChannelId;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.server.LsmRemoteFxMode;
import tv.evs.multicamGateway.data.timeline.TimelineId;

@SuppressWarnings({ "deprecation", "boxing" })
public class CallMediaDialog extends EvsDialogFragment implements EvsDialog.OnKeyEventListener, View.OnTouchListener
{
	private OnDismissListener mOnDismissListener;
	private PgmConfig mPGMConfig;
	// The three PGM buttons in on-screen order; each button's tag holds the PGM number it stands
	// for.
	ArrayList<Button> mPgmList;
	private EditText lsmEdit;
	private ServerController mServerController;
	private CommandsController mCommandsController;
	private DataAccessController mDataAccessController;
	private static final String TAG = "CallMediaDialog";
	private static final int LOAD_TRAIN_MODE = 1;
	private static final int PRELOAD_PLAYLIST_MODE = 2;
	// Stays 0, matching neither mode, until the text first matches a pattern; later text that
	// matches nothing keeps the last mode but disables Call.
	private int mMode;
	private Button pgm1View;
	private Button pgm2View;
	private Button pgm3View;

	public static final String PGM_NUM_LIST_KEY = "pgm.num.list";
	public static final String FX_MODE_KEY = "fx.mode";

	public void initialize(IActivityDialogInterface activity)
	{
		mServerController = activity.getServerController();
		mCommandsController = activity.getCommandController();
		mDataAccessController = activity.getDataAccessController();
		setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onPositiveAction(String lsmID, int pgmNumber)
			{
				if (mMode == LOAD_TRAIN_MODE)
				{
					callClip(lsmID, pgmNumber);
				} else if (mMode == PRELOAD_PLAYLIST_MODE)
				{
					callPlaylist(lsmID);
				}
			}

			@Override
			public void onNegativeAction()
			{

			}
		});
	}

	private void callPlaylist(String lsmID)
	{
		// "12/3" gives playlist 12 on the server whose serial matches SDTI number 3; "12" alone
		// uses the local server. The playlist is preloaded with 0 only if its header is found.
		String[] split = lsmID.split("/");
		int playlistID = Integer.parseInt(split[0]);
		int sdtiNumber = split.length == 2 ? mServerController.getSerialNumber(
				Integer.parseInt(split[1])) :
				mServerController.getLocalServer().getSerialNumber();

		PlaylistHeader playlistHeader = mDataAccessController
				.getPlaylistHeader(new TimelineId(sdtiNumber, playlistID));
		if (playlistHeader != null)
		{
			mCommandsController.preloadPlaylist(playlistHeader, 0);
		}
	}

	private void callClip(String lsmID, int channel)
	{
		// "123A/2" gives SDTI 2, mapped to that server's serial; with no slash the local server's
		// serial is used. A negative mapped serial skips the call.
		int sdtiNumber = extractSdtiNumber(lsmID);
		if (sdtiNumber >= 0)
		{
			sdtiNumber = mServerController.getSerialNumber(sdtiNumber);
		} else
		{
			sdtiNumber = mServerController.getLocalServer().getSerialNumber();
		}

		LsmId lsmId = getLsmId(lsmID, sdtiNumber);

		if (sdtiNumber >= 0 && lsmId != null)
		{
			// A positive position calls the clip; otherwise a train is loaded, only when the local
			// server's multicam version supports it.
			if (lsmId.getPosition() > 0)
			{
				// A channel above zero targets that channel on the local server; otherwise the
				// command is sent with no channel.
				if (channel > 0)
				{
					mCommandsController.callClip(lsmId, new ChannelId(
							mServerController.getLocalServer().getSerialNumber(),
							channel));
				} else
				{
					mCommandsController.callClip(lsmId);
				}
			} else if (ServerAvailableFunctionalities.isLoadTrainFunctionalityAvailable(
					mServerController.getLocalServer()
							.getMulticamVersion()))
			{
				if (channel > 0)
				{
					mCommandsController.loadTrainOnChannel(
							lsmId,
							new ChannelId(
									mServerController.getLocalServer().getSerialNumber(),
									channel));
				} else
				{
					mCommandsController.loadTrain(lsmId);
				}
			}
		}
	}

	// The returned bundle is what onCreateDialog reads back; e.g. fx mode and [1, 2, 3] become an
	// int array {1, 2, 3} under PGM_NUM_LIST_KEY.
	public Bundle buildArguments(int fxMode, ArrayList<Integer> pgnDisplayedList)
	{
		Bundle args = new Bundle();
		args.putIntArray(PGM_NUM_LIST_KEY, Utils.IntegerToIntArray(pgnDisplayedList.toArray(new Integer[0])));
		args.putInt(FX_MODE_KEY, fxMode);
		return args;
	}

	@Override
	public EvsDialog onCreateDialog(Bundle savedInstanceState)
	{
		// Build dialog
		final EvsDialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(getResources().getText(R.string.call_media_dialog_title));

		dialog.setNegativeButton(R.string.cancel, null);
		dialog.setPositiveButton(R.string.call, new EvsDialog.OnClickListener()
		{
			@Override
			public boolean onClick(EvsDialog dialog, int which)
			{
				if (mOnDismissListener != null)
				{
					mOnDismissListener.onPositiveAction(
							lsmEdit.getText().toString().toUpperCase(Locale.ENGLISH),
							getSelectedPgm());
				}
				return true;
			}
		});

		dialog.setKeyEventListener(this);

		// Requires arguments from buildArguments; the PgmConfig built below is used by
		// onCreateView, which the dialog fragment runs after onCreateDialog.
		int fxMode = getArguments().getInt(FX_MODE_KEY);
		int[] pgmNumbers = getArguments().getIntArray(PGM_NUM_LIST_KEY);

		ArrayList<Integer> pgmControllerNumbers = new ArrayList<>();
		for (int pgmNumber : pgmNumbers)
		{
			pgmControllerNumbers.add(pgmNumber);
			EvsLog.d(TAG, "Controlled PGMs " + pgmNumber);
		}
		this.mPGMConfig = new PgmConfig(pgmControllerNumbers, fxMode);
		return dialog;
	}

	private void setMode(int mode)
	{
		mMode = mode;
	}

	protected int getSelectedPgm()
	{
		return mPGMConfig.getSelectedPgm();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View root = inflater.inflate(R.layout.app_call_clip_dialog, container, false);

		// ********************************
		// lsmId Edit Text part
		lsmEdit = (EditText) root.findViewById(R.id.lsm_id_edit);
		lsmEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count)
			{
				// The clip pattern is tested first, so text matching both patterns is treated as a
				// clip.
				if (NetworkUtils.lsmIDMatchPattern(sequence))
				{
					enable(true, true);
					setMode(LOAD_TRAIN_MODE);
				} else if (NetworkUtils.playlistMatchPattern(sequence))
				{
					enable(true, false);
					setMode(PRELOAD_PLAYLIST_MODE);
				} else
				{
					enable(false, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{

			}
		});

		EvsDialog mainDialog = (EvsDialog) getDialog();
		// Call starts disabled until the text matches a pattern.
		mainDialog.getPositiveButton().setEnabled(false);

		// ********************************
		// Pgm List part
		mPgmList = new ArrayList<>();
		pgm1View = (Button) root.findViewById(R.id.pgm1);
		pgm1View.setOnTouchListener(this);
		mPgmList.add(pgm1View);
		pgm2View = (Button) root.findViewById(R.id.pgm2);
		pgm2View.setOnTouchListener(this);
		mPgmList.add(pgm2View);
		pgm3View = (Button) root.findViewById(R.id.pgm3);
		pgm3View.setOnTouchListener(this);
		mPgmList.add(pgm3View);

		applyPgmConfig(mPGMConfig);

		return root;
	}

	private void enable(boolean isDialogEnable, boolean isPgmListEnable)
	{
		EvsDialog mainDialog = (EvsDialog) getDialog();

		mainDialog.getPositiveButton().setEnabled(isDialogEnable);
		pgm1View.setEnabled(isPgmListEnable);
		pgm2View.setEnabled(isPgmListEnable);
		pgm3View.setEnabled(isPgmListEnable);
	}

	@Override
	public void onKeyEvent(KeyEvent event)
	{
		// F1 to F6 map to PGM numbers 1 to 6; a number with no visible button of that tag clears
		// the selection.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_F1)
				checkPgm(1);
			else if (event.getKeyCode() == KeyEvent.KEYCODE_F2)
				checkPgm(2);
			else if (event.getKeyCode() == KeyEvent.KEYCODE_F3)
				checkPgm(3);
			else if (event.getKeyCode() == KeyEvent.KEYCODE_F4)
				checkPgm(4);
			else if (event.getKeyCode() == KeyEvent.KEYCODE_F5)
				checkPgm(5);
			else if (event.getKeyCode() == KeyEvent.KEYCODE_F6)
				checkPgm(6);
		}

	}

	private void checkPgm(int number)
	{
		// PGM choice is ignored in playlist mode.
		if (mMode == PRELOAD_PLAYLIST_MODE)
			return;

		boolean isOneButtonChecked = false;
		Iterator<Button> it = mPgmList.iterator();
		while (it.hasNext())
		{
			Button current = it.next();
			// The tag is compared with the boxed number; e.g. F2 with tags 1, 2, 3 presses only
			// the second button and records 2, while F5 presses none and records -1.
			if (current.getTag() != null && current.getTag().equals(number) && current.getVisibility() == View.VISIBLE)
			{
				current.setPressed(true);
				isOneButtonChecked = true;
			} else
			{
				current.setPressed(false);
			}
		}

		mPGMConfig.setChecked(isOneButtonChecked ? number : -1);
	}

	public void setOnDismissListener(OnDismissListener onDismissListener)
	{
		this.mOnDismissListener = onDismissListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Every touch event on a button reselects it, and returning true consumes the touch so
		// setPressed stays the only highlight.
		checkPgm((Integer) view.getTag());
		return true;
	}

	// In PgmPrv mode the first button shows "PGM n", the second shows "PRV" tagged with the second
	// number, and the rest are hidden; otherwise each number gets one visible "PGM n" button.
	// PgmPrv needs at least two numbers, and no more than three numbers can be shown. E.g. [1, 2,
	// 3] in PgmPrv gives "PGM 1" and "PRV" (tag 2), with the third button hidden but tagged 3.
	public void applyPgmConfig(PgmConfig pgNumbers)
	{
		EvsLog.d(TAG, pgNumbers.toString());
		mPGMConfig.updateControlledPgmList(pgNumbers.getPgmControllerNumbers());
		final ArrayList<Integer> pgmControllerNumbers = pgNumbers.getPgmControllerNumbers();
		if (pgNumbers.getFxMode() == LsmRemoteFxMode.PgmPrv)
		{
			mPgmList.get(0).setTag(pgmControllerNumbers.get(0));
			mPgmList.get(0).setVisibility(View.VISIBLE);
			mPgmList.get(0).setText("PGM " + pgmControllerNumbers.get(0));

			mPgmList.get(1).setTag(pgmControllerNumbers.get(1));
			mPgmList.get(1).setVisibility(View.VISIBLE);
			mPgmList.get(1).setText("PRV");

			for (int index = 2; index < pgmControllerNumbers.size(); index++)
			{
				mPgmList.get(index).setTag(pgmControllerNumbers.get(index));
				mPgmList.get(index).setVisibility(View.GONE);
			}

		} else
		{
			for (int index = 0; index < pgmControllerNumbers.size(); index++)
			{
				mPgmList.get(index).setTag(pgmControllerNumbers.get(index));
				mPgmList.get(index).setVisibility(View.VISIBLE);
				mPgmList.get(index).setText("PGM " + pgmControllerNumbers.get(index));
			}
		}
	}

	// Needs the view to exist, since applyPgmConfig updates the buttons.
	public void updateFxMode(int fxMode)
	{
		mPGMConfig.setFxMode(fxMode);
		applyPgmConfig(mPGMConfig);
	}

	public interface OnDismissListener
	{
		void onPositiveAction(String lsmID, int pgmNumber);

		void onNegativeAction();
	}


	public int extractSdtiNumber(String objectId)
	{
		String[] split = objectId.split("/");
		// "123A/4" gives 4 and "123A" gives -1; a non-numeric second part makes parseInt throw
		// NumberFormatException.
		return split.length > 1 ? Integer.parseInt(split[1]) : -1;
	}

	public LsmId getLsmId(String objectId, int sdtiNumber)
	{
		LsmId lsmId = null;
		String[] split = objectId.split("/");

		if (split.length > 0)
		{
			// such 5/4/2o
			if (split[0].length() == 1)
			{
				// A one-character ID uses 10, 0 and 10 for the first three values, e.g. "A" gives
				// LsmId(10, 0, 10, 'A', sdti).
				lsmId = new LsmId(10, 0, 10, split[0].charAt(0), sdtiNumber);
			} else
			{
				// A longer ID needs at least four characters: the third digit comes first, with 0
				// read as 10, then the first and second digits and the fourth character; e.g.
				// "123A" gives LsmId(3, 1, 2, 'A', sdti) and "120B" gives LsmId(10, 1, 2, 'B',
				// sdti).
				lsmId = new LsmId(
						Character.getNumericValue(split[0].charAt(2)) == 0 ?
								10 : Character.getNumericValue(split[0].charAt(2)),
						Character.getNumericValue(split[0].charAt(0)),
						Character.getNumericValue(split[0].charAt(1)),
						split[0].charAt(3), sdtiNumber);
			}
		}

		return lsmId;
	}
}
