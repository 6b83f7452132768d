/*
 * Sends effect changes for a timeline's elements to EpsioFxGateway. ServerController must report
 * that the timeline's server is local and that the EpsioFx server is connected; otherwise each
 * method returns without doing anything. Every exception is logged and swallowed, so callers get
 * no signal that a command failed or was skipped. Removing all effects is done by applying a
 * default-constructed EpsioFxElementEffect to every element.
 */
package tv.evs.epsioFxTablet.controllers;

import java.util.List;

import tv.evs.android.util.EvsLog;
import tv.evs.commons.connectionService.ServerController;
import tv.evs.epsioFxGateway.EpsioFxGateway;
import tv.evs.epsioFxGateway.data.EpsioFxElementEffect;
import tv.evs.multicamGateway.data.timeline.TimelineId;

public class CommandController {
	
	private static final String TAG = "EpsioFxCommandsController";
	private tv.evs.commons.connectionService.ServerController serverController;
	
	public CommandController(ServerController serverController){
		this.serverController = serverController;
	}
	
	public void SetElementsEffects(TimelineId timeLineId, List<EpsioFxElementEffect> effects) {
		try {
			// The locality check uses the server id held in the TimelineId, so a timeline on a
			// remote server is skipped.
			if(this.serverController.isLocal(timeLineId.getServerId())) {
				if(this.serverController.isEpsioFxServerConnected()){
					// A null effects list throws here, and the catch below turns that into a log
					// entry.
					EvsLog.d(TAG,"Set element effects on " + timeLineId.toString() + "(# effects modified: " + Integer.toString(effects.size()) + ")");
					EpsioFxGateway.SetElementEffects(timeLineId, effects);
				}
			}						
		} catch (Exception e) {
			EvsLog.e(TAG,"Set element effects failed", e);		
		}		
	}
	
	public void ApplyAllElementEffects(TimelineId timelineId, EpsioFxElementEffect epsioFxElementEffect) {
		try {
			if(this.serverController.isLocal(timelineId.getServerId())) {
				if(this.serverController.isEpsioFxServerConnected()){
					EvsLog.d(TAG,"Appy all element effects on " + timelineId.toString() + ", effect: " + epsioFxElementEffect.toString());
					// One effect is applied to every element of the timeline through a single
					// gateway call.
					EpsioFxGateway.SetAllElementEffects(timelineId, epsioFxElementEffect);
				}
			}						
		} catch (Exception e) {
			EvsLog.e(TAG,"Set element effects failed", e);		
		}		
		
	}
	public void RemoveAllElementEffects(TimelineId timelineId) {
		try {
			if(this.serverController.isLocal(timelineId.getServerId())) {
				if(this.serverController.isEpsioFxServerConnected()){
					EvsLog.d(TAG,"Remove all element effects on " + timelineId.toString() );
					// A freshly constructed EpsioFxElementEffect serves as the "no effect" value
					// that replaces what every element had.
					EpsioFxGateway.SetAllElementEffects(timelineId, new EpsioFxElementEffect());
				}
			}						
		} catch (Exception e) {
			EvsLog.e(TAG,"Set element effects failed", e);		
		}				
	}		
	
}
