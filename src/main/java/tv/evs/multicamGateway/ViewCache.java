package tv.evs.multicamGateway;

/**
 * Values 0 to 3 are final compile-time constants, so they can be used as switch case labels. The
 * table below gives each one's data source.
 */
public class ViewCache
{
	/*!
    \enum ViewCache
    \brief Enum that describe the different kind of view that are available.
    	<table>
    		<tr>
    		<td><b>Value</b></td>
    		<td><b>Meaning</b></td>
    		</tr>
    		<tr>
    		<td>ViewCachePage</td>
    		<td>Datas are coming from a clip view</td>
    		</tr>
    		<tr>
    		<td>ViewCachePageBank</td>
    		<td>Datas are coming from a page bank clip view</td>
    		</tr>
    		<tr>
    		<td>ViewCacheClipByServer</td>
    		<td>Datas are coming from the clip cached view server side</td>
    		</tr>  
    		<tr>
    		<td>ViewCachePlaylistByServer</td>
    		<td>Datas are coming from the playlist cached view server side</td>
    		</tr>  	  		    		
    	</table>
    */
	public final static int ViewCachePage = 0, 
			ViewCachePageBank = 1,
			ViewCacheClipByServer = 2,
			ViewCachePlaylistByServer = 3;
}
