// Stand-in for the Unity Ads SDK (not rebuilt here): only the members the app calls.
package com.unity3d.services;

public class UnityServices {
    public enum UnityServicesError {
    }
}
