/*
 * An ImageView that switches between two drawables, either at once or with a 3D flip animation.
 * init reads defaults from resources and XML attributes into the fields. toggleFlip picks the
 * opposite drawable and either sets it directly or hands it to the single reusable FlipAnimator.
 * The animator rotates the view about its centre with a Camera and swaps the image at the halfway
 * point. Taps and animation start and end are forwarded to an OnFlipListener. A tap does not flip
 * the view by itself; the listener has to call toggleFlip or setFlipped.
 */
package com.telvevo.puzzle2048ultimate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class FlipImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Shared interpolator used when the XML gives no interpolator resource.
     */
    private static final Interpolator fDefaultInterpolator =
            new DecelerateInterpolator();

    /**
     * Static defaults that every instance overwrites in init with the same resource values.
     */
    private static int sDefaultDuration, sDefaultRotations;

    private static boolean sDefaultAnimated, sDefaultFlipped, sDefaultIsRotationReversed;

    /**
     * Bit flags that are combined in the rotations attribute. For example, 3 enables X and Y, and
     * 4 enables Z only.
     */
    private static final int FLAG_ROTATION_X = 1;
    private static final int FLAG_ROTATION_Y = 2;
    private static final int FLAG_ROTATION_Z = 4;

    /**
     * Drawable shown in the flipped state. It stays null if the attribute is absent.
     */
    private Drawable mFlippedDrawable;

    /**
     * Unflipped drawable, taken in init from whatever image the superclass constructor already
     * applied.
     */
    private Drawable mDrawable;

    /**
     * Logical side of the view. toggleFlip changes it as soon as a flip starts, before the
     * animation finishes.
     */
    private boolean mIsFlipped;

    private boolean mIsRotationXEnabled;

    private boolean mIsRotationYEnabled;

    private boolean mIsRotationZEnabled;

    private boolean mIsRotationReversed;

    /**
     * Default used by the no-argument toggleFlip and the single-argument setFlipped.
     */
    private boolean mIsDefaultAnimated;

    /**
     * True only between onAnimationStart and onAnimationEnd of the flip animation.
     */
    private boolean mIsFlipping;

    private FlipAnimator mAnimation;

    private OnFlipListener mListener;

    public FlipImageView(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public FlipImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FlipImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, final AttributeSet attrs,
            final int defStyle) {

        // The static defaults must be loaded first because they are the fallbacks for the
        // attribute reads below.
        sDefaultDuration = context.getResources().getInteger(R.integer.default_fiv_duration);
        sDefaultRotations = context.getResources().getInteger(R.integer.default_fiv_rotations);
        sDefaultAnimated = context.getResources().getBoolean(R.bool.default_fiv_isAnimated);
        sDefaultFlipped = context.getResources().getBoolean(R.bool.default_fiv_isFlipped);
        sDefaultIsRotationReversed = context.getResources().getBoolean(R.bool.default_fiv_isRotationReversed);

        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.FlipImageView, defStyle, 0);

        mIsDefaultAnimated = a.getBoolean(R.styleable.FlipImageView_isDefaultAnimated, sDefaultAnimated);

        mIsFlipped = a.getBoolean(R.styleable.FlipImageView_isFlipped, sDefaultFlipped);

        mFlippedDrawable = a.getDrawable(R.styleable.FlipImageView_flippedDrawable);

        final int duration = a.getInt(R.styleable.FlipImageView_flipDuration, sDefaultDuration);

        // A resource id of 0 means no interpolator was set, so the shared DecelerateInterpolator
        // is used.
        final int interpolatorResId = a.getResourceId(R.styleable.FlipImageView_flipInterpolator, 0);
        final Interpolator interpolator = (interpolatorResId > 0)
                ? AnimationUtils.loadInterpolator(context, interpolatorResId)
                : fDefaultInterpolator;

        final int rotations = a.getInteger(R.styleable.FlipImageView_rotations, sDefaultRotations);
        // The bits are decoded independently. For example, rotations = 6 enables Y and Z and
        // leaves X off.
        mIsRotationXEnabled = (rotations & FLAG_ROTATION_X) != 0;
        mIsRotationYEnabled = (rotations & FLAG_ROTATION_Y) != 0;
        mIsRotationZEnabled = (rotations & FLAG_ROTATION_Z) != 0;

        // This read must come after the super constructor, which is when the XML image has been
        // applied.
        mDrawable = getDrawable();
        mIsRotationReversed = a.getBoolean(R.styleable.FlipImageView_isDefaultRotationReversed, sDefaultIsRotationReversed);

        mAnimation = new FlipAnimator();
        mAnimation.setAnimationListener(this);
        mAnimation.setInterpolator(interpolator);
        mAnimation.setDuration(duration);

        setOnClickListener(this);
        // Shows the drawable that matches the initial flipped state from XML or the default.
        setImageDrawable(mIsFlipped ? mFlippedDrawable : mDrawable);
        mIsFlipping = false;

        // Releases the TypedArray. It must stay after the last attribute read.
        a.recycle();
    }

    /**
     * The displayed image changes only if the view is currently flipped. Otherwise the drawable is
     * kept for the next toggle.
     */
    public void setFlippedDrawable(final Drawable flippedDrawable) {
        mFlippedDrawable = flippedDrawable;
        if (mIsFlipped) {
            setImageDrawable(mFlippedDrawable);
        }
    }

    /**
     * The displayed image changes only while unflipped. Otherwise the drawable is kept until the
     * view flips back.
     */
    public void setDrawable(final Drawable unflippedDrawable) {
        mDrawable = unflippedDrawable;
        if (!mIsFlipped) {
            setImageDrawable(mDrawable);
        }
    }

    public boolean isRotationXEnabled() {
        return mIsRotationXEnabled;
    }

    /**
     * applyTransformation reads the flag on every frame, so the change also affects a flip that is
     * already running.
     */
    public void setRotationXEnabled(final boolean rotationXEnabled) {
        mIsRotationXEnabled = rotationXEnabled;
    }

    public boolean isRotationYEnabled() {
        return mIsRotationYEnabled;
    }

    public void setRotationYEnabled(final boolean rotationYEnabled) {
        mIsRotationYEnabled = rotationYEnabled;
    }

    public boolean isRotationZEnabled() {
        return mIsRotationZEnabled;
    }

    public void setRotationZEnabled(final boolean rotationZEnabled) {
        mIsRotationZEnabled = rotationZEnabled;
    }

    public FlipAnimator getFlipAnimation() {
        return mAnimation;
    }

    /**
     * Configures the one FlipAnimator that is reused for every flip.
     */
    public void setInterpolator(final Interpolator interpolator) {
        mAnimation.setInterpolator(interpolator);
    }

    public void setDuration(final int duration) {
        mAnimation.setDuration(duration);
    }

    public boolean isFlipped() {
        return mIsFlipped;
    }

    public boolean isFlipping() {
        return mIsFlipping;
    }

    public boolean isRotationReversed() {
        return this.mIsRotationReversed;
    }

    public void setRotationReversed(boolean mIsRotationReversed) {
        this.mIsRotationReversed = mIsRotationReversed;
    }

    public boolean isAnimated() {
        return mIsDefaultAnimated;
    }

    public void setAnimated(final boolean animated) {
        mIsDefaultAnimated = animated;
    }

    public void setFlipped(final boolean isFlipped) {
        setFlipped(isFlipped, mIsDefaultAnimated);
    }

    /**
     * No-op when the view is already in the requested state, so no animation or listener callbacks
     * happen.
     */
    public void setFlipped(final boolean isFlipped, final boolean animated) {
        if (isFlipped != mIsFlipped) {
            toggleFlip(animated);
        }
    }

    public void toggleFlip() {
        toggleFlip(mIsDefaultAnimated);
    }

    /**
     * The target is always the drawable opposite the current state. On the animated path the
     * actual swap happens at the animation's midpoint, but mIsFlipped flips here at once, so
     * isFlipped reports the target state during the animation.
     */
    public void toggleFlip(final boolean animated) {
        if (animated) {
            mAnimation.setToDrawable(mIsFlipped ? mDrawable : mFlippedDrawable);
            startAnimation(mAnimation);
        } else {
            setImageDrawable(mIsFlipped ? mDrawable : mFlippedDrawable);
        }
        mIsFlipped = !mIsFlipped;
    }

    public void setOnFlipListener(final OnFlipListener listener) {
        mListener = listener;
    }

    /**
     * init registers the view as its own click listener. Calling setOnClickListener from outside
     * replaces it and stops this forwarding.
     */
    @Override
    public void onClick(final View v) {
        if (mListener != null) {
            mListener.onClick(this);
        }
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        if (mListener != null) {
            mListener.onFlipStart(this);
        }
        // The flag is set after the callback, so isFlipping() still returns false inside
        // onFlipStart.
        mIsFlipping = true;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (mListener != null) {
            mListener.onFlipEnd(this);
        }
        // The flag is cleared after the callback, so isFlipping() still returns true inside
        // onFlipEnd.
        mIsFlipping = false;
        // Removes the animation that fill-after keeps attached once the flip has ended.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    /**
     * Inner, non-static class: it reads the outer view's rotation flags and calls the outer
     * setImageDrawable at the midpoint.
     */
    public class FlipAnimator extends Animation {
        private float centerX;

        private float centerY;

        private Camera camera;

        private Drawable toDrawable;
        /**
         * Makes the swap happen once per run. setToDrawable resets it, and toggleFlip calls
         * setToDrawable before every start.
         */
        private boolean visibilitySwapped;

        public void setToDrawable(final Drawable toDrawable) {
            this.toDrawable = toDrawable;
            this.visibilitySwapped = false;
        }

        public FlipAnimator() {
            // Keeps the last frame's transformation applied until onAnimationEnd calls
            // clearAnimation.
            setFillAfter(true);
        }

        @Override
        public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Integer division, so a 101-pixel-wide view gets a centre of 50.
            this.centerX = width / 2;
            this.centerY = height / 2;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            // turns the visibility of the views at 90 degrees
            final double radians = Math.PI * interpolatedTime;
            // The angle works out to 180 × interpolatedTime. For example, t = 0.25 gives 45
            // degrees.
            float degrees = (float) (180.0 * radians / Math.PI);

            if (mIsRotationReversed) {
                degrees *= -1;
            }

            // After the halfway point the angle is shifted by 180 so the new drawable faces the
            // viewer. For example, t = 0.75 gives 135 − 180 = −45, which reaches 0 at t = 1. When
            // reversed, −135 + 180 = 45.
            if (interpolatedTime >= 0.5f) {
                if (mIsRotationReversed) {
                    degrees = 180.0f + degrees;
                } else {
                    degrees = -180.0f + degrees;
                }

                if (!visibilitySwapped) {
                    setImageDrawable(toDrawable);
                    visibilitySwapped = true;
                }
            }

            final Matrix matrix = transformation.getMatrix();
            camera.save();
            // The depth offset is sin(π·t) × 150: 0 at the start and end, and 150 at the midpoint.
            camera.translate(0, 0, (float) (Math.sin(radians) * 150));

            // Every enabled axis rotates by the same angle. Disabled axes get 0.
            camera.rotateX(mIsRotationXEnabled ? degrees : 0);
            camera.rotateY(mIsRotationYEnabled ? degrees : 0);
            camera.rotateZ(mIsRotationZEnabled ? degrees : 0);

            camera.getMatrix(matrix);
            camera.restore();

            // Moves the pivot from the top-left corner to the view centre before rotating, and
            // back afterwards.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * onFlipStart and onFlipEnd fire only for animated flips, because the non-animated path never
     * starts an animation.
     */
    public interface OnFlipListener {

        void onFlipStart(final FlipImageView flipImageView);

        void onFlipEnd(final FlipImageView flipImageView);

        void onClick(final FlipImageView flipImageView);
    }
}
