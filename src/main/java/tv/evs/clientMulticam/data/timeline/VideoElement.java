/*
 * Extends Element with an int effect type that is parceled after the base fields.
 */
package tv.evs.clientMulticam.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoElement extends Element
{
	private int effectType;	

	public int getEffectType() 
	{
		return effectType;
	}
	public void setEffectType(int effectType) 
	{
		this.effectType = effectType;
	}
	
	@Override
	    public void writeToParcel(Parcel dest, int flags) 
	{
		// Base fields go first, matching the private parcel constructor, which calls super(in)
		// before reading effectType.
		super.writeToParcel(dest,flags);
		dest.writeInt(effectType);
	}
	
	public static final Parcelable.Creator<VideoElement>
		CREATOR = new Parcelable.Creator<VideoElement>()
		{
	
			@Override
			public VideoElement createFromParcel(Parcel in)
			{
				return new VideoElement(in);
			}
			
			@Override
			public VideoElement[] newArray(int size)
			{
				return new VideoElement[size];
			}
		} ;
	
	    public VideoElement() 
	    {	
		}  
	
	    private VideoElement(Parcel in) 
	    {	
	        super(in);  
	        effectType  = in.readInt();
	        
	    }
	    
	    /**
	     * effectType is a primitive, so the base clone already copies it and nothing more is
	     * needed.
	     */
	    @Override
	    public VideoElement clone() 
	    {
	    	VideoElement res = (VideoElement)super.clone();
	    	return res;
	    }
}
