/*
 * Static entry points into native code: the static block loads two native libraries when the class
 * is first used, and the overloaded ModifyParameterValue routes a string or an integer parameter
 * write to the matching native setter.
 */
package tv.evs.configuration;

class Configuration {
	
	static {
		System.loadLibrary("LinXApi");
		System.loadLibrary("MulticamGatewayExt");
	}
	
	/**
	 * Every method here is static synchronized, so calls from different threads into the native
	 * layer run one at a time under the class lock.
	 */
	public synchronized static void ModifyParameterValue(String parameterOid, String parameterValue) {
		ModifyStringParameterValue(parameterOid, parameterValue);
	}
	
	public synchronized static void ModifyParameterValue(String parameterOid, int parameterValue) {
		ModifyIntegerParameterValue(parameterOid, parameterValue);
	}
	
	public synchronized static void ShutdownConfiguration() {
		Shutdown();
	}
	
	public synchronized static native void ModifyStringParameterValue(String parameterOid, String parameterValue);
	public synchronized static native void ModifyIntegerParameterValue(String parameterOid, int parameterValue);
	public synchronized static native void SetRemoteWorkflowConfiguration(String configuration);
	public synchronized static native int GetDistantWorkflowStatus();
	public synchronized static native void SetLocalIpAddress(String ipAddress);
	public synchronized static native void Shutdown();
}
