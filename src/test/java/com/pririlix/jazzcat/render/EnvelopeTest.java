/*
 * Checks an Envelope with attack 100, sustain 200 and release 100 ms four ways: a run by the clock
 * alone, a sustain held until a lift, a lift during the attack, and a start straight in release.
 */
package com.pririlix.jazzcat.render;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;

public class EnvelopeTest {
    private final Envelope envelope = new Envelope(100, 200, 100);

    private void assertAt(long time, boolean hold, EnvelopeState state, float value) {
        envelope.update(time, hold);
        assertEquals(state, envelope.getState());
        assertEquals(value, envelope.getValue(), 1e-6f);
    }

    @Test
    public void runsThroughItsStagesByTheClock() {
        assertEquals(400, envelope.getDuration());
        envelope.start(EnvelopeState.ATTACK, 1000);
        assertAt(1050, false, EnvelopeState.ATTACK, 0.5f);
        // The attack ended at 1100, so the update falls through into sustain with 50 ms elapsed.
        assertAt(1150, false, EnvelopeState.SUSTAIN, 1);
        // A late update still lands where the clock says, past the sustain's end.
        assertAt(1350, false, EnvelopeState.RELEASE_1, 0.5f);
        assertAt(1400, false, EnvelopeState.NONE, 0);
    }

    @Test
    public void holdSustainsUntilTheLift() {
        envelope.onTouch(MotionEvent.ACTION_DOWN, 0);
        assertAt(5000, true, EnvelopeState.SUSTAIN, 1);
        envelope.onTouch(MotionEvent.ACTION_UP, 5000);
        // The release starts from 1, and 25 of 100 ms leaves 1 × 0.75.
        assertAt(5025, true, EnvelopeState.RELEASE_1, 0.75f);
        assertAt(5100, true, EnvelopeState.NONE, 0);
    }

    @Test
    public void liftDuringTheAttackFallsFromWhereItWas() {
        envelope.onTouch(MotionEvent.ACTION_DOWN, 0);
        assertAt(40, true, EnvelopeState.ATTACK, 0.4f);
        envelope.onTouch(MotionEvent.ACTION_UP, 40);
        // The release fell from 0.4 at 40, and 50 ms later that is 0.4 × 0.5 = 0.2.
        assertAt(90, true, EnvelopeState.RELEASE_1, 0.2f);
        assertAt(140, true, EnvelopeState.NONE, 0);
    }

    @Test
    public void startInReleaseFadesWhatIsHeldAndLeavesRestAtZero() {
        envelope.start(EnvelopeState.RELEASE_1, 0);
        // The value was still 0 when the release started, so it falls from 0.
        assertAt(50, true, EnvelopeState.RELEASE_1, 0);
        assertAt(100, true, EnvelopeState.NONE, 0);

        envelope.start(EnvelopeState.ATTACK, 200);
        assertAt(400, true, EnvelopeState.SUSTAIN, 1);
        // Held at 1, so this release falls from 1: at 475 that is 1 × (1 − 75/100) = 0.25.
        envelope.start(EnvelopeState.RELEASE_1, 400);
        assertAt(475, true, EnvelopeState.RELEASE_1, 0.25f);
    }
}
