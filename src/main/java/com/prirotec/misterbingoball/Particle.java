/*
 * Holds the state of one particle in public fields: position, velocity, colour, alpha, size,
 * rotation and a dead flag. init resets all of them so an instance can be reused. It places the
 * particle at the emitter point or at a random spot within radius rad. It builds the velocity from
 * the base vector plus random spread, or outward from the centre for SPHERE, and picks a fixed or
 * random alpha.
 */
package com.prirotec.misterbingoball;

import java.util.Random;

class Particle {

    public float x_pos;
    public float y_pos;
    public float z_pos;
    public float x_v;
    public float y_v;
    public float z_v;
    public float r;
    public float g;
    public float b;
    public float alpha;
    public float size;
    public float rotation_angle;
    public boolean dead;

    /**
     * Codes compared against ax in init's switch; with a nonzero rad and any other ax, the
     * position fields keep their previous values.
     */
    public final byte X_AXE  = 1;
    public final byte Y_AXE  = 2;
    public final byte Z_AXE  = 3;
    public final byte SPHERE = 4;
    /**
     * Factor that converts whole-degree angles to radians for Math.sin and Math.cos.
     */
    public final float piover180 = 0.017453292F;

    public void init(Random rand, float px, float py, float pz,
                     float sta_alpha, float sto_alpha, boolean random_alpha,
                     float sz,
                     float xv, float yv, float zv,
                     float r_i, float g_i, float b_i,
                     int prec,
                     int ax, float rad, float add_rad) {

        // A zero radius gives a point emitter, and ax plays no part in the position.
        if (rad == 0) {
            x_pos = px;
            y_pos = py;
            z_pos = pz;
        }
        else
        {
            // spawn at a random point on a disc of radius rad around the chosen axis, or in a ball for SPHERE
            switch(ax)
            {
                case X_AXE:
                    float u = rand.nextInt(360);
                    // rs runs from 0 to 0.99 in steps of 0.01 and scales the radius so points fill
                    // the disc, not just its rim: on X_AXE with rad 2, rs 0.5 and u 90, y is py+1
                    // and z is pz.
                    float rs = rand.nextInt(100)/100.0f;
                    x_pos = px;

                    y_pos = (float)Math.sin(piover180 * u) * rad * rs + py;
                    z_pos = (float)Math.cos(piover180 * u) * rad * rs + pz;
                    break;
                case Y_AXE:
                    u = rand.nextInt(360);
                    rs = rand.nextInt(100)/100.0f;

                    x_pos = (float)Math.cos(piover180 * u) * rad * rs + px;
                    y_pos = py;
                    z_pos = (float)Math.sin(piover180 * u) * rad * rs + pz;
                    break;
                case Z_AXE:
                    u = rand.nextInt(360);
                    rs = rand.nextInt(100)/100.0f;

                    x_pos = (float)Math.cos(piover180 * u) * rad * rs + px;
                    y_pos = (float)Math.sin(piover180 * u) * rad * rs + py;
                    z_pos = pz;
                    break;
                case SPHERE:
                    u = rand.nextInt(360);
                    rs = rand.nextInt(100)/100.0f;
                    // v is a polar angle from 0 to 179 degrees; together with azimuth u it places
                    // the point inside the ball.
                    float v = rand.nextInt(180);

                    x_pos = (float)(Math.cos(piover180 * u) * Math.sin(piover180 * v)) * rad * rs + px;
                    y_pos = (float)(Math.sin(piover180 * u) * Math.sin(piover180 * v)) * rad * rs + py;
                    z_pos = (float)Math.cos(piover180 * v) * rad * rs + pz;
                    break;

            }
        }

        r = r_i;
        g = g_i;
        b = b_i;


        // mod is the length of the base velocity, e.g. 5 for (3,4,0), so the random spread grows
        // with speed.
        float mod = (float)Math.sqrt(xv * xv + yv * yv + zv *zv);

        if (ax == SPHERE)
        {
            // SPHERE ignores xv, yv, zv and prec: the velocity is the offset from the centre,
            // pointing outward, and is zero when rad is 0.
            x_v = x_pos - px;
            y_v = y_pos - py;
            z_v = z_pos - pz;
        }
       else

        {
            // Each component gets the difference of two values in [0, (prec-1)/100], so with prec
            // 50 the spread is within ±0.49 times mod; prec must be positive or nextInt throws.
            x_v = (rand.nextInt(prec)/100.0f - rand.nextInt(prec)/100.0f) * mod + xv;
            y_v = (rand.nextInt(prec)/100.0f - rand.nextInt(prec)/100.0f) * mod + yv;
            z_v = (rand.nextInt(prec)/100.0f - rand.nextInt(prec)/100.0f) * mod + zv;
        }

        float offsetX = x_pos - px;
        float offsetY = y_pos - py;
        float offsetZ = z_pos - pz;

        // add_rad adds a push along the spawn offset, which is zero for a point emitter.
        x_v += offsetX*add_rad;
        y_v += offsetY * add_rad;
        z_v += offsetZ * add_rad;

        size = sz;

        if(random_alpha)
        {
            // A random alpha lies between 0 and 0.99, and zero is raised to 0.001.
            alpha = rand.nextInt(100) / 100.0f;
            if (alpha > 1)
                alpha = 1;
            if (alpha <= 0)
                alpha = .001f;
        } else {
            alpha = sta_alpha;
        }

        // Clears the flag and rotation so a reused particle starts live and unrotated.
        dead = false;
        rotation_angle = 0;
    }

}
