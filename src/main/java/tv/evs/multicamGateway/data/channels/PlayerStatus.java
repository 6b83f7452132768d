package tv.evs.multicamGateway.data.channels;

import tv.evs.android.util.EnumSet;

// Summary
// PlayerStatus indicates the state of an onAir clip
public class PlayerStatus extends EnumSet {
    // Summary
    // Represents a state where the player is stopped
    public static final int PlayerStatusIdle    = 0;

    // Summary
    /// Represents a state where the player is live
    public static final int PlayerStatusLive    = 1;

    // Summary
    /// Represents a state where the player is empty
    public static final int PlayerStatusEmpty = 2;

    // Summary
    /// Represents a state where the player is cueing
    public static final int PlayerStatusCueing   = 3;

    // Summary
    /// Represents a state where the player is ready to be put on air
    public static final int PlayerStatusReady   = 4;

    // Summary
    /// Represents a state where the player is playing
    public static final int PlayerStatusPlaying = 5;
}
