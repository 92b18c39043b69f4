package ir.tornenex.applications.tornenex.Utils;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

public class CircularRevealAnimationUtils {

    private static final int REVEAL_DURATION = 600;

    /**
     * Makes the view visible through a circle growing from (x, y) until it covers a width × height
     * area.
     */
    public static void registerCircularRevealAnimation(View view, int x, int y, int width, int height) {
        float finalRadius = (float) Math.hypot(width, height);
        Animator reveal = ViewAnimationUtils.createCircularReveal(view, x, y, 0, finalRadius);
        reveal.setDuration(REVEAL_DURATION);
        view.setVisibility(View.VISIBLE);
        reveal.start();
    }
}
