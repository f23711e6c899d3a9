/*
 * Simulates one firework rocket as a particle system and draws it as OpenGL ES point sprites.
 * fire() picks a launch spot, colors, optional blinking and flight time. tick() moves the head in
 * slot 0 until its life runs out, then explode() scatters every particle from that spot. Later
 * ticks advance the particles until all are spent, and then fire() relaunches. sort() and draw()
 * copy particle state into the direct vertex, color and size buffers through
 * transferPointsToBuffers(). tick(), sort() and setParticleCount() lock on the rocket instance.
 */
package com.fenrovo.fireworkslwp;

import android.graphics.Color;

import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Rocket {
	public Random rand = new Random();
	public float xDir, yDir, zDir;
	public float power;
	public int startColor, endColor;
	
	
	public static final int[] color_options = {
		0xFFFFFF44,
		0xFFFF5544,
		0xFF00FF22,
		0xFF00FFFF,
		0xFF5555FF,
		0xFF2288FF,
		0xFFFF44FF,
		0xFFFF4488,
		0xFFFF9988,
		0xFF00FF88,
		0xFF8833FF
	};

	public float z, x, y,
		life;
	
	public boolean exploding, dead;
	public Particle[] particles;
	private float[] vertices, colors, sizes;
	private FloatBuffer vertexBuffer, sizeBuffer, colorBuffer;
	public float particleSize;
	public FireWorksEngine host;
	public int lightLife, lightDuration = 3;
	public Plane light;
	public Texture texture = null;
	public int blinkInterval1, blinkInterval2;
	public int blinkColor1, blinkColor2;
	
	/**
	 * lightDuration is a tenth of the host's flash intensity, so an intensity of 50 gives a 5-tick
	 * flash. The empty array makes setParticleCount() build fresh particles for any nonzero count.
	 */
	public Rocket(FireWorksEngine host, int particleCount) {
		this.host = host;
		lightDuration = (int) (0.1f * host.cs.flashIntensity);
		particles = new Particle[0];
		setParticleCount(particleCount);
		fire();
	}

	// Also initialize buffers
	public void setParticleCount(int particleCount) {
		synchronized (this) {
			// Existing particles and buffers are kept when the count is unchanged. A count of 0
			// builds nothing, and draw() skips then.
			if (particles == null || particles.length != particleCount) {
				particles = new Particle[particleCount];
				vertices = new float[particles.length * 3];
				sizes = new float[particles.length];
				colors = new float[particles.length * 4];
				
				for (int i=0; i<particles.length; i++){
					particles[i] = new Particle();
					particles[i].z = rand.nextFloat() * -100;
					if (rand.nextBoolean())
						particles[i].y = -particles[i].y;
					
					particles[i].speed = rand.nextFloat() * -0.005f - 0.01f;
				}
		    	
				// 4 bytes per float
				ByteBuffer vbb = ByteBuffer.allocateDirect( vertices.length * 4);
		        // GL client arrays must be direct buffers in native byte order.
		        vbb.order(ByteOrder.nativeOrder());
		        vertexBuffer = vbb.asFloatBuffer();
		        vertexBuffer.put(vertices);
		        vertexBuffer.position(0);

				ByteBuffer sbb = ByteBuffer.allocateDirect( sizes.length * 4);
				sbb.order(ByteOrder.nativeOrder());
				sizeBuffer = sbb.asFloatBuffer();
				sizeBuffer.put(sizes);
				sizeBuffer.position(0);

				ByteBuffer cbb = ByteBuffer.allocateDirect( colors.length * 4);
				cbb.order(ByteOrder.nativeOrder());
				colorBuffer = cbb.asFloatBuffer();
				colorBuffer.put(colors);
				colorBuffer.position(0);
			}
		}
	}
	
	public void explode() {
		exploding = true;
		lightLife = lightDuration;
		
		for (Particle p : particles) {
			p.x = x;
			p.y = y;
			p.z = z;
			// Rejection sampling keeps each direction inside a sphere of radius 0.5, so the burst
			// is round rather than cubic; (0.4, 0.4, 0) gives 0.32 and is drawn again.
			do {
				p.xDir = rand.nextFloat() - 0.5f;
				p.yDir = rand.nextFloat() - 0.5f;
				p.zDir = rand.nextFloat() - 0.5f;
			} while (p.xDir * p.xDir + p.yDir * p.yDir + p.zDir * p.zDir > 0.25f);
			// Scales by power (0.25 to 1.17) and then adds the rocket's own velocity, so the whole
			// burst drifts the way the rocket was moving.
			p.xDir *= power;
			p.yDir *= power;
			p.zDir *= power;
			p.xDir += xDir;
			p.yDir += yDir;
			p.zDir += zDir;
			p.speed = 1.0f;
			p.gravity = 0f;
			p.blinkColor1 = blinkColor1;
			p.blinkColor2 = blinkColor2;
			// nextInt needs a positive bound. The random start from 1 to blinkInterval1 staggers
			// the particles so they do not blink in unison.
			if (blinkInterval1 > 0)
				p.blinkInterval1 = rand.nextInt(blinkInterval1) + 1;
			p.blinkInterval2 = 0;
			p.life = 100 + rand.nextFloat() * 110;
		}
		// Slot 0 burns out after 20 ticks and times the explosion flash that
		// transferPointsToBuffers() blends in.
		if (particles.length > 0)
			particles[0].life = 20;
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
	}
	
	public void tick() {
		synchronized (this) {
			if (exploding) {
				// Assumed dead until a particle with life of at least 1 is found; once all are
				// spent, the rocket relaunches.
				dead = true;
				if (lightLife > 0)
					lightLife--;
				for (Particle p : particles) {
					if (p.life < 1)
						continue;
					dead = false;
	
					// Speed loses 2% per tick, about 36% remaining after 50 ticks. Gravity jumps
					// from 0 to 0.05 on the first tick, then grows 0.0001 per tick.
					p.speed *= 0.98f;
					p.gravity = Math.max(0.05f, p.gravity + 0.0001f);
	
					p.x+= p.xDir * p.speed;
					p.y+= p.yDir * p.speed - p.gravity;
					p.z+= p.zDir * p.speed;
					p.life--;
					// A particle counts down its blinkInterval1 phase and then its blinkInterval2
					// phase, reloading each from the rocket's values when the other reaches 0.
					if (p.blinkInterval1 == 0) {
						p.blinkInterval2--;
						if (p.blinkInterval2 == 0)
							p.blinkInterval1 = blinkInterval1;
					} else {
						p.blinkInterval1--;
						if (p.blinkInterval1 == 0)
							p.blinkInterval2 = blinkInterval2;
					}
				}
				if (dead)
					fire();
			} else {
				life--;
				if (life < 1)
					explode();
				else if (particles != null && particles.length > 0) {
					x+= xDir;
					y+= yDir;
					z+= zDir;
					particles[0].x = x;
					particles[0].y = y;
					particles[0].z = z;
					// Keeps the head alive so it is drawn while climbing.
					particles[0].life = 100;
				}
			}
		}
	}
	
	public void fire() {
		// x and y scale with the depth z so farther rockets start wider and lower; z = -50 gives y
		// = -20 and x within ±12.5.
		z = -rand.nextFloat() * 20 - 40;
		startColor = color_options[rand.nextInt(color_options.length)];
		endColor = startColor;
		// 39 of 100 outcomes give a second end color; the blink branch below is taken for 19 of
		// 100.
		if(rand.nextInt(100) > 60)
			endColor = color_options[rand.nextInt(color_options.length)];

		
		if (rand.nextInt(100) > 80) {
			blinkInterval1 = 60;
			blinkInterval2 = 5;
			blinkColor1 = 0;
			switch (rand.nextInt(3)) {
				case 0: blinkColor2 = 0xFFFFFFFF; break;
				case 1: blinkColor2 = 0xFFFFFF55; break;
				case 2: blinkColor2 = 0xFFFFBB66; break;
			}
		}else{
			blinkInterval1 = 0;
			blinkInterval2 = 0;
		}
		x = rand.nextFloat() - 0.5f;
		x *= z * 0.5f;
		y = z * 0.4f;
		// 120 to 170 ticks of climbing at 0.2 per tick, so the head rises 24 to 34 units before
		// bursting.
		life = 120 + rand.nextFloat() * 50;
		exploding = false;
		power = 0.25f + rand.nextFloat() * 0.92f;
		xDir = (rand.nextFloat() - 0.5f) * 0.1f;
		yDir = 0.2f;
		zDir = (rand.nextFloat() - 0.5f) * 0.1f;
		
	}
	
	public void draw(GL10 gl) {
		if (particles.length > 0){
			gl.glFrontFace(GL10.GL_CW);
		    //Enable textures
		    if (texture != null) {
			    gl.glEnable(GL10.GL_TEXTURE_2D);
			    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);

				// Enable point sprites
				((GL11)gl).glTexEnvi(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
				gl.glEnable(GL11.GL_POINT_SPRITE_OES);

		        // Set the current texture for drawing
		        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		    }

	        
	        gl.glEnable(GL10.GL_POINT_SMOOTH);
		    //Enable the vertex and color state
		    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		    gl.glVertexPointer(3, GL10.GL_FLOAT,0, vertexBuffer);
			gl.glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
			((GL11)gl).glPointSizePointerOES(GL10.GL_FLOAT, 0, sizeBuffer);
		    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		    gl.glColorPointer(4,GL10.GL_FLOAT, 0, colorBuffer);

		    // Buffers are refreshed from the current particle state just before drawing.
		    transferPointsToBuffers();

			gl.glDrawArrays(GL10.GL_POINTS, 0, vertices.length/3);
	        
			gl.glDisable(GL10.GL_POINT_SMOOTH);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL11.GL_POINT_SPRITE_OES);

			//Disable the client states for the next rendering.
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		} 
	}
	
	/**
	 * Computes each particle's depth along the camera axis from the modelview matrix's third row
	 * and sorts the particles by it.
	 */
	public void sort(GL10 gl) {
 		float[] mf = new float[16];
 		( (GL11) gl ).glGetFloatv( GL11.GL_MODELVIEW_MATRIX, mf, 0 );
 		
 		float plX = mf[12];
		float plZ = mf[14];
		float plA = -mf[2];
		float plB = -mf[6];
		float plC = -mf[10];
		float plD = -plA * plX - plB * plX - plC * plZ;
		
		synchronized (this) {
			for (Particle part : particles)
				part.realZ = part.x * plA + part.y * plB + part.z * plC + plD;
			// Slot 0 stays put: it is the rocket's head before the explosion and times the flash fade
			// after it.
			Arrays.sort(particles, Math.min(1, particles.length), particles.length);
			transferPointsToBuffers();
		}
	}
	
	/**
	 * Non-blinking bursts fade from startColor to endColor as life drops from 160 to 0, so life 80
	 * gives the midpoint. While slot 0 lives after a burst, the flash color blends back toward
	 * that color over 20 ticks. Alpha fades over the last 100 ticks. RGB is premultiplied by
	 * alpha.
	 */
	public void transferPointsToBuffers() {
	    //Load the vertex array --
	    for (int i=0; i<particles.length;i++){
	    	vertices[i*3+0] = particles[i].x;
	    	vertices[i*3+1] = particles[i].y;
			vertices[i*3+2] = particles[i].z;
			float alpha;
			int color;
			if (blinkInterval1 == 0) {
				color = Util.colorTransition(startColor, endColor, 1.0f - Math.min(160f, particles[i].life) / 160f);
				if (exploding && particles[0].life > 0)
					color = Util.colorTransition(0xFFFFEE99, color, 1.0f - particles[0].life / 20f);
				alpha = Math.min(100f, particles[i].life) / 100f;
			} else {
				if (particles[i].blinkInterval1 > 0) {
					color = blinkColor1;
					alpha = Color.alpha(color) / 255f;
				} else {
					color = blinkColor2;
					alpha = Color.alpha(color) / 255f;
				}
			}
			// Live particles in a climbing rocket always use the flash color. Spent particles get
			// all-zero color and alpha, so they vanish.
			if (particles[i].life >= 1f) {
				if (!exploding)
					color = 0xFFFFEE99;
				
		    	colors[i*4+0] = Color.red(color) / 255f * alpha;
		    	colors[i*4+1] = Color.green(color) / 255f * alpha;
		    	colors[i*4+2] = Color.blue(color) / 255f * alpha;
		    	colors[i*4+3] = alpha;
			} else {
		    	colors[i*4+0] = 0f;
		    	colors[i*4+1] = 0f;
		    	colors[i*4+2] = 0f;
		    	colors[i*4+3] = 0f;
			}
	    	// Points grow as they age, from half of particleSize at life 200 or more to 1.5 times
	    	// it at life 0, scaled by screen density.
	    	sizes[i] = ((1.0f - Math.min(200f, particles[i].life) / 200f) * particleSize
	    			+ particleSize * 0.5f) * host.density;
			if (blinkInterval1 > 0 && exploding)
				sizes[i] += 4f;
		}

		// Each buffer is rewound after put so GL reads from index 0.
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		colorBuffer.position(0);
		colorBuffer.put(colors);
		colorBuffer.position(0);

		sizeBuffer.position(0);
		sizeBuffer.put(sizes);
		sizeBuffer.position(0);
	}
	
	
	class Point implements Comparable<Point>{
		float x,y, z;
		public float xDir, yDir, zDir;
		float speed;
		float realZ;
		float angle;
		float radius;
		float red,green,blue, alpha;

		@Override
		public int compareTo(Point another) {
			// Returns 1 when this point is nearer (smaller realZ), which orders points by
			// descending realZ.
			return realZ < another.realZ ? 1 : realZ > another.realZ ? -1 : 0;
		}
	}
}
