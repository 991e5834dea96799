/*
 * A mutable 2D float vector. Its operations change the receiver in place and return it for
 * chaining, so new Vector2D(1,2).scale(2).add(new Vector2D(1,1)) yields (3.0,5.0). Callers that
 * must keep an original should copy it into a new Vector2D first.
 */
package com.oplus.sdp.physics;

public class Vector2D {

    public float x;
    public float y;

    public Vector2D() {
        this(0.0f, 0.0f);
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final Vector2D add(Vector2D toAdd) {
        this.x += toAdd.x;
        this.y += toAdd.y;
        return this;
    }

    public final Vector2D subtract(Vector2D toSub) {
        this.x -= toSub.x;
        this.y -= toSub.y;
        return this;
    }

    public final Vector2D scale(float s) {
        this.x *= s;
        this.y *= s;
        return this;
    }

    public final Vector2D negate() {
        this.x = -this.x;
        this.y = -this.y;
        return this;
    }

    public final Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Copies other's components into this vector and leaves the argument unchanged.
     */
    public final Vector2D copy(Vector2D other) {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    public final void setZero() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    @Override
    public final String toString() {
        // Formats the vector as (x,y), for example (1.0,2.0).
        return "(" + this.x + "," + this.y + ")";
    }
}
