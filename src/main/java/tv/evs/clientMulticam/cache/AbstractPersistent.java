package tv.evs.clientMulticam.cache;

public abstract class AbstractPersistent implements Cloneable {
    /**
     * objectId stays -1 until setObjectId is called.
     */
    protected long objectId = -1;

    /**
     * @return the objectId
     */
    public long getObjectId() {
        return objectId;
    }
    
    /**
     * @param objectId the objectId to set
     */
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }
}
