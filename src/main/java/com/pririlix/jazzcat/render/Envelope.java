package com.pririlix.jazzcat.render;

import android.view.MotionEvent;

/**
 * An attack, sustain and release envelope on a millisecond clock. ATTACK rises from 0 to 1 over
 * the attack time, SUSTAIN stays at 1, RELEASE_1 falls to 0 over the release time from the value
 * it started at, and NONE rests at 0.
 */
public final class Envelope {
    private final int attack;
    private final int sustain;
    private final int release;
    private EnvelopeState state = EnvelopeState.NONE;
    private long stateStart;
    private float value;
    private float releaseFrom;

    public Envelope(int attack, int sustain, int release) {
        this.attack = attack;
        this.sustain = sustain;
        this.release = release;
    }

    /**
     * Enters the state at the time. A release falls from the value the envelope has now.
     */
    public final void start(EnvelopeState state, long time) {
        this.state = state;
        stateStart = time;
        releaseFrom = value;
    }

    public final void setState(EnvelopeState state) {
        this.state = state;
    }

    public final EnvelopeState getState() {
        return state;
    }

    public final float getValue() {
        return value;
    }

    public final int getDuration() {
        return attack + sustain + release;
    }

    /**
     * Moves the envelope on to the time. With hold the sustain lasts until a lift starts the
     * release; without it the sustain lasts its own time.
     */
    public final void update(long time, boolean hold) {
        long elapsed = time - stateStart;
        switch (state) {
            case ATTACK:
                if (elapsed < attack) {
                    value = (float) elapsed / attack;
                    return;
                }
                state = EnvelopeState.SUSTAIN;
                stateStart += attack;
                elapsed -= attack;
                // falls through
            case SUSTAIN:
                value = 1;
                if (hold || elapsed < sustain) {
                    return;
                }
                state = EnvelopeState.RELEASE_1;
                stateStart += sustain;
                elapsed -= sustain;
                releaseFrom = 1;
                // falls through
            case RELEASE_1:
                if (elapsed < release) {
                    value = releaseFrom * (1 - (float) elapsed / release);
                    return;
                }
                state = EnvelopeState.NONE;
                // falls through
            default:
                value = 0;
        }
    }

    /**
     * A press starts the attack and a lift the release.
     */
    public final void onTouch(int action, long time) {
        if (action == MotionEvent.ACTION_DOWN) {
            start(EnvelopeState.ATTACK, time);
        } else if (action == MotionEvent.ACTION_UP) {
            start(EnvelopeState.RELEASE_1, time);
        }
    }
}
