package tv.evs.lsmTablet.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.evs.lsmTablet.R;

/**
 * This custom view displays a preference title and a description built from the selected value(s). This view should be used only inside a PreferencesView.<br>
 * Clicking the view opens a picker that contains all the possible values, in single or multiple choice mode.
 */
public class PreferenceListView extends RelativeLayout
{
	public static final int				CHOICE_MODE_SINGLE		= 1;
	public static final int				CHOICE_MODE_MULTIPLE	= 2;

	protected static final String		TAG						= "PreferenceListView";

	private Activity					mActivity;
	private TextView					mTitleView;
	private TextView					mDescriptionView;
	private String						mTitleValue;
	private String						mDescriptionValue;
	/**
	 * Only CHOICE_MODE_SINGLE and CHOICE_MODE_MULTIPLE add items to the picker. With the default
	 * 0, the dialog shows just the title.
	 */
	private int							mChoiceMode;

	private String[]					mValues;
	private String						mSelectedValue;
	private int							mSelectedIndex			= 0;
	private boolean[]					mInternalCheckedItems;
	private boolean[]					mCheckedItems;

	private ItemSelectedListener		mItemSelectedListener;
	private ValidChoiceListener			mValidChoiceListener;

	/**
	 * This interface is used to set a callback that will be called when the value of the preference view has changed and then the positive button of the
	 * dialog has been clicked.
	 */
	public interface ValidChoiceListener
	{
		/**
		 * Method called when the value of the Preference Type is changed.
		 * @param pValues
		 *            : The list of descriptions of all the possible values.
		 * @param pCheckedItems
		 *            : The list of boolean values describing which values have been selected by the user. The order of the values inside the list corresponds
		 *            to the array containing the description.
		 */
		public void onItemsSelected(String[] pValues, boolean[] pCheckedItems);
	};

	/**
	 * Constructor. It is not possible to create this view using the no-arguments constructor but a Context and an AttributeSet are mandatory.
	 */
	public PreferenceListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The constructor casts the context to Activity, so the view must be inflated with an
		// Activity context. The picker uses that activity's FragmentManager.
		mActivity = (Activity) context;
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckBoxPreferenceView, 0, 0);
		try
		{
			mTitleValue = a.getString(1);
			mDescriptionValue = a.getString(0);
		}
		finally
		{
			// Recycling in the finally block returns the TypedArray even if reading an attribute
			// throws.
			a.recycle();
		}
		// This must run after the attributes are read, because inflate() uses mDescriptionValue to
		// choose whether the description view starts visible or GONE.
		inflate(context);
	}

	/**
	 * Get the number of checked items inside a boolean array.
	 * @param pCheckedItems
	 *            : boolean array containing 'checked' or 'unchecked' state for a list of items.
	 */
	private int getCheckedCount(boolean[] pCheckedItems)
	{
		// Returns 0 for an empty array.
		int count = 0;
		for (int i = 0; i < pCheckedItems.length; i++)
		{
			if (pCheckedItems[i])
				count++;
		}
		return count;
	}

	/**
	 * Set the choice mode. Choice mode can be single selection or multiple selection.
	 * @param aMode
	 *            : The mode you want to set.
	 */
	public void setChoiceMode(int aMode)
	{
		mChoiceMode = aMode;
	}

	/**
	 * Set a callback for an item selected.
	 * @param aItemSelectedListener
	 *            : The listener to set.
	 */
	public void setOnItemSelectedListener(ItemSelectedListener aItemSelectedListener)
	{
		mItemSelectedListener = aItemSelectedListener;
	}

	/**
	 * Inflate method. Set up the click listener of the view.
	 * @param pContext
	 *            : The application context.
	 */
	private void inflate(Context pContext)
	{
		// Inflate the layout
		inflate(pContext, R.layout.app_settings_preference_list_view_layout, this);
		//
		// Initialize the widgets fields
		mTitleView = (TextView) findViewById(R.id.name);
		mDescriptionView = (TextView) findViewById(R.id.description);
		//
		// Hide the description view if there is no description set
		if ((mDescriptionValue == null) || (mDescriptionValue.isEmpty()))
		{
			mDescriptionView.setVisibility(View.GONE);
		}
		else
		{
			mDescriptionView.setVisibility(View.VISIBLE);
		}
		//
		// A click on the whole view opens the values picker when values are set
		super.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A click does nothing while no values are set or the array is empty.
				if ((mValues != null) && (mValues.length > 0))
				{
					showValuesPicker(mChoiceMode);
				}
			}
		});
		//
		// Set the background selector
		setBackgroundResource(R.drawable.app_settings_checkable_pref);
		//
		// Set padding
		setPadding(0, 10, 0, 10);
	}

	/**
	 * Set the list of values.
	 * @param pValues
	 *            : The list of values to set.
	 * @param pSelectedIndex
	 *            : The index of the value that is selected.
	 */
	public void setValues(String[] pValues, int pSelectedIndex)
	{
		// The index is stored even when it is out of range. An index at or past the end leaves the
		// previous selected value and description unchanged.
		mSelectedIndex = pSelectedIndex;
		mValues = pValues;
		if ((mValues != null) && (mSelectedIndex < mValues.length))
		{
			mSelectedValue = mValues[mSelectedIndex];
			//
			// Update the text
			setDescription(mSelectedValue);
		}
	}

	/**
	 * Set the list of items that are checked or unchecked.
	 * @param pValues
	 *            : The list of values for each item.
	 * @param pCheckedItems
	 *            : The array containing whether or not each value is checked.
	 */
	public void setValues(String[] pValues, boolean[] pCheckedItems)
	{
		mValues = pValues;
		// Both arrays are allocated on the first call and again whenever the input length
		// changes, so they always match the length of pCheckedItems.
		if ((mInternalCheckedItems == null) || (mInternalCheckedItems.length != pCheckedItems.length))
		{
			mInternalCheckedItems = new boolean[pCheckedItems.length];
		}
		if ((mCheckedItems == null) || (mCheckedItems.length != pCheckedItems.length))
		{
			mCheckedItems = new boolean[pCheckedItems.length];
		}
		//
		// Clone the array to have our own reference to the input value. It will
		// be useful when the cancel button is clicked.
		System.arraycopy(pCheckedItems, 0, mInternalCheckedItems, 0, pCheckedItems.length);
		// mInternalCheckedItems is edited live by the picker. mCheckedItems keeps the last
		// confirmed state, which cancel copies back.
		System.arraycopy(pCheckedItems, 0, mCheckedItems, 0, pCheckedItems.length);
		// For example, values {"A","B","C"} with checks {true,false,true} give "A, C". With
		// nothing checked the result is empty, and the description is hidden.
		setDescription(generateDescription(pValues, pCheckedItems));
	}

	/**
	 * Regenerate the description based on the selection.
	 * @param pValues
	 *            : The list of values
	 * @param pCheckedItems
	 *            : The array containing checked state of the items
	 * @return The newly formated description
	 */
	private String generateDescription(String[] pValues, boolean[] pCheckedItems)
	{
		boolean hadSelection = false;
		StringBuilder sb = new StringBuilder();
		// The loop runs over pValues, so pCheckedItems must be at least as long as pValues.
		for (int i = 0; i < pValues.length; i++)
		{
			if (pCheckedItems[i])
			{
				if (hadSelection)
				{
					sb.append(", ");
				}
				sb.append(pValues[i]);
				hadSelection = true;
			}
		}
		return sb.toString();
	}

	/**
	 * Show the values picker using the current list of values. This method is mandatory in order to choose from the different possible values.
	 * @param choiceMode
	 *            : Whether or not items can be checked
	 */
	private void showValuesPicker(int choiceMode)
	{
		FragmentManager fm = mActivity.getFragmentManager();
		// An existing fragment with the "picker" tag is reused instead of creating a second one.
		ValuesPicker picker = (ValuesPicker) fm.findFragmentByTag("picker");
		if (picker == null)
		{
			picker = new ValuesPicker();
		}
		//
		// Set each value of the picker
		picker.setTitle(mTitleValue);
		// The mode is set before show(), because onCreateDialog reads mChoiceMode when the dialog
		// is built.
		setChoiceMode(choiceMode);
		picker.show(fm, "picker");
	}

	/**
	 * Set the title of the view.
	 * @param pTitle
	 *            : The title to display
	 */
	public void setTitle(String pTitle)
	{
		mTitleValue = pTitle;
		// The text is only pushed to the TextView in onLayout, so requestLayout is what makes the
		// new title appear.
		invalidate();
		requestLayout();
	}

	/**
	 * Set the description of the view.
	 * @param pDescription
	 *            : The description to set
	 */
	public void setDescription(String pDescription)
	{
		mDescriptionValue = pDescription;
		//
		// Hide or show the description view
		if ((mDescriptionValue == null) || (mDescriptionValue.isEmpty()))
		{
			mDescriptionView.setVisibility(View.GONE);
		}
		else
		{
			mDescriptionView.setVisibility(View.VISIBLE);
		}
		//
		invalidate();
		// As with the title, the new text reaches the TextView only during the layout pass this
		// requests.
		requestLayout();
	}

	/**
	 * Apply the current title and description texts to their views.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (mTitleValue != null)
		{
			mTitleView.setText(mTitleValue);
		}
		// An empty or null description is not written, and that view is GONE in that case.
		if ((mDescriptionValue != null) && (!mDescriptionValue.isEmpty()))
		{
			mDescriptionView.setText(mDescriptionValue);
		}
	}

	/**
	 * Set a callback for the change of the values.
	 * @param pValidChoiceListener
	 *            : The callback to set.
	 */
	public void setValidChoiceListener(ValidChoiceListener pValidChoiceListener)
	{
		mValidChoiceListener = pValidChoiceListener;
	}

	/**
	 * External click listeners are ignored: the view handles its own clicks.
	 */
	@Override
	public void setOnClickListener(OnClickListener l)
	{
		// Do nothing
	}

	/**
	 * Picker implementation to choose the new value of a preference able to be switched between several values. This implementation of a picker implements a
	 * list view containing all possible values.<br>
	 * When the user has chosen a value and click the OK button, the value will change and the callback will be called with the new value.
	 */
	@SuppressLint("ValidFragment")
	private class ValuesPicker extends DialogFragment
	{
		/**
		 * As a non-static inner class, the picker reads and writes the enclosing view's fields
		 * directly. That is why ValidFragment lint is suppressed.
		 */
		private String	mTitle;

		/**
		 * Create the dialog using an alerdialog builder. The dialog will contain a checked list view with all values and a title set.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The title must be set through setTitle() before show(), because it is read only
			// here.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(mTitle);
			// Handle the different choice mode cases
			if (mChoiceMode == CHOICE_MODE_SINGLE)
			{
				// Add the list of values in order for the user to be able to choose one
				builder.setSingleChoiceItems(mValues, mSelectedIndex, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface alertDialogInterface, int item)
					{
						// In single mode, tapping an item commits at once and closes the dialog.
						// There is no OK button, and Cancel only closes.
						mSelectedIndex = item;
						setSelectedValue(mValues[mSelectedIndex]);
						//
						// Callback to item selected
						if (mItemSelectedListener != null)
						{
							// The listener runs after the description has already been updated.
							mItemSelectedListener.onItemSelected(mValues[mSelectedIndex], mSelectedIndex);
						}
						//
						ValuesPicker.this.dismiss();
					}
				});
				//
				// Add action buttons
				builder.setNegativeButton(R.string.cancel, null);
			}
			else if (mChoiceMode == CHOICE_MODE_MULTIPLE)
			{
				// Create the multiple choice dialog
				builder.setMultiChoiceItems(mValues, mInternalCheckedItems, new DialogInterface.OnMultiChoiceClickListener()
				{
					@Override
					public void onClick(DialogInterface pAlertDialogInterface, int which, boolean isChecked)
					{
						// Edits go to the live array only. Nothing is confirmed until OK.
						mInternalCheckedItems[which] = isChecked;
						// OK is disabled while no item is checked, so the user cannot confirm an
						// empty selection from this dialog.
						if (getCheckedCount(mInternalCheckedItems) == 0)
						{
							((AlertDialog) pAlertDialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
						}
						else
						{
							((AlertDialog) pAlertDialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						}
					}
				});
				//
				// Add action buttons
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					// Cancel copies the confirmed state back over the live array, so the next
					// opening starts from the last OK.
					@Override
					public void onClick(DialogInterface pAlertDialogInterface, int pWhich)
					{
						// Restore the checked boolean array
						System.arraycopy(mCheckedItems, 0, mInternalCheckedItems, 0, mCheckedItems.length);
					}
				});
				// setValues copies the live array into both arrays, which makes it the confirmed
				// state, and refreshes the description. The listener receives
				// mInternalCheckedItems itself, not a copy, so later picker edits change it.
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface pAlertDialogInterface, int pWhich)
					{
						setValues(mValues, mInternalCheckedItems);
						if (mValidChoiceListener != null)
						{
							mValidChoiceListener.onItemsSelected(mValues, mInternalCheckedItems);
						}
					}
				});
			}
			//
			// Instantiate the dialog
			final AlertDialog dialog = builder.create();
			// Touching outside does not close the dialog. Only the buttons or the back key do, and
			// back goes through onCancel.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/**
		 * Method called when a new value is selected.
		 * @param pValue
		 *            : The new selected value to set.
		 */
		protected void setSelectedValue(String pValue)
		{
			mSelectedValue = pValue;
			setDescription(mSelectedValue);
		}

		/**
		 * Called when the dialog is cancelled.
		 */
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// If multiple choice, restore initial checks
			if (mChoiceMode == CHOICE_MODE_MULTIPLE)
			{
				// Restore the checked boolean array
				System.arraycopy(mCheckedItems, 0, mInternalCheckedItems, 0, mCheckedItems.length);
			}
		}

		/**
		 * Set the title of the picker.
		 * @param pTitle
		 *            : The title of the picker.
		 */
		public void setTitle(String pTitle)
		{
			mTitle = pTitle;
		}
	}

	/**
	 * Indicates the interface of a Listener for item selected
	 */
	public interface ItemSelectedListener
	{
		/**
		 * Method called when the value of the Preference Type is changed.
		 * @param pValue
		 *            : The current selected value
		 * @param pIndex
		 *            : The current selected index
		 */
		public void onItemSelected(String pValue, int pIndex);
	};
}
