/*
 * Mutable holder for a Y, U, V triple of signed bytes with value equality.
 */
package tv.evs.clientMulticam.data.timeline;

public class YUVColor
{
	private byte y, u, v;
	
	public YUVColor(byte y, byte u, byte v)
	{
		this.y = y;
		this.u = u;
		this.v = v;
	}

	public byte getY()
	{
		return y;
	}

	public void setY(byte y)
	{
		this.y = y;
	}

	public byte getU()
	{
		return u;
	}

	public void setU(byte u)
	{
		this.u = u;
	}

	public byte getV()
	{
		return v;
	}

	public void setV(byte v)
	{
		this.v = v;
	}

	@Override
	public boolean equals(Object o) 
	{
	    if (this == o)
	    {
	        return true;
	    }
	    if (!(o instanceof YUVColor))
	    {
	        return false;
	    }
	    
	    YUVColor lhs = (YUVColor) o;
	    
	    if (y != lhs.y || u != lhs.u || v != lhs.v)
	    	return false;
	    
	    return true;
	}

	@Override
	public int hashCode()
	{
		// Masking stops sign extension and gives each byte its own 8 bits: Y -1, U 16, V 32 gives
		// 0xFF1020, so distinct colours always hash differently.
		return ((y & 0xFF) << 16) | ((u & 0xFF) << 8) | (v & 0xFF);
	}

	@Override
	public String toString()
	{
		return "YUVColor [Y: " + y + ", U: " + u + ", V: " + v + "]";
	}
}
