package ir.tornenex.applications.tornenex.Utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class SlideInAnimationUtils {

    /**
     * Slides the view along X from fromX to toX pixels, over duration ms after startDelay ms.
     */
    public static void animateX(View view, int fromX, int toX, int duration, int startDelay) {
        view.setTranslationX(fromX);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        slide.setDuration(duration);
        slide.setStartDelay(startDelay);
        slide.start();
    }
}
