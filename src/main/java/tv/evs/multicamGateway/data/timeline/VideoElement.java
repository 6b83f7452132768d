/*
 * Adds an integer effect type to a timeline element and parcels it after the superclass fields.
 * The Parcel constructor reads the superclass data first and effectType last, matching write
 * order.
 */
package tv.evs.multicamGateway.data.timeline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description of a video element.
 */
public class VideoElement extends Element
{
	/**
	 * Effect type: cut, mix, etc... (see {@link VideoEffectType} for have the
	 * list of possibles types)
	 */
	private int effectType;

	public VideoElement()
	{
		super();
	}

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
		super.writeToParcel(dest, flags);
		// effectType goes after the superclass data, so the Parcel constructor must call super(in)
		// before reading it.
		dest.writeInt(effectType);
	}

	private VideoElement(Parcel in)
	{
		super(in);
		effectType = in.readInt();
	}

	@Override
	public VideoElement clone()
	{
		return (VideoElement) super.clone();
	}

	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<VideoElement> CREATOR = new Parcelable.Creator<VideoElement>()
	{
		@Override
		public VideoElement createFromParcel(Parcel source)
		{
			return new VideoElement(source);
		}

		@Override
		public VideoElement[] newArray(int size)
		{
			return new VideoElement[size];
		}
	};
}
