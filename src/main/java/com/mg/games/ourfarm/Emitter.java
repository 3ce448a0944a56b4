/*
 * Runs a pooled 2D particle effect: a fixed array of Particle slots is filled lazily and reused,
 * with new particles started at a steady rate and drawn as tinted, scaled, rotated copies of one
 * texture region. Settings come from the constructor arguments, from a binary record (loadEmitters
 * reads a count and then one record per emitter), or from clone. Each update call runs the start
 * delay, advances live particles, counts down the emission window, spawns the particles owed for
 * the elapsed time and decides when the emitter is dead. Registered modifiers adjust every
 * particle after it is initialised and are reset together with the emitter.
 */
package com.mg.games.ourfarm;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_RM;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;
import com.mg.engine.utility.MG_DATA_BUFFER;
import com.mg.engine.utility.Utility;

import java.util.Vector;

public class Emitter {

    /**
     * Only AREA_CIRCLE and AREA_RECTANGLE move the spawn point in spawnParticle; any other
     * areaType value spawns at the emitter position plus dX, dY.
     */
    public static final int AREA_CIRCLE = 1;
    public static final int AREA_FUNCTION = 3;
    public static final int AREA_POINT = 0;
    public static final int AREA_RECTANGLE = 2;
    /**
     * Once true, update returns at once. update sets it when no particle is alive and either
     * emission has stopped or allTime has reached life.
     */
    private boolean _dead;
    /**
     * Milliseconds since the last update that saw a live particle; update zeroes it whenever any
     * particle is alive, and setRate zeroes it too.
     */
    private int allTime;
    /**
     * Degree offset added to directionFrom when directionStep is non-zero; spawnParticle advances
     * it by directionStep on each spawn and wraps it back to 0.
     */
    public float curDirection;

    /**
     * Class instantiated for empty slots; null is replaced by Particle.class on first use.
     */
    private Class particle;
    private int spawnRate;
    /**
     * Milliseconds between spawns, 1000 / spawnRate; rate 20 gives 50 ms.
     */
    private float spawnTime;
    private boolean stopEmission;
    /**
     * Elapsed time not yet turned into spawns; update drains it in steps of spawnTime.
     */
    private float timeAccumulator;
    private float x;
    private float y;

    private Vector modifiers = new Vector();
    private int numParticles;
    public int life;
    /**
     * Requested pool size, applied at the start of the next update so the array is not replaced
     * while it is being walked.
     */
    private int newSize;

    /**
     * Slots start null and are filled on first spawn; dead particles stay in their slots for
     * reuse.
     */
    private Particle[] particleArr;
    protected MG_SPRITE sprite;
    protected int texture;

    /**
     * Milliseconds to wait before particles are updated or spawned; curDelay is the countdown.
     */
    private int delay;
    private int curDelay;

    /**
     * Milliseconds pre-simulated by reset, so the effect starts already running; curTimeShift is
     * the unspent remainder.
     */
    private int timeShift;
    private int curTimeShift;

    /**
     * Length of the emission window in milliseconds; 0 means emission never times out.
     */
    private int emissionTime;
    private int curEmissionTime;

    private int blendFunc;

    public float minRed;
    public float red;
    public float minGreen;
    public float green;
    public float minBlue;
    public float blue;
    public float alpha;


    /**
     * Fixed offset from the emitter position added to each spawn point.
     */
    private int dX, dY;
    public float minVel, maxVel;
    public float minAcc, maxAcc;
    public float minAngle, maxAngle;
    public float minAngleSpeed, maxAngleSpeed;
    public float minScale, maxScale;
    public float maxShrinkRate;
    public float minAlphaRate, maxAlphaRate;
    public int areaType;
    public int areaMinRadius;
    public int areaRadius, areaWidth, areaHeight;

    public float directionFrom, directionTo, directionStep;
    public boolean resetDirection, follow, outwards, formAsDirection;
    public float gravityDirection, gravity;

    public Emitter() {

    }

    /**
     * Starts with mid-grey opaque colour, no delay and no emission limit. setRate kills all
     * particles, which on a fresh array is harmless.
     */
    public Emitter(int numParticles, int rate, int life, MG_SPRITE spr,
            int texture) {
        this.numParticles = numParticles;
        this.life = life;
        newSize = numParticles;
        particleArr = new Particle[numParticles];
        sprite = spr;
        this.texture = texture;
        setRate(rate);

        setRGBA(0.5f, 0.5f, 0.5f, 1.0F);
    }

    /**
     * Reads one binary record in a fixed order: a leading int that is skipped, 16-bit counts and
     * times, colour bytes scaled by 1/255, and 16.16 fixed-point ints scaled by 1/65536 (98304
     * becomes 1.5). The sprite is not set here, so setSprite or setEmitterSprite must run before
     * draw. The closing reset applies timeShift.
     */
    public Emitter(byte data[]) {
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(data);
        db.readInt();
        numParticles = db.readShort();
        newSize = numParticles;
        particleArr = new Particle[numParticles];
        int rate = db.readShort();
        setRate(rate);
        life = db.readShort();
        delay = db.readShort();
        curDelay = delay;
        timeShift = db.readShort();
        curTimeShift = timeShift;
        emissionTime = db.readInt();
        curEmissionTime = emissionTime;
        texture = db.readShort();
        blendFunc = db.read();
        minRed = db.read() / 255.0f;
        red = db.read() / 255.0f;
        minGreen = db.read() / 255.0f;
        green = db.read() / 255.0f;
        minBlue = db.read() / 255.0f;
        blue = db.read() / 255.0f;
        alpha = db.read() / 255.0f;
        dX = db.readShort();
        dY = db.readShort();
        minVel = db.readInt() / 65536.0f;
        maxVel = db.readInt() / 65536.0f;
        minAcc = db.readInt() / 65536.0f;
        maxAcc = db.readInt() / 65536.0f;
        minAngle = db.readInt() / 65536.0f;
        maxAngle = db.readInt() / 65536.0f;
        minAngleSpeed = db.readInt() / 65536.0f;
        maxAngleSpeed = db.readInt() / 65536.0f;
        minScale = db.readInt() / 65536.0f;
        maxScale = db.readInt() / 65536.0f;
        maxShrinkRate = db.readInt() / 65536.0f;
        minAlphaRate = db.readInt() / 65536.0f;
        maxAlphaRate = db.readInt() / 65536.0f;
        areaType = db.read();
        areaMinRadius = db.readShort();
        areaRadius = db.readShort();
        areaWidth = db.readShort();
        areaHeight = db.readShort();
        directionFrom = db.readShort();
        directionTo = db.readShort();
        directionStep = db.readShort();
        resetDirection = db.readBoolean();
        follow = db.readBoolean();
        outwards = db.readBoolean();
        formAsDirection = db.readBoolean();
        gravityDirection = db.readInt() / 65536.0f;
        gravity = db.readInt() / 65536.0f;

        reset();
    }

    public Emitter(int numParticles, int rate, int life, MG_SPRITE spr,
            int texture, float x, float y) {

        this(numParticles, rate, life, spr, texture);
        setXY(x, y);
    }

    /**
     * Copies every setting and builds a new, empty particle array. The modifier list and particle
     * class are not copied, so the copy has no modifiers and uses plain Particle. Its final reset
     * restarts all countdowns and pre-simulates timeShift.
     */
    @Override
    public Emitter clone() {
        Emitter e = new Emitter();
        e.setSprite(sprite);
        e.numParticles = this.numParticles;
        e.newSize = this.newSize;
        e.particleArr = new Particle[this.numParticles];
        e.setRate(this.spawnRate);
        e.life = this.life;
        e.delay = this.delay;
        e.timeShift = this.timeShift;
        e.emissionTime = this.emissionTime;
        e.texture = this.texture;
        e.blendFunc = this.blendFunc;
        e.curDelay = this.delay;
        e.curEmissionTime = this.emissionTime;
        e.minRed = this.minRed;
        e.red = this.red;
        e.minGreen = this.minGreen;
        e.green = this.green;
        e.minBlue = this.minBlue;
        e.blue = this.blue;
        e.alpha = this.alpha;
        e.setXY(this.x, this.y);
        e.dX = this.dX;
        e.dY = this.dY;
        e.minVel = this.minVel;
        e.maxVel = this.maxVel;
        e.minAcc = this.minAcc;
        e.maxAcc = this.maxAcc;
        e.minAngle = this.minAngle;
        e.maxAngle = this.maxAngle;
        e.minAngleSpeed = this.minAngleSpeed;
        e.maxAngleSpeed = this.maxAngleSpeed;
        e.minScale = this.minScale;
        e.maxScale = this.maxScale;
        e.maxShrinkRate = this.maxShrinkRate;
        e.minAlphaRate = this.minAlphaRate;
        e.maxAlphaRate = this.maxAlphaRate;
        e.areaType = this.areaType;
        e.areaMinRadius = this.areaMinRadius;
        e.areaRadius = this.areaRadius;
        e.areaWidth = this.areaWidth;
        e.areaHeight = this.areaHeight;
        e.directionFrom = this.directionFrom;
        e.directionTo = this.directionTo;
        e.directionStep = this.directionStep;
        e.resetDirection = this.resetDirection;
        e.follow = this.follow;
        e.outwards = this.outwards;
        e.formAsDirection = this.formAsDirection;
        e.gravity = this.gravity;
        e.gravityDirection = this.gravityDirection;
        e.reset();
        return e;
    }

    /**
     * Reads an int count from the named resource and builds that many emitters, each from one
     * embedded byte array in sequence.
     */
    public static Emitter[] loadEmitters(String name) {
        MG_RM RM = new MG_RM();
        byte data[] = RM.getData(name);
        MG_DATA_BUFFER db = new MG_DATA_BUFFER(data);
        int l = db.readInt();
        Emitter[] emitters = new Emitter[l];
        for (int i = 0; i < l; i++) {
            Emitter e = new Emitter(db.readArray());
            emitters[i] = e;
        }
        return emitters;
    }

    public static void setEmitterSprite(Emitter[] emitters, MG_SPRITE sprite) {
        int l = emitters.length;
        for (int i = 0; i < l; i++) {
            emitters[i].setSprite(sprite);
        }
    }

    public void setParticle(Class part) {
        // Particle.class or a subclass of it is accepted. Any other class is ignored.
        if (Particle.class.isAssignableFrom(part)) {
            particle = part;
        }
    }

    /**
     * Creates the particle by reflection, which needs an accessible no-argument constructor. Any
     * failure is printed and gives null, and spawn then leaves the slot empty.
     */
    public Particle createParticle() {
        Particle particle;
        try {
            if (this.particle == null) {
                this.particle = Particle.class;
            }
            particle = (Particle) this.particle.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            particle = null;
        }
        return particle;
    }

    public void setSprite(MG_SPRITE spr) {
        sprite = spr;
    }

    /**
     * Maps Utility.getRandom(65536) into a float fraction by dividing by 65536.
     */
    protected float rnd() {
        return Utility.getRandom(65536) / 65536.0f;
    }

    /**
     * Restores all countdowns and flags, then calls setRate, which kills every particle and clears
     * the timers. It resets each modifier and then runs whole engine ticks for the timeShift: with
     * a 20 ms tick and timeShift 50, update runs twice and 10 ms remain. A tick of 0 skips the
     * loop.
     */
    public void reset() {
        curDirection = 0.0f;
        curDelay = delay;
        curTimeShift = timeShift;
        curEmissionTime = emissionTime;
        stopEmission = false;
        _dead = false;
        setRate(spawnRate);
        int n = modifiers.size();
        for (int i = 0; i < n; i++) {
            Modifier modifier = (Modifier) modifiers.elementAt(i);
            modifier.reset();
        }
        int tick = MG_ENGINE.getTaktMilisecDelay();
        while (tick > 0 && curTimeShift >= tick) {
            update(tick);
            curTimeShift -= tick;
        }
    }

    /**
     * Only flags particles as dead; the objects stay in their slots so spawn can reuse them.
     */
    public void killAll() {
        int n = particleCount();
        for (int i = 0; i < n; i++) {
            if (particleArr[i] != null) {
                particleArr[i].dead = true;
            }
        }
    }

    public void setDead(boolean dead) {
        _dead = dead;
    }

    public boolean isDead() {
        return _dead;
    }

    public void emissionEnable(boolean enable) {
        stopEmission = !enable;
    }

    public int getAliveCount() {
        int res = 0;
        int n = particleCount();
        for (int i = 0; i < n; i++) {
            if (particleArr[i] != null && !particleArr[i].dead) {
                res++;
            }
        }
        return res;
    }

    /**
     * A modifier already in the list (by equals) is not added again, so it is not applied twice
     * per particle.
     */
    public void addModifier(Modifier modifier) {
        if (!modifiers.contains(modifier)) {
            modifiers.addElement(modifier);
        }
    }

    /**
     * Sets up an existing particle in place: spawn point, direction, randomised motion, gravity,
     * colour and rotation, then the modifiers.
     */
    public Particle spawnParticle(int index, Particle particle) {
        particle.dead = false;

        float x = getX() + dX;
        float y = getY() + dY;
        float dir = directionFrom;

        // With no step, the direction is random across the range: from 30 to 90 gives 30 up to 90
        // degrees.
        if (directionStep == 0.0f) {
            dir += rnd() * Math.abs(directionTo - directionFrom);
        } else {
            dir += curDirection;
        }
        if (areaType == AREA_CIRCLE) {
            float ang;
            // formAsDirection limits the position angle to the direction range; otherwise the
            // point can be anywhere on the ring. With outwards, the particle moves away from the
            // centre along that angle.
            if (formAsDirection) {
                ang = directionFrom
                        + rnd() * Math.abs(directionTo - directionFrom);
            } else {
                ang = rnd() * 360;
            }
            if (outwards) {
                dir = ang;
            }
            float angRad = (float) (ang * Math.PI / 180);

            // Radius is uniform between areaMinRadius and areaRadius: 10 and 30 give 10 to 30
            // pixels from the centre.
            float radius = rnd() * (areaRadius - areaMinRadius) + areaMinRadius;
            float aX = (float) (Math.cos(angRad) * radius);
            float aY = (float) (Math.sin(angRad) * radius);

            x += aX;
            y += aY;

        } else if (areaType == AREA_RECTANGLE) {
            // Offsets are centred on the spawn point; areaWidth / 2 is integer division, so a
            // width of 5 gives -2 to 3.
            float aX = rnd() * areaWidth - (areaWidth / 2);
            float aY = rnd() * areaHeight - (areaHeight / 2);

            x += aX;
            y += aY;
        }

        // The shrink rate is not randomised; only maxShrinkRate is used.
        float shrinkRate = maxShrinkRate;
        float speed;
        float accel;
        float scale;
        float alphaRate;
        float angle;
        float angleSpeed;
        // Each equal-bounds check uses the value directly and skips a rnd call.
        if (maxVel == minVel) {
            speed = maxVel;
        } else {
            speed = minVel + rnd() * (maxVel - minVel);
        }
        if (maxAcc == minAcc) {
            accel = maxAcc;
        } else {
            accel = minAcc + rnd() * (maxAcc - minAcc);
        }
        if (maxScale == minScale) {
            scale = maxScale;
        } else {
            scale = minScale + rnd() * (maxScale - minScale);
        }
        if (maxAlphaRate == minAlphaRate) {
            alphaRate = maxAlphaRate;
        } else {
            alphaRate = minAlphaRate + rnd() * (maxAlphaRate - minAlphaRate);
        }
        if (maxAngle == minAngle) {
            angle = maxAngle;
        } else {
            angle = minAngle + rnd() * (maxAngle - minAngle);
        }
        if (maxAngleSpeed == minAngleSpeed) {
            angleSpeed = maxAngleSpeed;
        } else {
            angleSpeed = minAngleSpeed + rnd() * (maxAngleSpeed - minAngleSpeed);
        }
        // Sweep mode: direction is directionFrom plus curDirection, and the step is applied after
        // dir was taken. From 0 to 90 with step 30 the spawns get 0, 30, then 90, because reaching
        // 90 sets dir to directionTo and restarts the sweep at 0.
        if (directionStep != 0.0f) {
            // Resets when slot 0 is spawned, but this spawn's dir was already computed from the
            // old offset.
            if (resetDirection && index == 0) {
                curDirection = 0.0f;
            }
            if (directionFrom == directionTo) {
                curDirection = curDirection + directionStep;
            } else {
                curDirection = curDirection + directionStep;
                float dst = directionTo - directionFrom;
                if (dst < 0.0f) {
                    if (curDirection <= (dst)) {
                        dir = directionTo;
                        curDirection = 0.0f;
                    }
                } else {
                    if (curDirection >= (dst)) {
                        dir = directionTo;
                        curDirection = 0.0f;
                    }
                }
            }
        }
        // Degrees become radians; acceleration points the same way as the velocity.
        float dirRad = (float) (dir * Math.PI / 180);
        float velX = (float) (Math.cos(dirRad) * speed);
        float velY = (float) (Math.sin(dirRad) * speed);
        float accX = (float) (Math.cos(dirRad) * accel);
        float accY = (float) (Math.sin(dirRad) * accel);

        /* APPLY gravity */
        float gravityRad = (float) (gravityDirection * Math.PI / 180);
        float gravityX = (float) (Math.cos(gravityRad) * gravity);
        float gravityY = (float) (Math.sin(gravityRad) * gravity);

        particle.init(life, x, y, scale, shrinkRate, alphaRate, velX, velY,
                accX, accY);

        particle.setGravity(gravityX, gravityY);

        float r;
        float g;
        float b;
        // Each colour channel is picked between its min and max value; the equality test keeps
        // single colours exact.
        if (minRed == red) {
            r = red;
        } else {
            r = minRed + rnd() * (red - minRed);
        }
        if (minGreen == green) {
            g = green;
        } else {
            g = minGreen + rnd() * (green - minGreen);
        }
        if (minBlue == blue) {
            b = blue;
        } else {
            b = minBlue + rnd() * (blue - minBlue);
        }
        particle.setRGBA(r, g, b, alpha);
        particle.angle = angle;
        particle.angleSpeed = angleSpeed;
        // Modifiers run after all initialisation, so they can override anything set above.
        int n = modifiers.size();
        for (int i = 0; i < n; i++) {
            Modifier modifier = (Modifier) modifiers.elementAt(i);
            modifier.apply(particle);
        }
        return null;
    }

    /**
     * Starts at most one particle per call, in the first slot that is empty or dead. A full pool
     * of live particles spawns nothing.
     */
    public void spawn() {
        int n = particleCount();
        for (int i = 0; i < n; i++) {
            if (particleArr[i] == null) {
                Particle p = createParticle();
                if (p != null) {
                    particleArr[i] = p;
                    spawnParticle(i, p);
                }
                break;
            }
            if (particleArr[i].dead) {
                spawnParticle(i, particleArr[i]);
                break;
            }
        }
    }

    /**
     * Order matters: resize, delay, update live particles, count down emission, spawn, then decide
     * death. dt is in milliseconds.
     */
    public void update(long dt) {
        if (_dead) {
            return;
        }
        // Resizing drops every particle, and setRate clears the spawn and life timers.
        if (newSize != numParticles) {
            numParticles = newSize;
            particleArr = new Particle[newSize];
            setRate(spawnRate);
        }
        // The frame that takes curDelay to zero or below still returns: with delay 50 and dt 20,
        // the fourth call is the first to run.
        if (curDelay > 0) {
            curDelay = (int) (curDelay - dt);
            return;
        }
        int alive = 0;
        int n = particleCount();
        for (int i = 0; i < n; i++) {
            Particle particle = particleArr[i];
            if ((particle != null) && (!particle.dead)) {
                alive++;
                allTime = 0;
                particle.update(dt);
            }
        }
        if (emissionTime > 0 && curEmissionTime > 0) {
            curEmissionTime = (int) (curEmissionTime - dt);
            if (curEmissionTime <= 0) {
                curEmissionTime = 0;
                stopEmission = true;
            }
        }
        // Catches up on large steps: with dt 100 and spawnTime 25, spawn runs four times. A rate
        // of 0 gives an infinite spawnTime, so nothing spawns.
        if (!stopEmission) {
            timeAccumulator += dt;
            if (timeAccumulator >= spawnTime) {
                while (timeAccumulator >= spawnTime) {
                    spawn();
                    timeAccumulator -= spawnTime;
                }
            }
        }
        allTime = (int) (allTime + dt);
        // life is used here as the emitter's own idle limit in milliseconds, as well as being
        // passed to each particle in init.
        if (alive == 0 && (stopEmission || allTime >= life)) {
            _dead = true;
        }
    }

    /**
     * blendFunc 1 gives (DST_COLOR, ONE), 2 gives (ONE, ONE_MINUS_SRC_ALPHA), and any other value
     * gives (SRC_ALPHA, DST_ALPHA).
     */
    public void draw() {
        if (blendFunc == 1) {
            MG_ENGINE.Render.SetBlendFunc(MG_DRAW_DRIVER.DST_COLOR, MG_DRAW_DRIVER.ONE);
        } else if (blendFunc == 2) {
            MG_ENGINE.Render.SetBlendFunc(MG_DRAW_DRIVER.ONE, MG_DRAW_DRIVER.ONE_MINUS_SRC_ALPHA);
        } else {
            MG_ENGINE.Render.SetBlendFunc(MG_DRAW_DRIVER.SRC_ALPHA, MG_DRAW_DRIVER.DST_ALPHA);
        }

        int halfWidth = sprite.getWidth() >> 1;
        int halfHeight = sprite.getHeight() >> 1;

        int n = particleCount();
        for (int i = 0; i < n; i++) {
            Particle particle = particleArr[i];
            if ((particle != null) && (!particle.dead)) {
                MG_ENGINE.Render.SetRGBA((int) (particle.red * 255),
                        (int) (particle.green * 255), (int) (particle.blue * 255),
                        (int) (particle.alpha * 255));

                // Scale is truncated to whole units before sizing.
                int size = (int) particle.scale;

                MG_VERTEX v = sprite.getVertex();
                MG_TEXTURE tx = v.getTexture();
                int[] tr = v.getRectTexturePos(texture);
                // Draw size is the region's share of the sprite times the scale: region width 32,
                // sprite width 64 and scale 40 draw 20 pixels wide.
                float sw = ((float) tr[2] / sprite.getWidth()) * size;
                float sh = ((float) tr[3] / sprite.getHeight()) * size;

                MG_ENGINE.Render.DrawTexture(tx, tr[0], tr[1], tr[2], tr[3],
                        (int) particle.x, (int) particle.y, (int) sw, (int) sh,
                        (int) particle.angle);

            }
        }

        // Restores the colour and the (ONE, ONE_MINUS_SRC_ALPHA) blend so later drawing is unaffected.
        MG_ENGINE.Render.SetRGBA(255, 255, 255, 255);
        MG_ENGINE.Render.SetBlendFunc(MG_DRAW_DRIVER.ONE, MG_DRAW_DRIVER.ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Always stores the new position. With follow, live particles are shifted by the same delta so
     * they move with the emitter.
     */
    public void setXY(float x, float y) {
        float dx = x - this.x;
        float dy = y - this.y;
        this.x = x;
        this.y = y;

        if (follow) {
            int n = particleCount();
            for (int i = 0; i < n; i++) {
                Particle particle = particleArr[i];
                if ((particle != null) && (!particle.dead)) {
                    particle.x += dx;
                    particle.y += dy;
                }
            }
        }
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public int particleCount() {
        return numParticles;
    }

    /**
     * Only records the size; update builds the new array on its next call.
     */
    public synchronized void setParticles(int num) {
        newSize = num;
    }

    public int getRate() {
        return spawnRate;
    }

    /**
     * Changing the rate restarts the timers and kills every particle.
     */
    public void setRate(int rate) {
        allTime = 0;
        timeAccumulator = 0;
        spawnRate = rate;
        spawnTime = (1000.0f / spawnRate);
        killAll();
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Also restarts the countdown, so the new delay takes effect at once.
     */
    public void setDelay(int delay) {
        this.delay = delay;
        curDelay = delay;
    }

    public int getEmissionTime() {
        return this.emissionTime;
    }

    /**
     * Re-enables emission and restarts the window; 0 removes the limit.
     */
    public void setEmissionTime(int time) {
        stopEmission = false;
        emissionTime = time;
        curEmissionTime = time;
    }

    public void setTexture(int _texture) {
        this.texture = _texture;
    }

    public void setBlend(int _blend) {
        this.blendFunc = _blend;
    }

    /**
     * Sets min and max to the same value, so the colour is not randomised, and makes alpha opaque.
     */
    public void setRGB(float r, float g, float b) {
        red = r;
        green = g;
        blue = b;
        alpha = 1.0f;

        minRed = r;
        minGreen = g;
        minBlue = b;
    }

    /**
     * Arguments come in low/high pairs per channel; each spawn picks a value in each range.
     */
    public void setRGB(float lr, float hr, float lg, float hg, float lb,
            float hb) {
        red = hr;
        green = hg;
        blue = hb;
        alpha = 1.0f;

        minRed = lr;
        minGreen = lg;
        minBlue = lb;
    }

    public void setRGBA(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;

        minRed = r;
        minGreen = g;
        minBlue = b;
    }

    public void setRGBA(float lr, float hr, float lg, float hg, float lb,
            float hb, float a) {
        red = hr;
        green = hg;
        blue = hb;
        alpha = a;

        minRed = lr;
        minGreen = lg;
        minBlue = lb;
    }
}
