// Stand-in for the Unity engine's player view (the engine is not rebuilt): one solid colour where
// the game would draw.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 60));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }
}
