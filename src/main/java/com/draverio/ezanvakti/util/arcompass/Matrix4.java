package com.draverio.ezanvakti.util.arcompass;

/**
 * A 4x4 matrix stored row by row, as SensorManager fills its 16-value rotation matrix: it turns
 * device coordinates (x to the right of the screen, y up the screen, z out of it) into world
 * coordinates (x east, y magnetic north, z up).
 */
public class Matrix4
{
    public final float[] val = new float[16];

    public Matrix4()
    {
        // A new matrix starts as the identity.
        val[0] = val[5] = val[10] = val[15] = 1f;
    }

    public Matrix4 set(float[] values)
    {
        // values needs at least 16 entries.
        System.arraycopy(values, 0, val, 0, 16);
        return this;
    }

    /**
     * Device axis i (0 = x, 1 = y, 2 = z) in world coordinates.
     */
    public Vector3 getColumn(int i, Vector3 out)
    {
        // Column i of the row-major storage is entries i, 4 + i and 8 + i.
        return out.set(val[i], val[4 + i], val[8 + i]);
    }

    /**
     * World to device coordinates: the rotation is orthonormal, so its transpose undoes it.
     */
    public Vector3 mulTransposed(Vector3 v, Vector3 out)
    {
        // The columns are used as rows.
        return out.set(val[0] * v.x + val[4] * v.y + val[8] * v.z,
                val[1] * v.x + val[5] * v.y + val[9] * v.z,
                val[2] * v.x + val[6] * v.y + val[10] * v.z);
    }
}
