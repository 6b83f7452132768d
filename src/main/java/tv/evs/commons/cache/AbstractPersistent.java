/*
 * Base for cached objects: holds a long object id, which is -1 until setObjectId runs.
 */
package tv.evs.commons.cache;

public abstract class AbstractPersistent implements Cloneable
{
	public AbstractPersistent()
	{
		objectId 		= -1;
	}
	
	/**
	 * Object id
	 */
	protected long		objectId		;

	public long getObjectId()
	{
		return objectId;
	}

	public void setObjectId(long objectId)
	{
		this.objectId					= objectId;
	}
	

}
