package tv.evs.lsmTablet.clip.grid;

import android.util.SparseIntArray;

import java.util.HashMap;

import tv.evs.android.util.EvsLog;
import tv.evs.lsmTablet.controllers.DataAccessController;
import tv.evs.multicamGateway.data.clip.Clip;
import tv.evs.multicamGateway.data.clip.LsmId;
import tv.evs.multicamGateway.data.server.Server;

/**
 * Holds the displayed server, page and bank plus clip counters per page (1..10) and per bank
 * (1..9), stored at index value-1. Clips themselves come from dataAccessController.
 */
class ClipGridData
{

	private static final String TAG = "ClipGridData";
	
	private int pageNumber = 1;
	private int bankNumber = 1;
	private int serverId = -1;
	private int sdtiNumber = -1;
	private String mCameraNames;
	
	private int nbClipOnPages[];
	private int nbClipOnBanks[];

	private static final int numberOfPage = 10;
	private static final int numberOfbank = 9;

    private HashMap<Character, Clip> mTrains = new HashMap<Character, Clip>();
	
    private DataAccessController dataAccessController;

    /**
     * 
     * @param dataAccessController a cache of accesses to the server
     */
	public ClipGridData(DataAccessController dataAccessController) {
		super();
		nbClipOnPages = new int[numberOfPage];
		nbClipOnBanks = new int[numberOfbank];
		this.dataAccessController = dataAccessController;
	}

	/**
	 * Must run, or setCameraNames must be called, before any method that reads mCameraNames, which
	 * is null until then.
	 */
	public void initialize(ClipGridParams params)
	{
		pageNumber = params.getPageNumber();
		bankNumber = params.getBankNumber();
		serverId = params.getServerId();
		sdtiNumber = params.getSdtiNumber();
		mCameraNames = params.getCameraNames();
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getBankNumber() {
		return bankNumber;
	}
	
	public int getServerId()
	{
		return serverId;
	}
	
	public int getSdtiNumber()
	{
		return sdtiNumber;
	}
	
	public void setCameraNames(String cameraNames)
	{
		mCameraNames = cameraNames;
	}
	
	public String getCameraNames()
	{
		return mCameraNames;
	}

	/** Get the number of element in a grid */
	public int getCount()
	{
		// One column per camera letter and ten clip rows; 12 cameras give 120 cells.
		return mCameraNames.length() * 10;
	}



	/**
	 * Check if a clip id belongs to the displayed grid
	 * 
	 * @param lsmId
	 *            the clip id
	 * @return true if the server, page and bank match the grid
	 */
	public boolean isInGrid(LsmId lsmId)
	{
		return (serverId == lsmId.getServerId() && pageNumber == lsmId.getPage() && bankNumber == lsmId.getBank());
	}


	public Clip getClipByPosition(int position)
	{
		return getClipByLsmId(positionToLsmId(position));
	}
	
	/**
	 * Get a clip in the grid cache or an empty clip if not found 
	 * 
	 * @param lsmId the clip id
	 * @return the clip, or an empty clip with this id
	 */
	public Clip getClipByLsmId(LsmId lsmId)
	{
		Clip clip;
		clip = dataAccessController.getClip(lsmId, false);

		if (clip == null)
		{
			return getEmptyClip(lsmId);
		}
		else
		{
			return clip;
		}
	}
	
	public Clip getClipByUmId(String umId)
	{
		return dataAccessController.getClip(umId);
	}
	
	/**
	 * remove a clip from the grid and decrement the nbrClipOnPageBank cache
	 * 
	 * @param clip
	 *            the clip to remove
	 * @return true if the clip was in the grid
	 */
	public boolean removeClip(Clip clip)
	{

		// Counters change even when the clip is outside the displayed grid. The return value only
		// says whether the grid shows it.
		modifyNbClipOnPageBank(clip, false);
		return isInGrid(clip.getLsmId());
	}

	/**
	 * Move a clip into a grid
	 * 
	 * @param sourceClip
	 *            the clip to remove
	 * @param destClip
	 *            the clip to add
	 * @return true if a clip has been removed or added
	 */
	public boolean moveClip(Clip sourceClip, Clip destClip)
	{
		// Non-short-circuit | makes addClip always run, so both counters update even when removal
		// already returned true.
		return removeClip(sourceClip) | addClip(destClip);
	}


	public boolean updateClip(Clip oldClip, Clip newClip)
	{
		return isInGrid(oldClip.getLsmId()) || isInGrid(newClip.getLsmId());
	}
	
	/**
	 * add a clip to the grid and increment the nbrClipOnPageBank cache
	 * 
	 * @param clip
	 *            the clip to add
	 * @return true if a clip has been added
	 */
	public boolean addClip(Clip clip)
	{
		// Counters always change, but only clips in the displayed grid are cached.
		modifyNbClipOnPageBank(clip, true);
		if (isInGrid(clip.getLsmId()))
		{
			dataAccessController.addClipInCache(clip);
			return true;
		}
		return false;
	}

	
	public boolean onClearAllClips(Server server)
	{
		return server.getSerialNumber() == serverId;
	}

	/**
	 * Get the number of clip on page
	 * 
	 * @param page
	 *            the page number
	 * @return the number of clip on page or 0 if the page index is incorrect
	 */
	public int getNbClipOnPage(int page)
	{
		// The page is 1-based; an out-of-range page returns 0.
		int count = 0;
		int pageCount = page - 1;
		if (pageCount >= 0 && pageCount < nbClipOnPages.length)
		{
			count = nbClipOnPages[pageCount];
		}
		return count;
	}

	public int getNbClipOnBank(int bank)
	{
		int count = 0;
		int bankCount = bank - 1;
		if (bankCount >= 0 && bankCount < nbClipOnBanks.length)
		{
			count = nbClipOnBanks[bankCount];
		}
		return count;
	}

	public void refreshStep1()
	{
		// A failure loading trains is logged and the previous train map is kept.
		dataAccessController.loadClipsInCache(serverId,  pageNumber, bankNumber, getCameraCount());
        loadTrains(serverId);
	}

    private void loadTrains(final int serverId) {
        try {
            mTrains = dataAccessController.getActiveTrains(serverId);
        } catch (Exception e) {
            EvsLog.d(TAG, "", e);
        }
    }

    public HashMap<Character, Clip> getTrains() {
        return mTrains;
    }

    /**
     * Rebuilds counters from the server. SparseIntArray.get returns 0 for absent keys, so pages or
     * banks with no entry count zero. On failure the error is logged and counts already copied
     * stay.
     */
    public void refreshStep2()
	{
		try
		{
			SparseIntArray pageArray = dataAccessController.getNbClipOnPage(serverId);
			int i = 0;
			for(; i < nbClipOnPages.length; i++)
			{
				nbClipOnPages[i] = pageArray.get(i+1);
			}


			SparseIntArray bankArray = dataAccessController.getNbClipOnBank(serverId, pageNumber);
			i = 0;
			for(; i < nbClipOnBanks.length; i++)
			{
				nbClipOnBanks[i] = bankArray.get(i+1);
			}

		}
		catch(Exception e)
		{
			EvsLog.e(TAG, e.getMessage(), e);
		}
	}

	private Clip getEmptyClip(LsmId lsmId)
	{
		Clip ret = new Clip();
		ret.setLsmId(lsmId);

		return ret;
	}

	/**
	 * Position is column + row * cameraCount with row = clip - 1. With cameras "ABCDEFGHIJKL",
	 * camera C clip 3 gives 2 + 2*12 = 26. Returns -1 outside the displayed grid.
	 */
	public int lsmIdToPosition(LsmId id)
	{
		if(id.getServerId() == serverId &&
				id.getPage() == pageNumber &&
				id.getBank() == bankNumber )
		{
			int column = mCameraNames.indexOf(id.getCamera());
			if (column < 0)
			{
				return -1;
			}
			return column  +
					(id.getClip() == 10 ? 9 : id.getClip() - 1) * ClipGridData.this.getCameraCount();

		}
		else
		{
			return -1;
		}
	}

	/**
	 * Inverse of lsmIdToPosition: with 12 cameras, position 26 gives clip 26/12+1 = 3 and camera
	 * charAt(2).
	 */
	private LsmId positionToLsmId(int position)
	{
		LsmId lsmId = null;
		
		if(getCameraCount() != 0)
		{
			int clip = (position / getCameraCount()) + 1;
			if(clip == 0)
			{
				clip = 10;
			}
			lsmId = new LsmId(clip, pageNumber, bankNumber, mCameraNames.charAt(position % getCameraCount()), serverId, sdtiNumber);
		}
		else
		{
			// if we had no camera names, we created one just to keep
			// good data in the clip tab
			lsmId = new LsmId(1, pageNumber, bankNumber, (char)(position + 'A'), serverId, sdtiNumber);
		}
		
		return lsmId;
	}

	/**
	 * Only clips on the displayed server count, and bank counts only follow the displayed page.
	 * Out-of-range pages or banks are ignored and decrements stop at 0.
	 */
	private void modifyNbClipOnPageBank(Clip clip, boolean increment)
	{
		if (serverId == clip.getServerId())
		{
			int pageIndex = clip.getPage() - 1;
			if(pageIndex >= 0 && pageIndex < nbClipOnPages.length)
			{
				int proxyPage = nbClipOnPages[pageIndex];
				if (increment)
				{
					proxyPage++;
				}
				else
				{
					if (proxyPage > 0)
					{
						proxyPage--;
					}
				}
				nbClipOnPages[pageIndex] = proxyPage;
			}
			
			if (clip.getPage() == pageNumber)
			{
				int bankIndex = clip.getBank() - 1;
				if(bankIndex >= 0 && bankIndex < nbClipOnBanks.length)
				{
					int proxyBanks = nbClipOnBanks[bankIndex];
					if (increment)
					{
						proxyBanks++;
					}
					else
					{
						if (proxyBanks > 0)
						{
							proxyBanks--;
						}
					}
					nbClipOnBanks[bankIndex] = proxyBanks;
				}
			}
		}
	}

    /**
     * Replaces a train only when one exists for that camera with the same UmId. Returns whether it
     * was replaced.
     */
    public boolean updateTrains(final Clip updatedTrain) {
        final Clip trainInMap = mTrains.get(updatedTrain.getCamera());
        if (trainInMap != null && trainInMap.getUmId().equals(updatedTrain.getUmId())) {
            mTrains.put(updatedTrain.getCamera(), updatedTrain);
            return true;
        }
        return false;
    }

	public int getCameraCount()
	{
		return mCameraNames.length();
	}

	/**
	 * Returns false when there are no camera names.
	 */
	public boolean isLastCameraInRow(char camera)
	{
		if(mCameraNames.length() > 0)
		{
			return mCameraNames.charAt(mCameraNames.length() - 1) == camera;
		}
		return false;
	}

	public boolean isFirstCameraInRow(char camera)
	{
		if(mCameraNames.length() > 0)
		{
			return mCameraNames.charAt(0) == camera;
		}
		return false;
	}
}
