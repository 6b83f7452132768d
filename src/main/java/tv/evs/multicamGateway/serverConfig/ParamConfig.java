/*
 * Holds no fields or behaviour; only a no-argument constructor is declared.
 */
package tv.evs.multicamGateway.serverConfig;

public class ParamConfig
{

    public ParamConfig()
    {
    }

}
