/*
 * A 2x2 float matrix stored as two column vectors, with a static matrix-vector product and an
 * in-place inverse.
 */
package com.oplus.sdp.physics;

public class Matrix2x2 {

    public final Vector2D col1 = new Vector2D();
    public final Vector2D col2 = new Vector2D();

    /**
     * Computes out = M·v. out must not be the same object as v, because out.x is written before
     * v.x is read again for out.y.
     */
    public static final void multiply(Matrix2x2 matrix, Vector2D v, Vector2D out) {
        out.x = (matrix.col1.x * v.x) + (matrix.col2.x * v.y);
        out.y = (matrix.col1.y * v.x) + (matrix.col2.y * v.y);
    }

    // Inverts the matrix in place; a singular matrix yields all zeros.
    public final Matrix2x2 invert() {
        // All four entries are read into locals before any write, so the in-place update does not
        // mix old and new values. For example, diag(2,4) gives det 8 and the inverse
        // diag(0.5,0.25).
        Matrix2x2 out = this;
        float m00 = out.col1.x;
        float m01 = out.col2.x;
        float m10 = out.col1.y;
        float m11 = out.col2.y;
        float det = (m00 * m11) - (m01 * m10);
        if (det != 0.0f) {
            det = 1.0f / det;
        }
        out.col1.x = m11 * det;
        out.col2.x = (-det) * m01;
        out.col1.y = (-det) * m10;
        out.col2.y = m00 * det;
        return out;
    }
}
