/*
 * Holds one particle's position, velocity, acceleration, gravity, scale, alpha, colour and
 * rotation, and advances them over time. A caller prepares it with reset or an init overload, can
 * then adjust motion and colour through the setters, and calls update with elapsed milliseconds
 * each frame until dead becomes true. The init overloads leave gravity, angle, angleSpeed and dead
 * untouched, so a reused particle keeps those unless reset runs first.
 */
package com.mg.games.ourfarm;

public class Particle
{	
	public float x;
	public float y;
	// velocity
	public float velocityX;
	public float velocityY;
	// acceleration
	public float accelerationX;
	public float accelerationY;
	public float gravityX;
	public float gravityY;
	public float scale;
	public float alpha;
	public float alpharate;
	public float shrinkrate;
	public float red;
	public float green;
	public float blue;
	public float angle;
	public float angleSpeed;
	
	
	//Stores the remaining life time of the particle
	public long lifeTime;
	/**
	 * Set by update once alpha, scale or remaining lifetime reaches zero; only reset clears it.
	 */
	public boolean dead=false;
	
	
	public void reset()
	{
		//Set all Variables Back to Default
		dead=false;
		this.x=0;
		this.y=0;
		this.scale=1;
		this.alpha=1;
		this.alpharate=0;
		this.accelerationX=0;
		this.accelerationY=0;
		this.velocityX=0;
		this.velocityY=0;
		this.shrinkrate=0;
		this.red=1;
		this.green=1;
		this.blue=1;
		this.angle=0;
		this.angleSpeed=0;
		this.gravityX=0;
		this.gravityY=0;
		this.lifeTime=0;
	}
	
	
	public void init( long lifetime, float x,float y, float velX,float velY, float accX,float accY )
	{
		this.x=x;
		this.y=y;
		this.scale=1;
		this.alpharate=0;
		this.shrinkrate=0;
		this.velocityX=velX;
		this.velocityY=velY;
		
		// A zero or negative lifetime is stored as 0, so the first update marks the particle dead.
		if( lifetime > 0 )
			this.lifeTime= lifetime;
		else
			this.lifeTime=0;
		
		
		this.accelerationX=accX;
		this.accelerationY=accY;
		this.alpha=1;
		this.red=1;
		this.green=1;
		this.blue=1;
	}
	
	
	public void init( long lifetime, float x,float y, float scale, float shrink,float alphaRate, float velX,float velY, float accX,float accY )
	{
		this.x=x;
		this.y=y;
		this.scale=scale;
		this.alpharate=alphaRate;
		this.alpha=1;
		this.velocityX=velX;
		this.velocityY=velY;
		this.accelerationX=accX;
		this.accelerationY=accY;
		// The shrink value is a fraction of the starting scale per second: scale 2 with shrink 0.5
		// gives shrinkrate 1, reaching zero after 2 seconds.
		this.shrinkrate=  scale * shrink;
		
		if( lifetime > 0 )
			this.lifeTime= lifetime;
		else
			this.lifeTime=0;
		
		this.red=1;
		this.green=1;
		this.blue=1;
	}
	
	public void setVelocity( float vX, float vY )
	{
		this.velocityX= vX;
		this.velocityY= vY;
	}
	
	public void setAcceleration( float aX, float aY )
	{
		this.accelerationX= aX;
		this.accelerationY= aY;
	}
	
	public void setGravity( float aX, float aY )
	{
		this.gravityX= aX;
		this.gravityY= aY;
	}
	
	public void setRGB( float r, float g, float b )
	{
		this.red=r;
		this.green=g;
		this.blue=b;
	}
	
	public void setRGBA( float r, float g, float b, float a )
	{
		this.red=r;
		this.green=g;
		this.blue=b;
		this.alpha=a;
	}
	
	public void update( long deltatime )
	{
		// The deltatime value is in milliseconds while the rates are per second, so 16 ms gives dt
		// 0.016.
		float dt= (float)deltatime/1000;
		
		this.alpha -= this.alpharate * dt;
		this.scale -= this.shrinkrate * dt;
		
		
		// Check to see if the particle has exceeded it's "life"
		if( this.alpha <= 0 || this.scale <= 0 || this.lifeTime <= 0 )
		{
			this.alpha=0;
			this.scale=0;
			this.dead=true;
			return;
		}
		
		
		// first calculate the velocity.
		/* formula for the velocity as a function of time with variable acceleration
		velocity = initial_velocity + (acceleration + gravity ) * dt
		* */
		this.velocityX += ( this.accelerationX + this.gravityX ) * dt;
		// Velocity is updated before position, so the new velocity already drives this frame's
		// movement.
		this.velocityY += ( this.accelerationY + this.gravityY ) * dt;
		
		// then calculate the position
		this.x += this.velocityX * dt;
		this.y += this.velocityY * dt;
		
		
		//calculate the angle
		// new_angle = cur_angle + angle_rate * dt
		this.angle += this.angleSpeed * dt;
		
		
		// reduce time 
		this.lifeTime -= deltatime;	
	}
	
	
	
	
}
