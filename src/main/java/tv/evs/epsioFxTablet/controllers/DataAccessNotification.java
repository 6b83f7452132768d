/*
 * A Runnable that carries an action type and a status. When run, it passes both to an optional
 * ActionFinishedListener, and with no listener set it does nothing. OK and SET_ALL_FAVORITE share
 * the value 1 but belong to different parameters, status and type.
 */
package tv.evs.epsioFxTablet.controllers;

public class DataAccessNotification implements Runnable{

	public static final int OK = 1;
	public static final int NOK = 0;
	public static final int SET_ALL_FAVORITE = 1;
	
	
	private ActionFinishedListener actionFinishedListener;
	private int actionType;
	private int actionStatus;
	
	public DataAccessNotification( int actionType, int actionStatus){
		this.actionType = actionType;
		this.actionStatus = actionStatus;
	}
	
	@Override
	public void run() {
		// A listener set after construction but before run still receives the call.
		if(actionFinishedListener != null){
			actionFinishedListener.onDataAccessFinished(actionType,actionStatus);
		}		
	}
	public void setActionFinichedListener(ActionFinishedListener listener) {
		this.actionFinishedListener = listener;
	}

	
	public interface ActionFinishedListener {
		 void onDataAccessFinished(int actionType, int actionStatus);
	}

	
}
