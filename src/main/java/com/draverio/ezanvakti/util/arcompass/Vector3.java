/*
 * A mutable three-float vector; set and scale change it in place and return it, so calls can be
 * chained.
 */
package com.draverio.ezanvakti.util.arcompass;

/**
 * A point or direction in three dimensions.
 */
public class Vector3
{
    public float x;
    public float y;
    public float z;

    public Vector3 set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 scale(float s)
    {
        return set(x * s, y * s, z * s);
    }
}
