/*
 * Chooses and draws one frame of a looping animation in which each frame has its own duration.
 * addFrame appends a frame and rebuilds the running totals. drawFrame maps the time since a
 * reference point onto the cycle and draws the covering frame through a SpriteBatch.
 */
package com.pririlix.jazzcat.render;

import java.util.Random;

public final class WeightedAnimation {
    private int[] frameIds;
    private long[] durations;
    private long[] cumulativeDurations;
    private int frameCount;
    private long totalDuration;
    private boolean shuffleOnWrap = false;
    private Random random;
    private int lastIndex;

    public WeightedAnimation(int maxFrames) {
        random = new Random();
        lastIndex = -1;
        frameIds = new int[maxFrames];
        durations = new long[maxFrames];
        cumulativeDurations = new long[maxFrames];
        frameCount = 0;
    }

    public final void addFrame(int frameId, int duration) {
        frameIds[frameCount] = frameId;
        durations[frameCount] = duration;
        frameCount++;
        // The totals are rebuilt from scratch each time, so durations 100, 50 and 200 give
        // cumulative sums 100, 150 and 350 and a totalDuration of 350. At most maxFrames frames
        // fit, because the arrays never grow.
        totalDuration = 0;
        for (int i = 0; i < frameCount; i++) {
            if (i == 0) {
                cumulativeDurations[i] = durations[i];
            } else {
                cumulativeDurations[i] = cumulativeDurations[i - 1] + durations[i];
            }
            totalDuration += durations[i];
        }
    }

    public final void drawFrame(RenderTarget target, SpriteBatch batch, float offsetX, float offsetY,
                                float width, float height, long referenceTime, long currentTime, float scale, float rotation) {
        // At least one frame and a nonzero total are required, since a long remainder by zero
        // throws ArithmeticException.
        long elapsed = (currentTime - referenceTime) % totalDuration;
        // Find the frame whose cumulative duration covers the elapsed time in the current cycle.
        int index = 0;
        // With those totals, elapsed 0–100 picks frame 0, 101–150 frame 1 and 151–349 frame 2, so
        // a boundary value stays on the earlier frame. A negative elapsed value picks frame 0.
        while (elapsed > cumulativeDurations[index]) {
            index++;
        }
        index = index % frameCount;
        if (shuffleOnWrap && index != lastIndex) {
            for (int i = 0; i < frameCount; i++) {
                int temp = frameIds[i];
                int nextIndex = random.nextInt(frameCount);
                frameIds[i] = frameIds[nextIndex];
                frameIds[nextIndex] = temp;
            }
        }
        // A frame ID of -1 draws nothing for that slot.
        if (frameIds[index] != -1) {
            batch.setSprite(frameIds[index], (int) width, (int) height, scale);
            batch.draw(target, batch.x + offsetX, batch.y + offsetY, batch.width, batch.height, rotation);
        }
        lastIndex = index;
    }
}
