/*
 * Renders a fireworks wallpaper over a city landscape with OpenGL ES 1.x. init loads the shared
 * snowflake and flash textures and builds the rocket array, tick advances the snow and the
 * rockets, and draw paints the sky, moon, clouds, flashes, explosions, rockets, landscape and snow
 * in that order. The rocket array can be replaced while frames are running, so every read and swap
 * of it happens under synchronized(this). When the device supports framebuffer objects and the
 * trail length is above zero, rockets are rendered into two offscreen textures that swap roles
 * each frame, which leaves fading trails behind them. loadSettings sets loadCity when the city
 * changes, and draw reloads the landscape texture on a later frame because it holds the GL
 * context.
 */
package com.fenrovo.fireworkslwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.landscapewallpaper.Snow;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;
import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class FireWorksEngine extends LandscapeEngine {
    
    public static final int TYPE_FIREWORKS = 1;
    public static final int TYPE_WINTERCITIES = 2;
    
    /**
     * Set by loadSettings when the city changes, and cleared by draw only after a landscape bitmap
     * has loaded.
     */
    public boolean loadCity;
    public Texture rocketParticle;
    public Plane explosionLight;
    /**
     * Replaced as a whole by setRocketCount; tick, draw and the setters read it under the lock on
     * this engine.
     */
    public Rocket[] rockets;
    public Snow snowFlakes;
    public Plane landscape;
    /**
     * Side length of the square trail textures, set once in setSize to 512 or 1024.
     */
    public int bufferSize;
    /**
     * buff1 and buff2 alternate each frame: one receives the render while the other supplies the
     * previous frame.
     */
    public Plane buff1;
    public Plane buff2;
    /**
     * Typed view of settings, kept in step by setSettings so that callers never need to cast.
     */
    public CustomSettings cs;
    
    @Override
    public void start(Context ctx)
    {
        super.start(ctx);
        // Creates the custom settings here so that cs is set before init reads cs.rocketCount.
        setSettings(new CustomSettings(context));
    }
    
    @Override
    public void setSettings(Settings settings)
    {
        super.setSettings(settings);
        // A Settings object of any other class would throw ClassCastException here.
        cs = (CustomSettings)this.settings;
    }
    
    /**
     * True only if the extension string lists framebuffer objects and generating a framebuffer
     * name did not throw.
     */
    public boolean frameBufferOES;
    /**
     * Holds one framebuffer name, which drawTrails binds on every frame.
     */
    public IntBuffer myFBO;
        
    @Override
    public void init(GL10 gl)        
    {
        // The initialized flag keeps a repeated init call from rebuilding the textures and
        // rockets.
        if (!initialized)
        {
            super.init(gl);
            
            // Frees the previous snowflake texture before a new one replaces it.
            if (rocketParticle != null)
                clearTexture(gl, rocketParticle.textureId);
            
            Log.d("fireworks", "loading snowflake...");
            Bitmap b = loadBitmap(R.drawable.snowflake);
            // One snowflake texture is shared by the falling snow and by every rocket's particles.
            rocketParticle = new Texture(gl, b, 1, 1);
            
            snowFlakes = new Snow(this);
            snowFlakes.setTexture(rocketParticle);
            snowFlakes.groundFactor = 0.45f;
            b.recycle();

            if (explosionLight != null)
                clearTexture(gl, explosionLight.texture);
            b = loadBitmap(R.drawable.light);
            explosionLight = new Plane(gl, b, 20, 20, 1, 1);
            b.recycle();
            
            // Each rocket gets explosionParticleCount particles and shares the one texture and
            // flash plane; setRocketCount repeats this setup.
            rockets = new Rocket[cs.rocketCount];
            for (int i = 0; i < rockets.length; i++)
            {
                rockets[i] = new Rocket(this, cs.explosionParticleCount);
                rockets[i].texture = rocketParticle;
                rockets[i].light = explosionLight;
                rockets[i].particleSize = cs.explosionParticleSize;
            }
            
            // Some devices don't implement framebuffer objects
            String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
            frameBufferOES = extensions.contains("GL_OES_framebuffer_object");
    
            if (frameBufferOES)
            {
                try
                {
                    myFBO = IntBuffer.allocate(1);
                    ((GL11ExtensionPack) gl).glGenFramebuffersOES(1, myFBO);
                } catch (Exception e)
                {
                    // A failed cast or call turns the framebuffer path off, so drawTrails returns
                    // early from then on.
                    frameBufferOES = false;
                }
            }

            // Trails not supported.
            if (!frameBufferOES && context instanceof GLActivity)
            {
                ((GLActivity)context).handler.post(new Runnable()
                {
                    // Posted through the activity's handler so that disableTrails runs on that
                    // handler's thread rather than in the GL call.
                    @Override
                    public void run()
                    {
                        ((GLActivity)context).disableTrails();
                    }
                });
            }
        }
    }

    @Override
    public void tick()
    {
        
        // The superclass advances first; rockets update under the lock because setRocketCount may
        // swap the array.
        super.tick();
        
        snowFlakes.tick();
        
        synchronized (this)
        {
            for (Rocket rocket : rockets)
                rocket.tick();
        }
    }
    

    @Override
    public void draw(GL10 gl)
    {
        enableLandscapeDraw = false;
        super.draw(gl);
        
        // Did we switch to a new city?
        if (loadCity)
        {
            Bitmap b = null;
            if (landscape != null)
                clearTexture(gl, landscape.texture);
            
            int res = Helper.getDrawableResource(cs.city);
            // Bitmaps are capped at 1024 pixels, or at 512 when the view is 512 pixels wide or
            // less; a 480-pixel-wide view loads at 512.
            int maxSizePixels = 1024;
            if (width <= 512)
                maxSizePixels = 512;

            // The plane defaults to 20 by 20 units; New York enlarges it to 23 and Stockholm to
            // 21.
            float landscapeWidth = 20; 
            float landscapeHeight = 20;

            // Check if a file is defined as a landscape
            if (cs.cityFilePath != null && !cs.cityFilePath.trim().equals(""))
            {
                // A custom file takes precedence over the chosen city's resource.
                b = loadBitmap(cs.cityFilePath, maxSizePixels, Bitmap.Config.ARGB_4444);
            }
            else if (res > 0)
            {
                if (cs.city == Helper.CITY_NEW_YORK)
                {
                    landscapeWidth = 23;
                    landscapeHeight = 23;
                }
                if (cs.city == Helper.CITY_STOCKHOLM)
                {
                    landscapeWidth = 21;
                    landscapeHeight = 21;
                }
                b = loadBitmap(res, maxSizePixels, Bitmap.Config.ARGB_4444);
            }
            // Resets to New York with no file, saves, and skips the rest of this frame. loadCity
            // stays true, so the next frame retries with the defaults.
            if (b == null)
            {
                // Error loading resource, fall back to default
                cs.city = Helper.CITY_NEW_YORK;
                cs.cityFilePath = "";
                cs.save();
                return;
            }
            
            // Checked after loading, so Berlin and Prague get 25 units even when a custom file
            // supplied the bitmap.
            if (cs.city == Helper.CITY_BERLIN || cs.city == Helper.CITY_PRAGUE)
            {
                landscapeWidth = 25;
                landscapeHeight = 25;
            }
            
            landscape = new Plane(gl, b, landscapeWidth, landscapeHeight, 1, 1);
            b.recycle();
            // Cleared only on success, so a failed load is retried on later frames.
            loadCity = false;
        }

        // The background square is drawn far back at z -380 with blending off, and the later
        // layers blend over it.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        gl.glEnable(GL10.GL_DITHER);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, 0.0f, -380);
        gl.glDisable(GL10.GL_BLEND);
        square.draw(gl);
        gl.glEnable(GL10.GL_BLEND);

        // usually this means the moon must be drawn
        if (ls.moonSize > 0)
        {
            // Additive blending makes the moon glow; the standard function is restored after it is
            // drawn.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            gl.glLoadIdentity();
            gl.glTranslatef(ls.moonHorizontal - 100, ls.moonVertical - 100, -370);
            float noon = 43200000;

            // Fades by distance from noon, with 43200000 ms being 12 hours: timer 0 gives alpha 1,
            // noon gives 0, and 64800000 gives 0.5.
            float moonAlpha = Math.abs(timer - noon) / noon;

            moon.setColor(1.0f, 0.95f, 0.6f, moonAlpha);
            moon.draw(gl);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        
        if (type == TYPE_WINTERCITIES)
            drawSun(gl);

        highCloudFader.setValue(timer);
        if (cs.highClouds)
        {
            gl.glLoadIdentity();
            gl.glTranslatef(-0.0f, 25.0f, -30);
            gl.glRotatef(65, 1, 0, 0);
            // The same cloud plane is drawn twice, at highClouds1.x and then at highClouds2.x.
            gl.glTranslatef(highClouds1.x, -50, 0.0f);
            highClouds.setColor(highCloudFader.interval.red,
                                highCloudFader.interval.green,
                                highCloudFader.interval.blue, 0.6f);
            highClouds.draw(gl);
            
            gl.glLoadIdentity();
            gl.glTranslatef(-0.0f, 25.0f, -30);
            gl.glRotatef(65, 1, 0, 0);
            gl.glTranslatef(highClouds2.x, -50, 0.0f);
            highClouds.draw(gl);
        }
        
        if (cs.lowClouds)
        {
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, -1, -30);
            gl.glRotatef(68, 1, 0, 0);
            gl.glRotatef(-20, 0, 0, 1);
            gl.glTranslatef(0.0f, lowClouds1.y, 0.0f);
            lowCloudFader.setValue(timer);
            lowClouds.setColor(lowCloudFader.interval.red,
                               lowCloudFader.interval.green,
                               lowCloudFader.interval.blue, 0.4f);
            lowClouds.draw(gl);

            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, -1, -30);
            gl.glRotatef(68, 1, 0, 0);
            gl.glRotatef(-20, 0, 0, 1);
            gl.glTranslatef(0.0f, lowClouds2.y, 0.0f);
            lowClouds.draw(gl);
        }

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                
        if (cs.flashIntensity > 0)
        {
            synchronized (this)
            {
                for (Rocket rocket : rockets)
                {
                 // Make flash of explosions visible
                    if (rocket.exploding && rocket.lightLife > 0)
                    {
                        gl.glLoadIdentity();
                        gl.glTranslatef(rocket.x, rocket.y, rocket.z);
                        // factor rises from 0 toward power as lightLife drops, while alpha falls.
                        // Example: flashIntensity 20, power 1 and lightLife at half of
                        // lightDuration give a size of 20*0.5+13.33=23.33 and an alpha of 0.5.
                        float factor = rocket.power * (1 - (float)rocket.lightLife / rocket.lightDuration);
                        float alpha = (float)rocket.lightLife / rocket.lightDuration;
                        rocket.light.setSize((cs.flashIntensity * factor) + (cs.flashIntensity / 1.5f),
                                (cs.flashIntensity * factor) + (cs.flashIntensity / 1.5f));
                        rocket.light.setColor(alpha, alpha, alpha, alpha);
                        rocket.light.draw(gl);
                    }
                }
            }
        }
        
        synchronized (this)
        {
            // Draw explosions
            for (Rocket rocket : rockets)
                if (rocket.exploding && rocket.blinkInterval1 > 0)
                {
                    gl.glLoadIdentity();
                    rocket.draw(gl);
                }
        }
        
        if (cs.trailLength > 0)
        {
            // The trail path draws the rockets itself, into the offscreen buffer.
            drawTrails(gl);
        }
        else
        {
            // Draw rockets
            synchronized (this)
            {
                for (Rocket rocket : rockets)
                    if (!rocket.exploding || rocket.blinkInterval1 == 0)
                    {
                        gl.glLoadIdentity();
                        rocket.draw(gl);
                    }
            }
        }
        
        // The tint starts 66% of the way from white to the day color. percent is 0 at midday and 1
        // at timer 0, and timer 21600000 gives 0.5; it is passed as the step from start toward
        // black.
        int start = Util.colorTransition(Color.WHITE, dayFader.interval.getColor(), 0.66f);
        int day = 43200000; // middle of day
        int offset = Math.abs(timer - day);
        float percent = (float)offset / day;
        int color = Util.colorTransition(start, Color.BLACK, percent);
        if (cs.silhouette)
        {
            landscape.setColor(0, 0, 0, 1);
        }
        else
        {
            landscape.setColor(Color.red(color)/255.0f,
                    Color.green(color)/255.0f ,
                    Color.blue(color)/255.0f, 1);
        }
        gl.glLoadIdentity();
        
        float corrX = 0; // correct x
        float corrY = 0; // correct y
        
        // Per-city nudges. In landscape mode corrY is scaled by 1.7: New York's 2 gives y 3.5 at z
        // -13, against -3.2 at z -30 in portrait.
        if (cs.city == Helper.CITY_NEW_YORK)
        {
            corrX = -2;
            corrY = 2;
        }
        else if (cs.city == Helper.CITY_BERLIN || cs.city == Helper.CITY_PRAGUE)
        {
            corrX = 0;
            corrY = 4;
        }
        else if (cs.city == Helper.SEORAKSHAN_NATIONAL_PARK)
        {
            corrX = 0;
            corrY = 2.5f;
        }
        
        if (landscapeMode)
            gl.glTranslatef(corrX * 0.5f, 0.1f + (corrY * 1.7f), -13);
        else
            gl.glTranslatef(corrX, -5.2f + corrY, -30);

        
        // Parallax: the landscape shifts half the wallpaper offset in the opposite direction.
        gl.glTranslatef(offsetX * -0.5f, 0, 0.0f);
        
            landscape.draw(gl);

        gl.glLoadIdentity();

        
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // The far color of the snow follows the current day color.
        snowFlakes.farColor = dayFader.interval.getColor();
        snowFlakes.draw(gl);
        
        
    }

    /**
     * Builds fresh rockets with the current particle count and size; any rockets in flight are
     * dropped.
     */
    public void setRocketCount(int count)
    {
        synchronized (this) {
            rockets = new Rocket[count];
            for (int i = 0; i < rockets.length; i++)
            {
                rockets[i] = new Rocket(this, cs.explosionParticleCount);
                rockets[i].texture = rocketParticle;
                rockets[i].light = explosionLight;
                rockets[i].particleSize = cs.explosionParticleSize;
            }
        }
    }
    
    @Override
    public void setSize(GL10 gl, int w, int h)
    {
        super.setSize(gl, w, h);
        
        // The buffers are created once, so later size changes keep the first bufferSize. A
        // 720x1280 view gives 1024, and a 480x320 view gives 512.
        if (buff1 == null)
        {
            if (Math.max(w, h) > 512)
                bufferSize = 1024;
            else
                bufferSize = 512;

            if (frameBufferOES)
            {
                Bitmap b = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
                buff1 = new Plane(gl, b, 2.0f, 2.0f, 1, 1, false);
                b.recycle();

                b = Bitmap.createBitmap(bufferSize, bufferSize, Bitmap.Config.ARGB_8888);
                buff2 = new Plane(gl, b, 2.0f, 2.0f, 1, 1, false);
                b.recycle();
            }
        }
        
    }
    
    @Override
    public void loadSettings()
    {
        // Only a change of city sets loadCity; a changed file path with the same city does not.
        int oldCity = cs.city;
        super.loadSettings();
        if (oldCity != cs.city)
           loadCity = true; 
    }
    
    @Override
    public void applySettings()
    {
        super.applySettings();
        // Update rockets, if necessary
        if (rockets != null && cs.rocketCount != rockets.length)
        {
            setRocketCount(cs.rocketCount);
        }
        
        // Only rockets[0] is compared here, but setExplosionParticleCount then checks each rocket.
        if (rockets != null && rockets.length > 0 && rockets[0].particles.length != cs.explosionParticleCount)
        {
            setExplosionParticleCount(cs.explosionParticleCount);
        }
        if (rockets != null)
        {
            setExplosionParticleSize(cs.explosionParticleSize);
        }
        
        // SnowFlakes may not yet be loaded
        if (snowFlakes != null && snowFlakes.points.length != cs.snowCount)
            snowFlakes.setParticleCount(cs.snowCount);
        if (snowFlakes != null)
        {
            // Maps the 0–100 setting to a size of 0–50; the default of 33 gives 16.5.
            snowFlakes.size = (((float)cs.snowFlakeSize) / 100) * 50;
        }
    }
    
    public void setExplosionParticleCount(int newSize)
    {

        synchronized (this) {
            for (Rocket r : rockets)
                if (r.particles.length != newSize)
                    r.setParticleCount(newSize);

        }
    }

    public void setExplosionParticleSize(int size)
    {
        synchronized (this) {
            for (Rocket r : rockets)
                r.particleSize = size;
        }
    }
    
    /**
     * Picks the render target: false renders into buff1, true into buff2. The value flips on each
     * drawTrails call.
     */
    public boolean second;
    
    /**
     * Renders one trail frame. The previous frame's texture is drawn faded into the other texture,
     * the rockets are drawn on top, and then the default framebuffer is bound again and the result
     * is drawn over the scene.
     */
    public void drawTrails(GL10 gl)
    {
        // bitmapping not supported on this device
        if (!frameBufferOES || buff1 == null || buff2 == null)
            return;
        
        ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
                myFBO.get(0));
        
        // Change render target (buff1 or buff2?)
        if (second)
        {
            ((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
                    GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES,
                    GL10.GL_TEXTURE_2D, buff2.texture.textureId, 0);
        }
        else
        {
            ((GL11ExtensionPack) gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
                    GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES,
                    GL10.GL_TEXTURE_2D, buff1.texture.textureId, 0);
        }
        // The full buffer is used for copying the previous frame, because the 2x2 plane with
        // identity matrices covers clip space from -1 to 1.
        gl.glViewport(0, 0, bufferSize, bufferSize);
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        
        gl.glClearColor(0, 0, 0, 0.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(GL10.GL_ALPHA_TEST);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glLoadIdentity();
        
        // Trail persistence runs from 0.6 at length 0 to 1.0 at 100, so 50 gives 0.8. A higher
        // value keeps more of the previous frame.
        float alpha = 0.6f + ((float)cs.trailLength / 100 * 0.4f);

        if (second) 
        {
            buff1.setColor(1, 1, 1, alpha);
            buff1.draw(gl);
            second = false;
        }
        else
        {
            buff2.setColor(1, 1, 1, alpha);
            buff2.draw(gl);
            second = true;
        }

        gl.glPopMatrix();
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
        
        // Fits the screen's aspect ratio, centered, inside the square buffer. For 720x1280 with a
        // buffer of 1024: scale 0.8 gives a 576x1024 viewport at deltaX 224 and deltaY 0.
        float scale = (bufferSize / (float)Math.max(width, height)); 
        
        int realWidth = (int)(width * scale);
        int realHeight = (int)(height * scale);
        

        int deltaX = (int) ((bufferSize - realWidth) / 2.0f);
        int deltaY = (int) ((bufferSize - realHeight) / 2.0f);
        
        gl.glViewport(deltaX, deltaY, realWidth, realHeight);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Draw rockets
        synchronized (this)
        {
            for (Rocket rocket : rockets)
                if (!rocket.exploding || rocket.blinkInterval1 == 0)
                {
                    gl.glLoadIdentity();
                    rocket.draw(gl);
                }
        }

        // Get back to normal render target, the front
        ((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES,
                0);

        gl.glViewport(0, 0, width, height);
        
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glLoadIdentity();
        if (landscapeMode)
            gl.glTranslatef(0, 0, -1.2f);
        else
            gl.glTranslatef(0, 0, -2.4f);
        
        // second has just flipped, so this draws the texture that was rendered into this frame.
        if (second)
            buff1.draw(gl);
        else
            buff2.draw(gl);
        
    }
    
    /**
     * Only stores the value; draw and drawTrails read it on every frame.
     */
    public void setTrailLength(int trailLength)
    {
        cs.trailLength = trailLength;
    }
    
    public void setFlashIntensity(int flashIntensity)
    {
        cs.flashIntensity = flashIntensity;
        
        // Truncated: 20 gives a duration of 2, and any value below 7 gives 0.
        int duration = (int)(flashIntensity / 7.0f);
        if (rockets != null)
            for (Rocket rocket : rockets)
                rocket.lightDuration = duration;
    }
    
    @Override
    public void setOffset(float offset, float vertical)
    {
        // The snow follows the home screen offset as well as the base layers.
        super.setOffset(offset, vertical);
        
        if (snowFlakes != null)
            snowFlakes.offset(offset);
    }
    
  }
