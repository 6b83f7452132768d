/*
 * Integer tags carried in the ObjectType field of JSON argument objects;
 * NotificationArgsJsonSerializer builds objects only for EpsioFxServer, EpsioFxServerStatus and
 * EpsioFxPreset and skips the other tags.
 */
package tv.evs.epsioFxGateway.json;

public class ObjectType
{

	public static final int EpsioFxServer = 100;
	public static final int EpsioFxServerStatus = 101;
	public static final int EpsioFxEffect = 102;
	public static final int EpsioFxEffectCategory = 103;
	public static final int EpsioFxPreset = 104;
	public static final int EpsioFxPresetCategory = 105;
	public static final int EpsioFxElementEffect = 106;
	public static final int EpsioFxElementEffectChange = 107;

}
