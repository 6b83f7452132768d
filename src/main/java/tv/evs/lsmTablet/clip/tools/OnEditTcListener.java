package tv.evs.lsmTablet.clip.tools;

import tv.evs.multicamGateway.data.timecode.Timecode;

/**
 * Arguments come in the same order as EditTcView's constructor: user TC, LTC, then primary.
 */
public interface OnEditTcListener
{
	/**
	 * Appel lors de la validation de la modification d'un Timecode 
	 * 
 	 * @param editedUserTc 
	 * @param editedLtcTc 
	 * @param editedPrimaryTc 
	 */
	void onTcEdited(Timecode editedUserTc, Timecode editedLtcTc, int editedPrimaryTc);
}
