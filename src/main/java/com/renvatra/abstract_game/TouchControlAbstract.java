/*
 * Turns raw touch events into gesture callbacks: press and release, click, drag, move, horizontal
 * and vertical swipes, and pinch zoom. touchMode is 0 when idle, 1 for one finger and 2 for a
 * pinch. last holds the previous event's position for drag deltas, while start anchors swipe and
 * click detection and moves to the current point after each swipe, so one long drag can fire
 * several swipes. Zoom stays within 0 to 1.
 */
package com.renvatra.abstract_game;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchControlAbstract implements View.OnTouchListener {

    /**
     * Swipe threshold in pixels along one axis.
     */
    public int MIN_DISTANCE = 100;

    int touchMode = 0;
    private float zoomAtPinchStart = 0.5f;
    public float zoom = zoomAtPinchStart;
    public PointF start = new PointF(), last = new PointF();
    float pinchStartDistance = 1;

    /**
     * Reads pointers 0 and 1, so it is only called once a second finger is down.
     */
    private float getPinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking removes the pointer index bits so second-finger events match the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                down(event.getX(), event.getY());
                start.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers 10 px apart or closer leave the mode unchanged, so a single-finger drag
                // carries on.
                pinchStartDistance = getPinchDistance(event);

                if (pinchStartDistance > 10f) {
                    zoomAtPinchStart = zoom;
                    touchMode = 2;
                }
                break;
            // Lifting either finger ends both drag and pinch until the next first-finger press.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Positive values mean the finger moved left or up from start.
                    float dPx = start.x - event.getX();
                    float dPy = start.y - event.getY();

                    // Delta from the previous event: last.x 200 and x 215 give dx 15.
                    drag(event.getX() - last.x, event.getY() - last.y);
                    move(event.getX(), event.getY());

                    // swipe horizontal?
                    if ((Math.abs(dPx) > MIN_DISTANCE)) {
                        // Start 100 and x 220 give dPx -120, past the threshold, so
                        // horizontalSwipe(true) fires and start.x becomes 220.
                        if (dPx < 0) {
                            Log.i("MyTouchControl", "Swipe Left to Right");
                            horizontalSwipe(true);
                        } else {
                            Log.i("MyTouchControl", "Swipe Right to Left");
                            horizontalSwipe(false);
                        }
                        start.x = event.getX();
                    }

                    // swipe vertical?
                    if ((Math.abs(dPy) > MIN_DISTANCE)) {
                        // Negative dPy means the finger moved down, reported as
                        // verticalSwipe(false).
                        if (dPy < 0) {
                            Log.i("MyTouchControl", "Swipe Top to Bottom");
                            verticalSwipe(false);
                        } else {
                            Log.i("MyTouchControl", "Swipe Bottom to Top");
                            verticalSwipe(true);
                        }
                        start.y = event.getY();
                    }
                } else if (touchMode == 2) {
                    float dist = getPinchDistance(event);
                    if (dist > 10f) {
                        // From 0.5 with fingers closing from 200 px to 100 px, zoom becomes 0.5 +
                        // (1 - 0.5) = 1; spreading to 400 px gives -0.5, clamped to 0.
                        zoom = zoomAtPinchStart + (1 - dist / pinchStartDistance);
                        zoom = Math.min(1, Math.max(0, zoom));
                        zoom(zoom);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                up(event.getX(), event.getY());
                // Measured from start, which a swipe may have moved; a release within 8 px on both
                // axes counts as a click.
                int xMoved = (int) Math.abs(event.getX() - start.x);
                int yMoved = (int) Math.abs(event.getY() - start.y);
                if (xMoved < 8 && yMoved < 8) {
                    // Lets the view's own click handling and accessibility events run before the
                    // click callback.
                    view.performClick();
                    click(event.getX(), event.getY());
                }
                touchMode = 0;
                break;
        }

        // Updated after every event, ACTION_DOWN included, so the first drag delta is measured
        // from the press point; returning true consumes the event.
        last.x = event.getX();
        last.y = event.getY();
        return true;
    }

    public abstract void click(float x, float y);

    public abstract void horizontalSwipe(boolean toRigth);

    public abstract void verticalSwipe(boolean toTop);

    public abstract void drag(float dx, float dy);

    public abstract void zoom(float zf);

    public abstract void move(float x, float y);

    public abstract void down(float x, float y);

    public abstract void up(float x, float y);

}
