/*
 * Builds a loading dialog once, caches it in a field, and drives its animations from the fragment
 * lifecycle. onCreateDialog inflates the layout, makes three endless rotations and finds the eye,
 * eyelid and text views. onStart attaches the rotations and starts the eyelids and the gradual
 * text, and onStop resets and stops them all. onDismiss drops the cached dialog, so the next
 * onCreateDialog builds everything again, including the views that onStart and onStop use.
 */
package com.velradex.the.photo.collage.Progress_bar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.velradex.the.photo.collage.R;

/**
 * This is dialog fragment, which holds the interactive loading dialog view.
 */
public class LoadingDialogFragment extends DialogFragment {
    // Dialog object.
    Dialog dialog;

    // Animations for mouse and eyes.
    Animation mouseAnimation, leftEyeAnimation, rightEyeAnimation;

    // All views in the dialog fragment.
    View mouseView, leftEyeView, rightEyeView;
    /**
     * These fields are filled in onCreateDialog() and then used by onStart() and onStop().
     */
    EyelidView leftEyelid, rightEyelid;
    GraduallyTextView loadingText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A cached dialog is returned as it is, along with the animations and views set up on its
        // first build.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.cart_dialog);
            dialog.setContentView(R.layout.catloading_main);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setGravity(Gravity.CENTER);

            // Init animations.
            mouseAnimation = new RotateAnimation(Float.valueOf(360), Float.valueOf(0), Animation.RELATIVE_TO_SELF, Float.valueOf(0.5f), Animation.RELATIVE_TO_SELF, Float.valueOf(0.5f));
            // Each rotation goes from 360 to 0 degrees about the view's centre (0.5, 0.5 relative
            // to itself), so it turns counter-clockwise. One turn takes 2000 ms and repeats
            // forever.
            mouseAnimation.setRepeatCount(RotateAnimation.INFINITE);
            mouseAnimation.setDuration(2000);
            leftEyeAnimation = new RotateAnimation(Float.valueOf(360), Float.valueOf(0), Animation.RELATIVE_TO_SELF, Float.valueOf(0.5f), Animation.RELATIVE_TO_SELF, Float.valueOf(0.5f));
            leftEyeAnimation.setRepeatCount(RotateAnimation.INFINITE);
            leftEyeAnimation.setDuration(2000);
            rightEyeAnimation = new RotateAnimation(Float.valueOf(360), Float.valueOf(0), Animation.RELATIVE_TO_SELF, Float.valueOf(0.5f), Animation.RELATIVE_TO_SELF, Float.valueOf(0.5f));
            rightEyeAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rightEyeAnimation.setDuration(2000);
            // A single linear interpolator is shared by all three rotations, so each turns at a
            // steady speed with no easing.
            LinearInterpolator lin = new LinearInterpolator();
            mouseAnimation.setInterpolator(lin);
            leftEyeAnimation.setInterpolator(lin);
            rightEyeAnimation.setInterpolator(lin);

            // Init views.
            View v = dialog.getWindow().getDecorView();

            mouseView = v.findViewById(R.id.mouse);
            leftEyeView = v.findViewById(R.id.eye_left);
            rightEyeView = v.findViewById(R.id.eye_right);

            // The cast needs the layout element to be an EyelidView. Both lids get the same
            // colour, and setFromFull(true) makes each lid's height come from (1 - progress)
            // rather than progress.
            leftEyelid = (EyelidView) v.findViewById(R.id.eyelid_left);
            leftEyelid.setColor(Color.parseColor("#d0ced1"));
            leftEyelid.setFromFull(true);
            rightEyelid = (EyelidView) v.findViewById(R.id.eyelid_right);
            rightEyelid.setColor(Color.parseColor("#d0ced1"));
            rightEyelid.setFromFull(true);

            // Resume eye blinking.
            mouseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                // Every 2000 ms, when the mouth turn repeats, each eyelid's resume() calls start()
                // on its own animator again. This ties the blink timing to the rotation.
                @Override
                public void onAnimationRepeat(Animation animation) {
                    leftEyelid.resume();
                    rightEyelid.resume();
                }
            });

            // Init gradually display text.
            loadingText = (GraduallyTextView) v.findViewById(R.id.graduallyTextView);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        // Starts every animation. The views must already have been set by onCreateDialog(), or these calls hit
        // null.
        super.onStart();
        // Start animations.
        mouseView.setAnimation(mouseAnimation);
        leftEyeView.setAnimation(leftEyeAnimation);
        rightEyeView.setAnimation(rightEyeAnimation);
        // These start() calls act only while the view is idle, so a second onStart without an
        // onStop between does not restart them. The text only animates when it is not empty.
        leftEyelid.start();
        rightEyelid.start();
        loadingText.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animations.
        mouseAnimation.reset();
        leftEyeAnimation.reset();
        rightEyeAnimation.reset();
        mouseView.clearAnimation();
        leftEyeView.clearAnimation();
        rightEyeView.clearAnimation();
        // stop() makes each view idle again so the next onStart can start it. The text view also
        // puts back the text that start() cleared.
        leftEyelid.stop();
        rightEyelid.stop();
        loadingText.stop();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Cleared so that the next onCreateDialog() call builds a fresh dialog and looks up its views again.
        dialog = null;
        // System.gc() only asks the runtime to collect garbage; it does not wait for or promise a
        // collection.
        System.gc();
    }
}
