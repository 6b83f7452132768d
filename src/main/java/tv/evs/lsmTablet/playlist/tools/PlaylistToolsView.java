/*
 * Shows a playlist's header (name, clip count, duration, aux clip), its timecode-regeneration
 * settings and the shared effect types of selected elements, and turns user edits into update
 * requests. Callers push data in through setPlaylist, updatePlaylistHeader and the two
 * setPlaylistElements methods. setPlaylistHeader fills the widgets and EnableParameters then
 * decides which controls are visible and editable. Edits never change the held header: the name
 * field and timecode spinners clone it, change the clone and hand the old and new copies to
 * OnPlaylistUpdatedListener. The effect spinners instead send the current video and audio effect
 * codes to the element listener, using small tables to convert between spinner positions and
 * effect codes.
 */
package tv.evs.lsmTablet.playlist.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.android.util.Utils;
import tv.evs.commons.configuration.GlobalConfigData;
import tv.evs.commons.ui.EvsSpinner;
import tv.evs.commons.ui.edit.AsciiUsTextFilter;
import tv.evs.commons.ui.edit.BytesLengthFilter;
import tv.evs.lsmTablet.R;
import tv.evs.lsmTablet.playlist.OnPlaylistUpdatedListener;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.config.VideoFormat;
import tv.evs.multicamGateway.data.playlist.PlaylistHeader;
import tv.evs.multicamGateway.data.playlist.VideoAudioElement;
import tv.evs.multicamGateway.data.timecode.Timecode;
import tv.evs.multicamGateway.data.timeline.AudioEffectType;
import tv.evs.multicamGateway.data.timeline.TcRegenOutput;
import tv.evs.multicamGateway.data.timeline.TcRegenSource;
import tv.evs.multicamGateway.data.timeline.VideoEffectType;

public class PlaylistToolsView extends LinearLayout {

	private static final String TAG = "PlaylistToolsView";
	/**
	 * Receives the video and audio effect codes whenever an effect spinner selection changes;
	 * while null, those changes are dropped silently.
	 */
	private OnPlaylistElementUpdatedListener onPlaylistElementUpdatedListener;
	/**
	 * Receives old and new header copies for name and timecode edits; while null,
	 * launchPlaylistUpdateNotification does nothing.
	 */
	private OnPlaylistUpdatedListener onPlaylistUpdatedListener;

	/**
	 * Last header passed to setPlaylistHeader; stays null until one arrives, and every edit
	 * handler does nothing while it is null.
	 */
	private PlaylistHeader playlistHeader;

	/**
	 * Handles the keyboard action on the name field by sending the edited name at once, rather
	 * than waiting for focus loss.
	 */
	private TextView.OnEditorActionListener nameOnEditorActionListener = new TextView.OnEditorActionListener () {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (playlistHeader != null) {
				// Set before reporting so the focus loss that usually follows the keyboard action
				// does not send the same rename a second time.
				lockNameFocusChangeNotification = true;
				// The edit goes into a clone, and a second clone is passed as the old value, so
				// the listener gets two snapshots and the view's own header stays as it was until
				// a new one is pushed in.
				PlaylistHeader copyPlaylistHeader = playlistHeader.clone();
				copyPlaylistHeader.setUserName(view.getText().toString());
				Utils.hideSoftKeyboard(PlaylistToolsView.this);
				// Only a real change is reported; pressing the action key on an unchanged name
				// sends nothing.
				if (!copyPlaylistHeader.getUserName().equals(playlistHeader.getUserName())) {
					launchPlaylistUpdateNotification(playlistHeader.clone(), copyPlaylistHeader);
				}
			}
			// Returning false leaves the action unconsumed, so the platform's default handling for
			// that action still runs.
			return false;
		}
	};

	private View.OnFocusChangeListener nameOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				((EditText) view).setSelection(((EditText) view).length(), ((EditText) view).length()); // Place the cursor at the end of the text
			}
			// On focus loss the typed name is sent unless the editor action already sent it, which
			// is what the lock flag records.
			if (playlistHeader != null) {
				if (!hasFocus && !lockNameFocusChangeNotification) {
					PlaylistHeader copyPlaylistHeader = playlistHeader.clone();
					copyPlaylistHeader.setUserName(((TextView) view).getText().toString());
					Utils.hideSoftKeyboard(PlaylistToolsView.this);
					if (!copyPlaylistHeader.getUserName().equals(playlistHeader.getUserName())) {
						launchPlaylistUpdateNotification(playlistHeader.clone(), copyPlaylistHeader);
					}
				}
			}
			// Cleared on every focus change, so the lock only suppresses the one focus loss that
			// follows an editor action.
			lockNameFocusChangeNotification = false;
		}
	};

	private AdapterView.OnItemSelectedListener videoFxTypeOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The field is overwritten with the chosen type, and both the video and audio codes
			// are reported together.
			videoEffectType = indexToVideoEffectType(position);
			launchPlaylistElementUpdateNotification();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener audioFxTypeOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Same pattern as the video spinner: the audio field changes and both codes go out
			// together.
			audioEffectType = indexToAudioEffectType(position);
			launchPlaylistElementUpdateNotification();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private EditText nameEditText;
	private TextView nbClipsTextView;
	private TextView durationTextView;
	private TextView auxClipTextView;
	private EvsSpinner tcRegenOnSpinner;

	private EvsSpinner tcRegenTypeSpinner;

	private EvsSpinner tcRegenSourceSpinner;
	private TextView tcRegenReferenceTextView;

	private EvsSpinner tcRegenOutputSpinner;

	private TextView tcTypeTextView;
	private EvsSpinner tcTypeSpinner;

	private EvsSpinner videoFxTypeSpinner;
	private EvsSpinner audioFxTypeSpinner;
	private TextView audioFxDurationTextView;
	private TextView videoFxDurationTextView;
	private TextView videoSpeedTextView;

	private View epsioInfoView;
	private TextView clipEffectView;
	private TextView transitionEffectView;

	private LinearLayout elementDetailsLayout;
	private LinearLayout playlistInfoLayout;
	private LinearLayout tcRegenLayout;

	/**
	 * Whether the shown playlist belongs to the local server; EnableParameters and
	 * setPlaylistElements use it to enable editing.
	 */
	private boolean isLocal = true;
	/**
	 * Effect code shared by all selected elements, or 0 when they differ; it is set by
	 * setPlaylistElements and by the video spinner listener.
	 */
	private int videoEffectType = 0;
	private int audioEffectType = 0;
	/**
	 * True between an editor action and the next focus change or text edit; it stops the focus
	 * listener from repeating a rename already sent.
	 */
	private boolean lockNameFocusChangeNotification = false;

	/**
	 * Only the three-argument constructor inflates the layout and binds the child views, so a view
	 * built here leaves them null and the setters cannot be used on it.
	 */
	public PlaylistToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistToolsView(Context context, LayoutInflater layoutFactory, GlobalConfigData config) {
		super(context);
		layoutFactory.inflate(R.layout.app_playlist_tools, this, true);

		setOrientation(LinearLayout.VERTICAL);

		// This must run before the output adapter is built below, which picks its item list from
		// localServerVideoModeHd. The field's initializer runs before this constructor body, so
		// the value set here is not overwritten.
		setLocalServerConfig(config);

		nameEditText = (EditText) findViewById(R.id.playlistTools_name_edittext);
		// Pointing a direction's next focus at the view itself keeps directional navigation from
		// leaving that view in that direction.
		nameEditText.setNextFocusLeftId(R.id.playlistTools_name_edittext);
		nameEditText.setNextFocusRightId(R.id.playlistTools_name_edittext);
		nameEditText.setNextFocusUpId(R.id.playlistTools_name_edittext);
		nbClipsTextView = (TextView) findViewById(R.id.playlistTools_nb_clips_textview);
		durationTextView = (TextView) findViewById(R.id.playlistTools_duration_textview);
		auxClipTextView = (TextView) findViewById(R.id.playlistTools_auxclip_textview);
		tcRegenOnSpinner = (EvsSpinner) findViewById(R.id.playlisttools_tcregen_on_spinner);
		tcRegenOnSpinner.setNextFocusLeftId(R.id.playlisttools_tcregen_on_spinner);
		tcRegenOnSpinner.setNextFocusRightId(R.id.playlisttools_tcregen_on_spinner);
		tcRegenTypeSpinner = (EvsSpinner) findViewById(R.id.playlisttools_tcregen_type_spinner);
		tcRegenTypeSpinner.setNextFocusLeftId(R.id.playlisttools_tcregen_type_spinner);
		tcRegenTypeSpinner.setNextFocusRightId(R.id.playlisttools_tcregen_type_spinner);
		tcRegenSourceSpinner = (EvsSpinner) findViewById(R.id.playlisttools_tcregen_source_spinner);
		tcRegenSourceSpinner.setNextFocusLeftId(R.id.playlisttools_tcregen_source_spinner);
		tcRegenSourceSpinner.setNextFocusRightId(R.id.playlisttools_tcregen_source_spinner);
		tcRegenReferenceTextView = (TextView) findViewById(R.id.playlisttools_tcregen_ref_textview);
		tcRegenReferenceTextView.setNextFocusLeftId(R.id.playlisttools_tcregen_ref_textview);
		tcRegenReferenceTextView.setNextFocusRightId(R.id.playlisttools_tcregen_ref_textview);
		tcRegenOutputSpinner = (EvsSpinner) findViewById(R.id.playlisttools_tcregen_output_spinner);
		tcRegenOutputSpinner.setNextFocusLeftId(R.id.playlisttools_tcregen_output_spinner);
		tcRegenOutputSpinner.setNextFocusRightId(R.id.playlisttools_tcregen_output_spinner);
		tcTypeTextView = (TextView) findViewById(R.id.playlisttools_tc_type_textview);
		// The timecode-type label passes left and right focus to the output spinner, not to
		// itself.
		tcTypeTextView.setNextFocusLeftId(R.id.playlisttools_tcregen_output_spinner);
		tcTypeTextView.setNextFocusRightId(R.id.playlisttools_tcregen_output_spinner);
		tcTypeSpinner = (EvsSpinner) findViewById(R.id.playlisttools_tc_type_spinner);
		tcTypeSpinner.setNextFocusLeftId(R.id.playlisttools_tc_type_spinner);
		tcTypeSpinner.setNextFocusRightId(R.id.playlisttools_tc_type_spinner);
		tcTypeSpinner.setNextFocusDownId(R.id.playlisttools_tc_type_spinner);

		videoFxTypeSpinner = (EvsSpinner) findViewById(R.id.playlisttools_videofx_type_spinner);
		videoFxTypeSpinner.setNextFocusLeftId(R.id.playlisttools_videofx_type_spinner);
		videoFxTypeSpinner.setNextFocusRightId(R.id.playlisttools_videofx_type_spinner);
		audioFxTypeSpinner = (EvsSpinner) findViewById(R.id.playlisttools_audiofx_type_spinner);
		audioFxTypeSpinner.setNextFocusLeftId(R.id.playlisttools_audiofx_type_spinner);
		audioFxTypeSpinner.setNextFocusRightId(R.id.playlisttools_audiofx_type_spinner);
		audioFxDurationTextView = (TextView) findViewById(R.id.playlisttools_audiofx_duration_textview);
		videoFxDurationTextView = (TextView) findViewById(R.id.playlisttools_videofx_duration_textview);
		videoSpeedTextView = (TextView) findViewById(R.id.playlisttools_video_speed_textview);

		epsioInfoView = findViewById(R.id.playlisttools_epsio_fx_effects_layout);
		clipEffectView = (TextView) findViewById(R.id.playlisttools_epsio_fx_clip_effect_name);
		clipEffectView.setSelected(true);
		transitionEffectView = (TextView) findViewById(R.id.playlisttools_epsio_fx_transition_effect_name);
		transitionEffectView.setSelected(true);

		// Each adapter's item order must match the position mappings in
		// PlaylistSpinnerSelectedListener and setPlaylistHeader; for example, position 0 of the
		// on/off list means regeneration on.
		ArrayAdapter<CharSequence> onoffAdapter = ArrayAdapter.createFromResource(context, R.array.onOff, android.R.layout.simple_spinner_item);
		onoffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tcRegenOnSpinner.setAdapter(onoffAdapter);
		ArrayAdapter<CharSequence> tcRegenSourceAdapter = ArrayAdapter.createFromResource(context, R.array.tcRegenSource, android.R.layout.simple_spinner_item);
		tcRegenSourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tcRegenSourceSpinner.setAdapter(tcRegenSourceAdapter);
		ArrayAdapter<CharSequence> tcRegenTypeAdapter = ArrayAdapter.createFromResource(context, R.array.tcRegenType, android.R.layout.simple_spinner_item);
		tcRegenTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tcRegenTypeSpinner.setAdapter(tcRegenTypeAdapter);
		// The HD or SD output list is chosen once, here; a later setLocalServerConfig call changes
		// the flag but not the items this spinner holds.
		ArrayAdapter<CharSequence> tcRegenOutputAdapter = ArrayAdapter.createFromResource(context, localServerVideoModeHd ? R.array.tcRegenOutputHd : R.array.tcRegenOutputSd, android.R.layout.simple_spinner_item);
		tcRegenOutputAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tcRegenOutputSpinner.setAdapter(tcRegenOutputAdapter);
		ArrayAdapter<CharSequence> tcTypeAdapter = ArrayAdapter.createFromResource(context, R.array.tcRegenTcType, android.R.layout.simple_spinner_item);
		tcTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tcTypeSpinner.setAdapter(tcTypeAdapter);
		ArrayAdapter<CharSequence> videoFxTypeAdapter = ArrayAdapter.createFromResource(context, R.array.video_effect_types, android.R.layout.simple_spinner_item);
		videoFxTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		videoFxTypeSpinner.setAdapter(videoFxTypeAdapter);
		ArrayAdapter<CharSequence> audioFxTypeAdapter = ArrayAdapter.createFromResource(context, R.array.audio_effect_types, android.R.layout.simple_spinner_item);
		audioFxTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		audioFxTypeSpinner.setAdapter(audioFxTypeAdapter);
		// The audio effect spinner starts disabled, and unlike the video spinner nothing here
		// enables it again.
		audioFxTypeSpinner.setEnabled(false);

		nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		nameEditText.setOnEditorActionListener(nameOnEditorActionListener);
		// The focus listener is the main path for renames, and the editor action listener is the
		// keyboard shortcut for it.
		nameEditText.setOnFocusChangeListener(nameOnFocusChangeListener);
		// A new edit after the editor action must be sent again on focus loss.
		nameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lockNameFocusChangeNotification = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		nameEditText.setSelectAllOnFocus(true);

		elementDetailsLayout = (LinearLayout) findViewById(R.id.playlisttools_element_layout);
		playlistInfoLayout = (LinearLayout) findViewById(R.id.playlisttools_info_layout);
		tcRegenLayout = (LinearLayout) findViewById(R.id.playlisttools_tcregen_layout);
		Utils.hideSoftKeyboard(this);
	}

	/**
	 * HD mode of the local server; when false, the output spinner is disabled, shows position 0
	 * and never reports a change.
	 */
	private boolean localServerVideoModeHd = false;

	public void setLocalServerConfig(GlobalConfigData config) {
		// A null config counts as non-HD.
		localServerVideoModeHd = (config != null ? VideoFormat.isVideoModeHd(config.getServerConfig().getVideoFormat()) : false);
	}

	/**
	 * A single listener class serves all five timecode spinners and tells them apart by the id of
	 * the parent view. Each branch edits the clone and sets notify only when the new value differs
	 * from the held header.
	 */
	private class PlaylistSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (playlistHeader != null) {
				PlaylistHeader copyPlaylistHeader = playlistHeader.clone();
				boolean notify = false;
				if (parent.getId() == tcRegenOnSpinner.getId()) {
					// Position 0 means on. For example, choosing position 1 while regeneration is
					// on sets it off in the clone and sends an update.
					if (playlistHeader.isTcRegenOn() != (position == 0)) {
						copyPlaylistHeader.setTcRegenOn(position == 0);
						EnableParameters();
						notify = true;
					}
				} else if (parent.getId() == tcRegenTypeSpinner.getId()) {
					// Position 0 maps to type 0, and any other position maps to 1.
					copyPlaylistHeader.setTcRegenType(position == 0 ? 0 : 1);
					if (copyPlaylistHeader.getTcRegenType() != playlistHeader.getTcRegenType()) {
						notify = true;
					}
				} else if (parent.getId() == tcRegenOutputSpinner.getId()) {
					// In SD mode this branch ignores the selection, so no update is sent.
					if (localServerVideoModeHd) {
						int tcRegenOutput = 0;
						switch (position) {
						case 0:
							tcRegenOutput = 0;
							break;
						case 1:
							tcRegenOutput = 1;
							break;
						case 2:
							tcRegenOutput = 2;
							break;
						default:
							tcRegenOutput = 0;
							break;
						}
						copyPlaylistHeader.setTcRegenOutput(tcRegenOutput);
						if (copyPlaylistHeader.getTcRegenOutput() != playlistHeader.getTcRegenOutput()) {
							notify = true;
						}
					}
				} else if (parent.getId() == tcRegenSourceSpinner.getId()) {
					// Positions 0, 1 and 2 are passed on as source values 0, 1 and 2, and any
					// other position falls back to 0.
					int tcRegenSource = 0;
					switch (position) {
					case 0:
						tcRegenSource = 0;
						break;
					case 1:
						tcRegenSource = 1;
						break;
					case 2:
						tcRegenSource = 2;
						break;
					default:
						tcRegenSource = 0;
						break;
					}
					copyPlaylistHeader.setTcRegenSource(tcRegenSource);
					if (copyPlaylistHeader.getTcRegenSource() != playlistHeader.getTcRegenSource()) {
						notify = true;
					}
				} else if (parent.getId() == tcTypeSpinner.getId()) {
					// Position 0 gives drop mode 0 with standard 2, and position 1 gives drop mode
					// 1 with standard 1. Any other position keeps those first defaults.
					int ntscDropMode = 0, videoStandard = 2;
					switch (position) {
					case 0:
						ntscDropMode = 0;
						videoStandard = 2;
						break;
					case 1:
						ntscDropMode = 1;
						videoStandard = 1;
						break;
					}
					if (playlistHeader.getNtscDropMode() != ntscDropMode) {
						Timecode tcRef = playlistHeader.getRegenRefTimecode();
						// A reference timecode whose video standard is 0 is left alone. Otherwise
						// it is rebuilt with the new standard, keeping its type, date-time and
						// fields.
						if (tcRef.getVideoStandard() != 0) {
							tcRef = new Timecode(videoStandard, tcRef.getTimecodeType(), tcRef.getDateTime(), tcRef.getFields());
							copyPlaylistHeader.setRegenRefTimecode(tcRef);
						}
						copyPlaylistHeader.setNtscDropMode(ntscDropMode);
						notify = true;
					}
				}
				if (notify) {
					launchPlaylistUpdateNotification(playlistHeader.clone(), copyPlaylistHeader);
				}
			}
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Entry point for showing a whole playlist. A null header hides the info and timecode
	 * sections, and the element details are hidden in both cases until setPlaylistElements shows
	 * them.
	 */
	public void setPlaylist(PlaylistHeader header, Clip auxClip, boolean withForceAscii, boolean isPlaylistOwnByLocalServer, boolean isServerVersion7, boolean isAutomationEventName) {
		if (header != null) {
			// Filters are installed before setPlaylistHeader sets the text, so the loaded name
			// also passes through them. withForceAscii selects BytesLengthFilter, and otherwise an
			// ASCII filter and a plain character-length limit are used.
			if (withForceAscii) {
				nameEditText.setFilters(new InputFilter[]{new BytesLengthFilter(PlaylistHeader.getNameMaxSize(), isAutomationEventName)});
			} else {
				nameEditText.setFilters(new InputFilter[]{new AsciiUsTextFilter(), new InputFilter.LengthFilter(PlaylistHeader.getNameMaxSize())});
			}
			setPlaylistHeader(header, auxClip, isPlaylistOwnByLocalServer, isServerVersion7);
			playlistInfoLayout.setVisibility(View.VISIBLE);
			tcRegenLayout.setVisibility(View.VISIBLE);
		} else {
			playlistInfoLayout.setVisibility(View.INVISIBLE);
			tcRegenLayout.setVisibility(View.INVISIBLE);
		}
		elementDetailsLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Refreshes the header without touching the name filters or the element section; a null header
	 * is ignored and leaves the current display unchanged.
	 */
	public void updatePlaylistHeader(PlaylistHeader header, Clip auxClip, boolean isPlaylistOwnByLocalServer, boolean isServerVersion7) {
		if (header != null) {
			setPlaylistHeader(header, auxClip, isPlaylistOwnByLocalServer, isServerVersion7);
			playlistInfoLayout.setVisibility(View.VISIBLE);
			tcRegenLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null or empty list changes nothing at all, not even the header. Otherwise it shows the
	 * header, works out the effect codes shared by every element and shows durations and speed
	 * only when exactly one element is selected.
	 */
	public void setPlaylistElements(PlaylistHeader header, Clip auxClip, List<VideoAudioElement> elements, boolean isPlaylistOwnByLocalServer, boolean isServerVersion7) {
		if (elements != null) {
			if (elements.size() > 0) {
				setPlaylistHeader(header, auxClip, isPlaylistOwnByLocalServer, isServerVersion7);
				elementDetailsLayout.setVisibility(View.VISIBLE);
				playlistInfoLayout.setVisibility(View.VISIBLE);
				tcRegenLayout.setVisibility(View.VISIBLE);

				VideoAudioElement firstElement = elements.get(0);
				if (firstElement != null) {
					videoEffectType = firstElement.getVideoElement().getEffectType();
					audioEffectType = firstElement.getAudioElement().getEffectType();
					// The loop also checks the first element against itself, which never changes
					// the result. Once a mismatch sets a code to 0 it stays 0. For example, video
					// types 2, 2 and 3 end as 0.
					for (VideoAudioElement currentElement : elements) {
						if (videoEffectType != currentElement.getVideoElement().getEffectType()) {
							videoEffectType = 0;
						}
						if (audioEffectType != currentElement.getAudioElement().getEffectType()) {
							audioEffectType = 0;
						}
						// As soon as videoEffectType and audioEffectType are both 0 we can break
						// out of the loop, but the extra complexity is not worth it...
					}
				}
				// Listeners are detached while the selections are set from data, so that this step
				// does not report the same codes back as a user change.
				videoFxTypeSpinner.setOnItemSelectedListener(null);
				audioFxTypeSpinner.setOnItemSelectedListener(null);
				videoFxTypeSpinner.initSelection(videoEffectTypeToIndex(videoEffectType), false);
				audioFxTypeSpinner.initSelection(audioEffectTypeToIndex(audioEffectType), false);
				videoFxTypeSpinner.setOnItemSelectedListener(videoFxTypeOnItemSelectedListener);
				audioFxTypeSpinner.setOnItemSelectedListener(audioFxTypeOnItemSelectedListener);
				// Only the video effect type is editable, and only for playlists owned by the
				// local server.
				videoFxTypeSpinner.setEnabled(isPlaylistOwnByLocalServer);
				// A non-empty list of at most one element means exactly one. A null first element
				// also takes the branch that hides these views.
				if ((elements.size() <= 1) && firstElement != null) {
					videoFxDurationTextView.setText(firstElement.getVideoElement().getEffectDuration().toShortString());
					audioFxDurationTextView.setText(firstElement.getAudioElement().getEffectDuration().toShortString());
					videoSpeedTextView.setText(firstElement.getVideoElement().getSpeed().toString());
					videoFxDurationTextView.setVisibility(View.VISIBLE);
					audioFxDurationTextView.setVisibility(View.VISIBLE);
					videoSpeedTextView.setVisibility(View.VISIBLE);
				} else {
					// Do not hide the views because it should be invisible when empty
					videoFxDurationTextView.setVisibility(View.INVISIBLE);
					audioFxDurationTextView.setVisibility(View.INVISIBLE);
					videoSpeedTextView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Stores the header and ownership flag, copies the header into every widget, reapplies
	 * EnableParameters and then attaches fresh spinner listeners. Attaching them after the
	 * initSelection calls keeps those calls out of the listener path.
	 */
	private void setPlaylistHeader(PlaylistHeader header, Clip auxClip, boolean isPlaylistOwnByLocalServer, boolean isServerVersion7) {
		if (header != null) {
			playlistHeader = header;
			isLocal = isPlaylistOwnByLocalServer;

			nameEditText.setText(header.getUserName());
			nbClipsTextView.setText(NumberFormat.getInstance().format(header.getNbElements()));
			durationTextView.setText(header.getDuration().toString());
			// An aux clip id with no Clip object leaves whatever text the field already showed.
			if ((header.getAuxClipId() == null) || (header.getAuxClipId().isEmpty())) {
				auxClipTextView.setText("");
			} else if (auxClip != null) {
				try {
					if (isServerVersion7) {
						auxClipTextView.setText(auxClip.getLsmId().toShortString());
					} else {
						auxClipTextView.setText(auxClip.getLsmId().toString());
					}
				} catch (Exception ex) {
					EvsLog.e(TAG, "Aux clip not found", ex);
					auxClipTextView.setText("");
				}
			}
			// These selections mirror the listener mappings: regeneration on goes to position 0,
			// and type 0 goes to position 0 while any other type goes to 1.
			tcRegenOnSpinner.initSelection(playlistHeader.isTcRegenOn() ? 0 : 1, false);
			tcRegenTypeSpinner.initSelection((playlistHeader.getTcRegenType() == 0) ? 0 : 1, false);
			// TOD goes to position 1 and user to 2. Ref and any unknown value go to position 0,
			// the only case that shows the reference timecode.
			switch (playlistHeader.getTcRegenSource()) {
			case TcRegenSource.TcRegenSourceTcTod:
				tcRegenSourceSpinner.initSelection(1, false);
				tcRegenReferenceTextView.setVisibility(View.INVISIBLE);
				break;
			case TcRegenSource.TcRegenSourceTcUser:
				tcRegenSourceSpinner.initSelection(2, false);
				tcRegenReferenceTextView.setVisibility(View.INVISIBLE);
				break;
			case TcRegenSource.TcRegenSourceTcRef:
			default:
				tcRegenSourceSpinner.initSelection(0, false);
				tcRegenReferenceTextView.setVisibility(View.VISIBLE);
				break;
			}
			Timecode tcRef = playlistHeader.getRegenRefTimecode();
			tcRegenReferenceTextView.setText(tcRef.toString());
			int tcOutput = 0;
			// tcOutput stays 0 in SD mode or for an output value not listed here.
			if (localServerVideoModeHd) {
				switch (playlistHeader.getTcRegenOutput()) {
				case TcRegenOutput.TcRegenOutputHangVitc:
					tcOutput = 0;
					break;
				case TcRegenOutput.TcRegenOutputHangLtc:
					tcOutput = 1;
					break;
				case TcRegenOutput.TcRegenOutputBoth:
					tcOutput = 2;
					break;
				}
			}
			tcRegenOutputSpinner.initSelection(tcOutput, false);
			// The output is editable only in HD mode and only for a locally owned playlist.
			tcRegenOutputSpinner.setEnabled(localServerVideoModeHd && isPlaylistOwnByLocalServer);
			tcTypeSpinner.initSelection((playlistHeader.getNtscDropMode() == 0) ? 0 : 1, false);

			EnableParameters();

			// A new listener instance is attached on every refresh; all instances behave the same
			// because they read the shared fields.
			tcRegenOnSpinner.setOnItemSelectedListener(new PlaylistSpinnerSelectedListener());
			tcRegenTypeSpinner.setOnItemSelectedListener(new PlaylistSpinnerSelectedListener());
			tcRegenSourceSpinner.setOnItemSelectedListener(new PlaylistSpinnerSelectedListener());
			tcRegenOutputSpinner.setOnItemSelectedListener(new PlaylistSpinnerSelectedListener());
			// With a reference standard of 0 the timecode-type spinner gets no new listener and
			// keeps whatever listener it had before, or none.
			if (tcRef.getVideoStandard() != 0) {
				tcTypeSpinner.setOnItemSelectedListener(new PlaylistSpinnerSelectedListener());
			}
			Utils.hideSoftKeyboard(PlaylistToolsView.this);
		}
	}

	/**
	 * Returns null before any header has been set.
	 */
	public Timecode getRegenRefTimecode() {
		return (playlistHeader != null ? playlistHeader.getRegenRefTimecode() : null);
	}

	/**
	 * Reports a new reference timecode chosen elsewhere. The label is updated at once from the
	 * clone, while the held header keeps the old value until a new header is pushed in.
	 */
	public void notifyTcRegenRefChange(Timecode tcRef) {
		if (playlistHeader != null) {
			PlaylistHeader copyPlaylistHeader = playlistHeader.clone();
			copyPlaylistHeader.setRegenRefTimecode(tcRef);
			tcRegenReferenceTextView.setText(copyPlaylistHeader.getRegenRefTimecode().toString());
			launchPlaylistUpdateNotification(playlistHeader.clone(), copyPlaylistHeader);
		}
	}

	/**
	 * Works out visibility and enabled state from the held header. Name and regeneration switch
	 * need a non-empty, locally owned playlist. The other timecode controls show only when the
	 * playlist is non-empty and regeneration is on.
	 */
	private void EnableParameters() {
		if (playlistHeader != null) {
			boolean isTcRegenOn = playlistHeader.isTcRegenOn();
			boolean isPlaylistNotEmpty = (playlistHeader.getNbElements() > 0);
			nameEditText.setEnabled(isPlaylistNotEmpty && isLocal);
			tcRegenOnSpinner.setEnabled(isPlaylistNotEmpty && isLocal);

			// Example: 3 elements, regeneration on, source TOD, reference standard 0. Type, source
			// and output show, while the reference and timecode type stay hidden.
			int visibility = View.INVISIBLE;
			if (isPlaylistNotEmpty && isTcRegenOn) {
				visibility = View.VISIBLE;
			}

			tcRegenTypeSpinner.setVisibility(visibility);
			tcRegenSourceSpinner.setVisibility(visibility);
			int referenceVisibility;
			if ((visibility == View.VISIBLE) && (playlistHeader.getTcRegenSource() == TcRegenSource.TcRegenSourceTcRef)) {
				referenceVisibility = View.VISIBLE;
			} else {
				referenceVisibility = View.INVISIBLE;
			}
			tcRegenReferenceTextView.setVisibility(referenceVisibility);
			tcRegenOutputSpinner.setVisibility(visibility);
			// The timecode type additionally needs a reference timecode with a non-zero video
			// standard.
			if (isPlaylistNotEmpty && isTcRegenOn && (playlistHeader.getRegenRefTimecode().getVideoStandard() != 0)) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.INVISIBLE;
			}
			tcTypeTextView.setVisibility(visibility);
			tcTypeSpinner.setVisibility(visibility);

			// Enabled state is refreshed only for visible controls, so hidden ones keep whatever
			// state they had before.
			if (tcRegenTypeSpinner.getVisibility() == View.VISIBLE) {
				tcRegenTypeSpinner.setEnabled(isLocal);
			}
			if (tcRegenReferenceTextView.getVisibility() == View.VISIBLE) {
				tcRegenReferenceTextView.setEnabled(isLocal);
			}
			if (tcRegenOutputSpinner.getVisibility() == View.VISIBLE) {
				tcRegenOutputSpinner.setEnabled(localServerVideoModeHd && isLocal);
			}
			if (tcRegenSourceSpinner.getVisibility() == View.VISIBLE) {
				tcRegenSourceSpinner.setEnabled(isLocal);
			}
			if (tcTypeTextView.getVisibility() == View.VISIBLE) {
				tcTypeTextView.setEnabled(isLocal);
			}
			if (tcTypeSpinner.getVisibility() == View.VISIBLE) {
				tcTypeSpinner.setEnabled(isLocal);
			}
		}
	}

	public void setOnEffectsUpdatedListener(OnPlaylistElementUpdatedListener listener) {
		onPlaylistElementUpdatedListener = listener;
	}

	public void setOnPlaylistUpdatedListener(OnPlaylistUpdatedListener listener) {
		onPlaylistUpdatedListener = listener;
	}

	/**
	 * The old and new headers are passed unchanged; callers supply clones so the listener never
	 * shares the view's own header object.
	 */
	private void launchPlaylistUpdateNotification(PlaylistHeader oldPlaylist, PlaylistHeader newPlaylist) {
		if (onPlaylistUpdatedListener != null) {
			onPlaylistUpdatedListener.onPlaylistUpdateAsked(oldPlaylist, newPlaylist);
		}
	}

	private void launchPlaylistElementUpdateNotification() {
		if (onPlaylistElementUpdatedListener != null) {
			onPlaylistElementUpdatedListener.onPlaylistElementUpdateAsked(videoEffectType, audioEffectType);
		}
	}

	/**
	 * Extends the element display with effect names. Both lists must be non-null. Each label shows
	 * the name only when the first entry is non-empty and every entry equals it, and otherwise
	 * shows "-".
	 */
	public void setPlaylistElements(PlaylistHeader header, Clip clip, ArrayList<VideoAudioElement> elements, ArrayList<String> clipEffect, ArrayList<String> transitionEffect, boolean isPlaylistOwnByLocalServer, final boolean isServerVersion7) {
		setPlaylistElements(header, clip, elements, isPlaylistOwnByLocalServer, isServerVersion7);
		if (clipEffect.isEmpty()) {
			clipEffectView.setText("-");
		} else {
			String s = clipEffect.get(0);
			if (!s.equals("")) {
				int i = 1;
				// For example, ["Blur","Blur"] stops with i equal to the size and shows "Blur",
				// while ["Blur","Glow"] stops at i equal to 1 and shows "-".
				while ((i < clipEffect.size()) && s.equals(clipEffect.get(i))) {
					i++;
				}
				if (i == clipEffect.size()) {
					clipEffectView.setText(s);
				} else {
					clipEffectView.setText("-");
				}
			} else {
				clipEffectView.setText("-");
			}
		}
		if (transitionEffect.isEmpty()) {
			transitionEffectView.setText("-");
		} else {
			String s = transitionEffect.get(0);
			if (!s.equals("")) {
				int i = 1;
				// The same test as for clip effects, with an added stop on an empty entry.
				while ((i < transitionEffect.size()) && s.equals(transitionEffect.get(i)) && !transitionEffect.get(i).equals("")) {
					i++;
				}
				if (i == transitionEffect.size()) {
					transitionEffectView.setText(s);
				} else {
					transitionEffectView.setText("-");
				}
			} else {
				transitionEffectView.setText("-");
			}
		}
	}

	/**
	 * Hiding uses GONE, so the effect section stops taking space, unlike the INVISIBLE used by the
	 * other sections.
	 */
	public void showEpsioInformationView(boolean shouldShow) {
		if (shouldShow) {
			epsioInfoView.setVisibility(View.VISIBLE);
		} else {
			epsioInfoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Because super is not called, no child, including the name field and spinners, gets its saved
	 * state back; their content comes only from the setters.
	 */
	@Override
	@SuppressLint("MissingSuperCall")
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Saved view states are deliberately not restored
	}

	/**
	 * Maps an audio effect code to a spinner position from 1 to 5, and any other code to position
	 * 0.
	 */
	private int audioEffectTypeToIndex(int effectType) {
		int index;
		switch (effectType) {
		case AudioEffectType.AudioEffectTypeCut:
			index = 1;
			break;
		case AudioEffectType.AudioEffectTypeMix:
			index = 2;
			break;
		case AudioEffectType.AudioEffectTypeFadeToMute:
			index = 3;
			break;
		case AudioEffectType.AudioEffectTypeFadeFromMute:
			index = 4;
			break;
		case AudioEffectType.AudioEffectTypeFadeToFromMute:
			index = 5;
			break;
		default:
			index = 0;
			break;
		}
		return index;
	}

	/**
	 * Reverse of audioEffectTypeToIndex. Positions 1 to 5 give fixed codes, and position 0 or any
	 * unknown position gives 0.
	 */
	private int indexToAudioEffectType(int index) {
		int type;
		switch (index) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 65;
			break;
		case 4:
			type = 66;
			break;
		case 5:
			type = 67;
			break;
		default:
			type = 0;
		}
		return type;
	}

	/**
	 * Positions 0 and 2 to 7 give fixed codes, while position 1 or any unlisted position gives 1.
	 * Positions 3 and 4 give codes 4 and 3 in that order.
	 */
	private int indexToVideoEffectType(int index) {
		int type;
		switch (index) {
		case 0:
			type = 0;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 4;
			break;
		case 4:
			type = 3;
			break;
		case 5:
			type = 97;
			break;
		case 6:
			type = 98;
			break;
		case 7:
			type = 99;
			break;
		case 1: // Fallthrough
		default:
			type = 1;
		}
		return type;
	}

	/**
	 * Maps a video effect code to a spinner position, and unlisted codes, including the 0 used for
	 * mixed selections unless 0 is a listed code, go to position 0.
	 */
	private int videoEffectTypeToIndex(int effectType) {
		int index;
		switch (effectType) {
		case VideoEffectType.VideoEffectTypeCut:
			index = 1;
			break;
		case VideoEffectType.VideoEffectTypeMix:
			index = 2;
			break;
		case VideoEffectType.VideoEffectTypeWipeRightLeft:
			index = 3;
			break;
		case VideoEffectType.VideoEffectTypeWipeLeftRight:
			index = 4;
			break;
		// Three fade codes share each of positions 5, 6 and 7, and indexToVideoEffectType turns
		// each position back into a single code, so a round trip does not keep which of the three
		// codes was set.
		case VideoEffectType.VideoEffectTypeFadeToBlack:
		case VideoEffectType.VideoEffectTypeFadeToWhite:
		case VideoEffectType.VideoEffectTypeFadeToColor:
			index = 5;
			break;
		case VideoEffectType.VideoEffectTypeFadeFromBlack:
		case VideoEffectType.VideoEffectTypeFadeFromWhite:
		case VideoEffectType.VideoEffectTypeFadeFromColor:
			index = 6;
			break;
		case VideoEffectType.VideoEffectTypeFadeToFromBlack:
		case VideoEffectType.VideoEffectTypeFadeToFromWhite:
		case VideoEffectType.VideoEffectTypeFadeToFromColor:
			index = 7;
			break;
		default:
			index = 0;
		}
		return index;
	}
}
