package tv.evs.commons.cache;

import java.util.ArrayList;

import tv.evs.multicamGateway.data.clip.Clip;

public class ClipsBundle
{
	/**
	 * Stays -1 until setOperationNumber is called.
	 */
	private int operationNumber = -1;
	private ArrayList<Clip> clips;
	
	private int offset;
	private int sortMember;
	private boolean ascendentSorting;
	private int tmpTicket;
	
	public ClipsBundle()
	{
		clips = new ArrayList<Clip>();
	}

	/**
	 * @return the operationNumber
	 */
	public int getOperationNumber()
	{
		return operationNumber;
	}

	/**
	 * @param operationNumber the operationNumber to set
	 */
	public void setOperationNumber(int operationNumber)
	{
		this.operationNumber = operationNumber;
	}

	/**
	 * @return the clips
	 */
	public ArrayList<Clip> getClips()
	{
		// Returns the held list itself, so changes made by the caller show in this bundle.
		return clips;
	}
	
	/**
	 * @param clips the clips to set
	 */
	public void setClips(ArrayList<Clip> clips)
	{
		this.clips = clips;
	}
	
	/**
	 * Store the read configuration of the bundle
	 */
	public void setReadconfiguration(int offset, int sortMember, boolean ascendentSorting, int tmpTicket)
	{
		this.offset = offset;
		this.sortMember = sortMember;
		this.ascendentSorting = ascendentSorting;
		this.tmpTicket = tmpTicket;
	}
	

	public int getOffset()
	{
		return offset;
	}

	public boolean getAscendentSorting()
	{
		return ascendentSorting;
	}

	public int getSortMember()
	{
		return sortMember;
	}
	
	/**
	 * @return the ticket stored by setReadconfiguration
	 */
	public int setPublishTicket()
	{
		// Returns the ticket last stored by setReadconfiguration, or 0 before that. No state is
		// changed.
		return tmpTicket;
	}

}
