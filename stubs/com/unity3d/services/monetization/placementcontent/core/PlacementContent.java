// Stand-in for the Unity Ads SDK (not rebuilt here): only the members the app calls.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    public String getType() {
        return "";
    }
}
