/*
 * Builds a FlipImageView from XML attributes inside a started Robolectric activity and checks what
 * those attributes set. It then flips the view once without animation and once with animation. The
 * instant flip swaps the drawable at once. The animated flip back is driven by advancing the main
 * looper, after which the listener must have seen start, end and then click, in that order.
 */
package com.telvevo.puzzle2048ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlipImageViewTest {

    @Test
    public void readsAttributesAndFlipsWithOrWithoutAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlipImageView view = new FlipImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/new_game")
                .addAttribute(R.attr.flippedDrawable, "@drawable/undo")
                .addAttribute(R.attr.flipDuration, "200")
                .addAttribute(R.attr.rotations, "5")
                .build());
        activity.setContentView(view);
        // The duration attribute of 200 reaches the flip animation. With rotations set to 5, the
        // view reports X and Z rotation on and Y rotation off.
        assertEquals(200, view.getFlipAnimation().getDuration());
        assertTrue(view.isRotationXEnabled() && !view.isRotationYEnabled() && view.isRotationZEnabled());
        assertTrue(view.isAnimated());
        assertFalse(view.isFlipped());
        assertFalse(view.isRotationReversed());

        Drawable front = view.getDrawable();
        // With false the flip happens at once, so no looper time is needed before the flipped
        // state and the drawable are checked.
        view.toggleFlip(false);
        assertTrue(view.isFlipped());
        assertNotSame(front, view.getDrawable());

        final StringBuilder events = new StringBuilder();
        // The listener is set only after the instant flip, so the events string holds nothing from
        // that flip.
        view.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onFlipStart(FlipImageView v) {
                events.append("start ");
            }

            @Override
            public void onFlipEnd(FlipImageView v) {
                events.append("end ");
            }

            @Override
            public void onClick(FlipImageView v) {
                events.append("click ");
            }
        });
        view.toggleFlip();
        // One second of looper time outlasts the 200 ms animation, so onFlipEnd has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.isFlipped());
        // Flipping back restores the very same front drawable object, not an equal copy.
        assertSame(front, view.getDrawable());
        view.performClick();
        assertEquals("start end click ", events.toString());
    }
}
