/*
 * Stand-in for the Unity engine, which isn't here: it keeps the current activity and logs each
 * message that the app sends to the game (tag "Unity"), so that a run shows what Unity gets.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
