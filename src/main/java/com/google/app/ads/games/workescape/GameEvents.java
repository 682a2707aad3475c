/*
 * Holds the stage and hint numbers the game last set, which the ad callbacks read when a video
 * earns a hint. It also sends hint refreshes to Unity as one string message.
 */
package com.google.app.ads.games.workescape;

import com.unity3d.player.UnityPlayer;

/**
 * The game's side of the hint flow: the game sets the stage and hint it shows, and is told when a
 * hint is unlocked.
 */
public class GameEvents {

    public static int current_stageNo = 0;
    public static int current_hintNo = 0;

    /**
     * Sends "stageNo,hintNo,isShowed" to the game's GameEvents object.
     */
    public static void __native_refresh_hint__(int stageNo, int hintNo, boolean isShowed) {
        // Stage 3, hint 2 with isShowed true is sent as "3,2,true".
        UnityPlayer.UnitySendMessage("GameEvents", "__native_refresh_hint__", stageNo + "," + hintNo + "," + isShowed);
    }
}
