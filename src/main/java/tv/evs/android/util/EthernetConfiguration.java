/*
 * Carries one Ethernet setup as five strings: whether a static IP is used, a connect policy, and
 * the static IP, netmask and gateway. All five take part in equals, hashCode and toString, so two
 * instances holding the same text compare equal and hash alike.
 */
package tv.evs.android.util;

public class EthernetConfiguration
{
	/**
	 * Every field starts as an empty string, so two freshly built instances are equal and print as
	 * empty bracket pairs.
	 */
	private String	useStaticIp			= "";
	private String	ethernetConnectPolicy = "";

	private String	ethernetStaticIp	= "";
	private String	ethernetStaticNetMask	= ""; 
	private String	ethernetStaticGateway	= "";
	
	public String getUseStaticIp()
	{
		return useStaticIp;
	}
	
	public void setUseStaticIp(String useStaticIp)
	{
		this.useStaticIp = useStaticIp;
	}
	
	public String getEthernetConnectPolicy()
	{
		return ethernetConnectPolicy;
	}

	public void setEthernetConnectPolicy(String ethernetConnectPolicy)
	{
		this.ethernetConnectPolicy = ethernetConnectPolicy;
	}
	
	public String getEthernetStaticIp()
	{
		return ethernetStaticIp;
	}

	public void setEthernetStaticIp(String ethernetStaticIp)
	{
		this.ethernetStaticIp = ethernetStaticIp;
	}

	public String getEthernetStaticNetMask()
	{
		return ethernetStaticNetMask;
	}

	public void setEthernetStaticNetMask(String ethernetStaticNetMask)
	{
		this.ethernetStaticNetMask = ethernetStaticNetMask;
	}

	public String getEthernetStaticGateway()
	{
		return ethernetStaticGateway;
	}
	
	public void setEthernetStaticGateway(String ethernetStaticGateway)
	{
		this.ethernetStaticGateway = ethernetStaticGateway;
	}
	

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof EthernetConfiguration))
			return false;
		EthernetConfiguration compared = (EthernetConfiguration)obj;
		// Compares the fields one by one through the getters with case-sensitive String.equals,
		// and stops at the first mismatch.
		return 	compared.getUseStaticIp().equals(getUseStaticIp()) && 
				compared.getEthernetConnectPolicy().equals(getEthernetConnectPolicy()) &&
				compared.getEthernetStaticIp().equals(getEthernetStaticIp()) &&
				compared.getEthernetStaticNetMask().equals(getEthernetStaticNetMask()) && 
				compared.getEthernetStaticGateway().equals(getEthernetStaticGateway());
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the same five values in the same order that equals compares them, so equal
		// instances always give equal hash codes.
		return java.util.Arrays.hashCode(new Object[] { getUseStaticIp(), getEthernetConnectPolicy(),
				getEthernetStaticIp(), getEthernetStaticNetMask(), getEthernetStaticGateway() });
	}
	
	@Override
	public String toString()
	{
		return 	"UseStatic[" + useStaticIp + "]," +
				"ConnectPolicy[" + ethernetConnectPolicy + "],"+
				"EthernetIp[" + ethernetStaticIp + "],"+
				"NetMask[" + ethernetStaticNetMask + "],"+
				"Gateway[" + ethernetStaticGateway +"]";
	}
}
