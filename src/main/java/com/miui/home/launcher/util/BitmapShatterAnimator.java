/*
 * Breaks a bitmap into a 15 by 15 grid of colored circles that burst out of a rectangle's center
 * along parabolic arcs, changing size and fading as they go. The constructor samples one pixel per
 * grid cell and gives each particle a random size, arc, start point and fade window. start runs
 * the 0 to 1.4 animation and asks the host view to redraw the rectangle. Each draw call then reads
 * the animated value, places and paints every particle, and invalidates the host again, so frames
 * continue while the animator is started.
 */
package com.miui.home.launcher.util;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public final class BitmapShatterAnimator
        extends ValueAnimator
        implements CanvasDrawable {
    private static final float MEDIUM_SIZE = DeviceUtils.dpToPx(2);
    private static final float SMALL_SIZE = DeviceUtils.dpToPx(1);
    private static final float LARGE_SIZE = DeviceUtils.dpToPx(5);

    private static final float SCATTER_RANGE = DeviceUtils.dpToPx(20);

    private static final Interpolator INTERPOLATOR = new AccelerateInterpolator(0.6f);

    private static final int NUM_ROWS = 15;
    private static final int NUM_COLUMNS = 15;
    private static final int NUM_PARTICLES = NUM_ROWS * NUM_COLUMNS;

    private Paint paint;
    private Rect bounds;
    private View hostView;
    private Particle[] particles;

    public BitmapShatterAnimator(View hostView, Bitmap bitmap, Rect r) {
        this.paint = new Paint();

        this.bounds = new Rect(r);
        this.particles = new Particle[NUM_PARTICLES];

        Random random = new Random(System.currentTimeMillis());

        // The bitmap is split into 17 steps per axis and sampled at steps 1 to 15, which skips the
        // edges: a 170 px wide bitmap gives stepX 10 and sample columns 10 to 150. A bitmap under
        // 17 px wide gives stepX 0, so every particle in a row takes the same edge pixel.
        int stepX = bitmap.getWidth() / (NUM_COLUMNS + 2);
        int stepY = bitmap.getHeight() / (NUM_ROWS + 2);
        for (int i = 0; i < NUM_ROWS; i++) {
            for (int j = 0; j < NUM_COLUMNS; j++) {
                Particle particle = new Particle();
                particle.color = bitmap.getPixel((j + 1) * stepX, (i + 1) * stepY);

                // Set the size
                particle.radius = MEDIUM_SIZE;
                // About one particle in five may grow to between 2 and 5 dp; the rest end between
                // 1 and 2 dp, so most shrink from their 2 dp start.
                if (random.nextFloat() < 0.2f) {
                    particle.maxRadius = MEDIUM_SIZE + (LARGE_SIZE - MEDIUM_SIZE) * random.nextFloat();
                } else {
                    particle.maxRadius = SMALL_SIZE + (MEDIUM_SIZE - SMALL_SIZE) * random.nextFloat();
                }

                // Set the trajectory
                float trajectoryRand = random.nextFloat();
                // Peak height is 20% to 38% of the rectangle's height, and particles with
                // trajectoryRand of 0.2 or more get up to 20% more on top.
                particle.peakHeight = r.height() * (0.2f + 0.17999999f * random.nextFloat());
                particle.peakHeight = trajectoryRand < 0.2f ? particle.peakHeight :
                        particle.peakHeight + particle.peakHeight * 0.2f * random.nextFloat();

                // Horizontal travel is up to 0.9 of the rectangle's height to either side, then
                // kept whole, cut to 0.6 or cut to 0.3 by the same trajectoryRand bands.
                float distance = r.height() * (random.nextFloat() - 0.5f) * 1.8f;
                particle.velocityX = trajectoryRand < 0.2f ? distance :
                        trajectoryRand < 0.8f ? distance * 0.6f : distance * 0.3f;

                // These factors give the arc y = originY + 4h(d/v)^2 - 4h(d/v) in draw, with h the
                // peak height and v the travel: at d = v/2 the particle is h above its origin, and
                // at d = v it is back at originY.
                particle.heightFactor = 4.0f * particle.peakHeight / particle.velocityX;
                particle.gravityFactor = -particle.heightFactor / particle.velocityX;

                // Start points sit within 10 dp of the rectangle's center on each axis.
                particle.originX = r.centerX() + SCATTER_RANGE * (random.nextFloat() - 0.5f);
                particle.originY = r.centerY() + SCATTER_RANGE * (random.nextFloat() - 0.5f);
                particle.x = particle.originX;
                particle.y = particle.originY;

                // Set the fading
                particle.fadeInEnd = 0.14f * random.nextFloat();
                particle.fadeOutStart = 0.4f * random.nextFloat();
                particle.alpha = 1.0f;
                particles[i * NUM_ROWS + j] = particle;
            }
        }

        this.hostView = hostView;
        // draw divides the animated value by 1.4 to get progress from 0 to 1.
        setFloatValues(0.0f, 1.4f);
        setInterpolator(INTERPOLATOR);
    }

    @Override
    public final void start() {
        super.start();
        hostView.invalidate(bounds);
    }

    @Override
    public final boolean draw(Canvas canvas) {
        if (isStarted()) {
            for (Particle particle : particles) {
                float f = ((Float) getAnimatedValue()).floatValue() / 1.4f;
                // Outside its own window the particle is hidden; inside, f2 rescales the window to
                // 0..1, so fadeInEnd 0.1 and fadeOutStart 0.2 at f 0.5 give f2 = 0.4 / 0.7, about
                // 0.57.
                if ((f < particle.fadeInEnd) || (f > 1.0f - particle.fadeOutStart)) {
                    particle.alpha = 0.0f;
                } else {
                    float f2 = (f - particle.fadeInEnd) / (1.0f - particle.fadeInEnd - particle.fadeOutStart);
                    // The arc uses f2 times 1.4, so the particle reaches d = v at f2 of about 0.71
                    // and then keeps falling below its origin; alpha stays 1 until f2 0.7 and then
                    // drops linearly to 0 at f2 1.
                    f = f2 * 1.4f;
                    particle.alpha = 1.0f - (f2 < 0.7f ? 0.0f : (f2 - 0.7f) / 0.3f);
                    float d = particle.velocityX * f;
                    particle.x = particle.originX + d;
                    particle.y = (float) ((double) particle.originY
                            - ((double) particle.gravityFactor * Math.pow(d, 2.0)) - ((double) (d * particle.heightFactor)));
                    // The radius moves from 2 dp toward maxRadius and, because f reaches 1.4, goes
                    // past it.
                    particle.radius = MEDIUM_SIZE + f * (particle.maxRadius - MEDIUM_SIZE);
                }
                if (particle.alpha > 0.0f) {
                    paint.setColor(particle.color);
                    paint.setAlpha((int) (((float) Color.alpha(particle.color)) * particle.alpha));
                    canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
                }
            }
            // Invalidating on every draw while started keeps frames coming until the animation
            // ends.
            hostView.invalidate();
            return true;
        }
        return false;
    }

    private final class Particle {
        int color;
        float radius;
        float maxRadius;
        float alpha;
        float velocityX;
        float peakHeight;
        float originX;
        float originY;
        float gravityFactor;
        float heightFactor;
        float x;
        float y;
        float fadeInEnd;
        float fadeOutStart;

        private Particle() {

        }
    }


}
