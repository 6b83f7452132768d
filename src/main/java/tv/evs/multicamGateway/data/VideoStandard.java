package tv.evs.multicamGateway.data;

// Summary
// The VideoStandard class enumerate the video settings
public class VideoStandard
{
    public static final int Pal      = 0;
    public static final int Ntsc     = 1;
    public static final int NtscDrop = 2;

    // Summary
    // Returns true if the video standard is PAL
    public static boolean isPal(int videoStandard)
    {
        // Only Pal gives true; Ntsc, NtscDrop and any unknown value give false.
        boolean result = (Pal == videoStandard);
        return result;
    }
}
