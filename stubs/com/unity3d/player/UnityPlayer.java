/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt: it only logs the message it
 * is sent, where the engine would hand it to a game object.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
