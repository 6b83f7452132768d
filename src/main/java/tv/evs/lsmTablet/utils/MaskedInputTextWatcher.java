/*
 * Keeps an EditText at a fixed-format mask. onTextChanged records each edit as an insertion (start
 * and inserted text) or a deletion (count). afterTextChanged then rewrites the text: inserted
 * characters overwrite the existing ones with separators placed again at their mask positions, and
 * deleted characters are replaced by filler or separators so the layout stays in place. Finally
 * the text is validated, and text that fails is rolled back to the last valid value. skipEvent
 * keeps the watcher's own edits from being treated as user edits.
 */
package tv.evs.lsmTablet.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaskedInputTextWatcher implements TextWatcher {

	/**
	 * The edit recorded by onTextChanged and consumed by the next afterTextChanged call.
	 */
	private int replaceStartIdx = 0, replaceLength = 0, deleteLength = 0;
	/**
	 * Keyed by character index in the masked text; each value is the separator string that starts
	 * at that index.
	 */
	private SparseArray<String> separators;
	private int maxLength = 0;
	private String defaultfill = "0";
    private Pattern validatePattern;
    private EditText parentEditText;
    private CharSequence replaceChar;
    private String previousVal;
    private int previousPos = 0;
    /**
     * True while afterTextChanged is rewriting the text, so that the callbacks triggered by its
     * own edits are ignored.
     */
    boolean skipEvent = false;
    
    private MaskedInputTextValidator validator = null;


	public interface MaskedInputTextValidator
	{
		public boolean validate(final CharSequence i_nextValue);
	}

	public MaskedInputTextWatcher(final EditText i_parentEditText)
	{
	    parentEditText = i_parentEditText;
	    parentEditText.addTextChangedListener(this);
		previousVal = parentEditText.getText().toString();
		// The maximum length defaults to the length of the text at construction, so the initial
		// text should already be a full mask.
		maxLength = previousVal.length();
		separators = new SparseArray<String>();
	}

	public void setSepartorsArray(final SparseArray<String> i_separators)
	{
		separators = i_separators;
	}

	public void setFiller(final String i_default)
	{
		defaultfill = i_default;
	}

	public void setRegExp( String i_regExp)
	{
        validatePattern = Pattern.compile(i_regExp);
	}
	
	public void setMaskedInputTextValidator(final MaskedInputTextValidator i_validator)
	{
        validator = i_validator;
	}

    public void setMaxLength(final int i_maxLength)
    {
        maxLength = i_maxLength;
    }
	
    /**
     * A regular expression, when set, takes precedence and must match the whole text. The
     * validator is used only when there is no expression, and with neither set every value passes.
     */
    protected boolean validate(final CharSequence i_nextValue)
    {
        boolean validated = true;
        if (validatePattern != null)
        {
            Matcher validateMatcher = validatePattern.matcher(i_nextValue);
            validated = validateMatcher.matches(); 
        }
        else if (validator != null)
        {
        	validated = validator.validate(i_nextValue);
        }
        return validated;
    }
    
    /**
     * Deletes every occurrence of each separator, searching again from the same index after each
     * deletion; for example, with ":" the text "12:34" becomes "1234".
     */
    private CharSequence removeAllSperators(final CharSequence i_string)
    {
       StringBuilder replaceValue = new StringBuilder(i_string);

       for (int idx = 0; idx < separators.size(); idx++)
       {
           String separator = separators.valueAt(idx);
           int t = 0;
           while (t < replaceValue.length())
           {
               int tmpIdx = replaceValue.indexOf(separator, t);
               if (tmpIdx >= 0)
               {
                   replaceValue.delete(tmpIdx, tmpIdx + separator.length());
               }
               else
               {
                   t++;
               }
           }
       }          

       return replaceValue;
    }
    
    /**
     * Builds the text for indices i_index up to i_index+i_length, using the separator at an index
     * where one exists and the filler elsewhere. The result is cut to i_length because
     * multi-character pieces can overshoot. For example, with {2:":"} and filler "0", index 1 and
     * length 3 give "0:0".
     */
    private CharSequence generateDefaultSequence(final int i_index, final int i_length)
    {
       StringBuilder replaceValue = new StringBuilder();

       int t = i_index;      
           
       while (t < i_index + i_length)
       {
           String separator = separators.get(t);
           if (separator != null)
           {
               replaceValue.append(separator);
               t += separator.length();
           }
           else
           {
               replaceValue.append(defaultfill);
               t += defaultfill.length(); 
           }
       }

       return replaceValue.substring(0, i_length);
    }

    /**
     * Before character idx, inserts the separator that belongs at mask index i_start+idx+offset,
     * where offset counts the characters already inserted. For example, "1234" with start 0 and
     * {2:":"} becomes "12:34".
     */
    private CharSequence insertSeparators(final CharSequence i_string, final int i_start, final int i_count)
    {
        StringBuilder replaceValue = new StringBuilder(i_string);

        int offset = 0;
        for (int idx = 0; idx < i_count; idx++)
        {
            String separator = separators.get(i_start + idx + offset);
            if (separator != null)
            {
                replaceValue.insert(idx +  offset, separator);
                offset += separator.length();
            }
        }            

        return replaceValue;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if ( !skipEvent )
        {
            skipEvent = true;
            
            // Typed characters overwrite the text: the freshly inserted characters are removed,
            // re-masked, and written over the existing characters at the same index. For example,
            // typing "9" at index 0 of "12:34" gives "92:34" with the cursor at 1. Input that
            // would run past maxLength is dropped.
            if (replaceLength > 0)
            {
                s.delete(replaceStartIdx, replaceStartIdx + replaceLength);
				CharSequence replaceValue = removeAllSperators(replaceChar);
				replaceValue = insertSeparators(replaceValue, replaceStartIdx, replaceValue.length());
                replaceLength = replaceValue.length();
                if ( replaceStartIdx + replaceLength <= maxLength)
				{
					s.replace(replaceStartIdx, replaceStartIdx + replaceLength, replaceValue);
					parentEditText.setSelection(replaceStartIdx + replaceLength);
				}
            }                
            // A deletion has replaceLength 0, so the mask default is reinserted at the deletion
            // point. Deleting "4" from "12:34" gives "12:30", and deleting ":" restores ":".
            if (deleteLength > 0)
            {
                CharSequence replaceValue = generateDefaultSequence(replaceStartIdx+replaceLength, deleteLength);
                s.insert(replaceStartIdx+replaceLength, replaceValue);
                parentEditText.setSelection(replaceStartIdx);
            }
        
            if (validate(s))
            {
                previousVal = s.toString();
                previousPos = parentEditText.getSelectionStart();
            }
            else
            {
               // The current error is read before the text is rewritten and set again afterwards,
               // so the rollback keeps whatever error was already showing.
               String previousError = null;
               if (parentEditText.getError() != null)
               {
                   previousError = parentEditText.getError().toString();
               }
                s.clear();
                s.insert(0, previousVal);
                parentEditText.setSelection(previousPos);
                parentEditText.setError(previousError);
            }
            skipEvent = false;
        }            
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Nothing to do.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    { 
        if ( !skipEvent )
        {
            replaceStartIdx = start;

            // More characters than were replaced means an insertion of count characters, fewer
            // means a deletion of the difference, and an equal number is not rewritten.
            if (before < count)
            {
                replaceLength  = count;
                replaceChar = s.subSequence(start, start + count);
                deleteLength = 0;
            } else if (before > count)
            {
                replaceLength  = 0;
                deleteLength = before - count;
            } 
            else
            {
                deleteLength = replaceLength  = 0;
            }
        }                    
    }

}
