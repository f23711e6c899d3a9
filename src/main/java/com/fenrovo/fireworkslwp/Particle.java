/*
 * Holds one particle's position, motion, life and blink settings; sorting these orders them by
 * realZ, largest first.
 */
package com.fenrovo.fireworkslwp;

public class Particle implements Comparable<Particle> {

	public float x;
	public float y; 
	public float z;
	public float xDir;
	public float yDir;
	public float zDir;
	public float speed;
	public float gravity;
	public float life;
	public int blinkInterval1;
	public int blinkColor1;
	public int blinkInterval2;
	public int blinkColor2;

	public float realZ;
	
	@Override
	public int compareTo(Particle p) {
		// The comparison is reversed, so a larger realZ sorts earlier.
		if (realZ < p.realZ) {
			return 1;
		} else if (realZ > p.realZ) {
			return -1;
		} else {
			return 0;
		}
	}
	
}
