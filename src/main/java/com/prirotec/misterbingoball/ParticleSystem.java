/*
 * Runs a 2D sprite particle effect on an Android Canvas. loadFromFile reads a raw text resource
 * line by line, where each line starts with a keyword such as #pos, #fade or #no, and stores the
 * line's numbers through the setters. #no then builds the particle array from the settings stored
 * before it, so it belongs after them. Update moves every particle by gravity and speed and
 * changes its alpha, size and colour, respawning dead ones while repeats remain. Render draws each
 * particle as the shared texture rotated about its centre, and EndEvolution and
 * ResetParticleSystem stop and restart the effect.
 */
package com.prirotec.misterbingoball;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.InputStream;
import java.util.Random;

public class ParticleSystem  {
	/**
	 * Upper bound for the particle count; initParticles clamps any larger #no value down to it.
	 */
	public int MAX_PARTICLES=500;
	
	/**
	 * Sized by initParticles; Update, Render and ResetParticleSystem index it up to particle_no.
	 */
	Particle[] particles;


	
	/**
	 * Decoded by the #texture directive and drawn for every particle; respawns in Update pass a
	 * texture flag based on whether it is null.
	 */
	public Bitmap texture;
	
	/**
	 * Reads the whole resource, then handles one line per loop pass until a line whose first word
	 * is #end. Any exception, including a malformed number, is logged and ends the load, keeping
	 * the settings applied so far.
	 */
	public void loadFromFile(Context c,String szFile, String szPackage)
	{
		try
		{
			InputStream myFile=c.getResources().openRawResource(c.getResources().getIdentifier(szFile, "raw", szPackage));
			
			String szTemp;
			StringBuffer buffFileDescriptor=new StringBuffer();
			byte buffer[]=new byte[1];
			// Each byte becomes its own String, so the text is read as single-byte characters.
			while((myFile.read(buffer))!=-1)
			{
				buffFileDescriptor.append(new String(buffer));
			}		
			
			myFile.close();
			
			int start=0;
			int end=0;
			int dlmIdx=0;
			
			boolean bEnd=false;
			
			String szKeyWord;
			
			String strFileDescriptor= buffFileDescriptor.toString();
			
			do
			{
				// cauta urmatorul endline caracter 
				start=end;
				// With no further newline this is -1 and the substring below throws, so the text
				// needs a #end line before it runs out.
				end=strFileDescriptor.indexOf('\n', start);
				// selecteaza linia
				szTemp=strFileDescriptor.substring(start,end-1);
				end++;
				// cauta primul cuvant
				dlmIdx=0;
				start=dlmIdx;
				// The keyword is the text before the first space; a line with no space, or one
				// starting with a space, yields an empty keyword and matches nothing.
				dlmIdx=szTemp.indexOf(' ');
				if(dlmIdx>start)
				{
					szKeyWord=szTemp.substring(start,dlmIdx);
				}
				else
				{
					szKeyWord="";
				}
				// incepe sa completeze stuff-ul...
				if(szKeyWord.compareTo("#end")==0)
				{
					bEnd=true;
				}
				if(szKeyWord.compareTo("#pos")==0)
				{
					float x=0;
					float y=0;
					float z=0;
					String szX,szY,szZ;
					// x
					start=dlmIdx+1;
					// Each value is read only if a space follows it, so the last value on a line
					// also needs a trailing space, otherwise it stays 0. For example "#pos 10 20 0
					// " sets x=10, y=20, z=0.
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szX=szTemp.substring(start,dlmIdx);
						x=Float.parseFloat(szX);
					}
					// y
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szY=szTemp.substring(start,dlmIdx);
						y=Float.parseFloat(szY);
					}
					// z
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szZ=szTemp.substring(start,dlmIdx);
						z=Float.parseFloat(szZ);
					}
					// set POS
					setPosition(x,y,z);
				}
				if(szKeyWord.compareTo("#xyzspeed")==0)
				{
					float x=0;
					float y=0;
					float z=0;
					String szX,szY,szZ;
					// x
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szX=szTemp.substring(start,dlmIdx);
						x=Float.parseFloat(szX);
					}
					// y
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szY=szTemp.substring(start,dlmIdx);
						y=Float.parseFloat(szY);
					}
					// z
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szZ=szTemp.substring(start,dlmIdx);
						z=Float.parseFloat(szZ);
					}
					setXYZspeed(x, y, z);
				}
				if(szKeyWord.compareTo("#speed")==0)
				{
					float speed=0;
					String szSpeed;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szSpeed=szTemp.substring(start,dlmIdx);
						speed=Float.parseFloat(szSpeed);
					}
					setSpeed(speed);
				}
				if(szKeyWord.compareTo("#fade")==0)
				{
					// The middle number is the per-step alpha change, passed to setAlpha as
					// alpha_factor, not a middle alpha level.
					float al_st=0;
					float al_mid=0;
					float al_end=0;
					String szal_st,szal_mid,szal_end;

					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szal_st=szTemp.substring(start,dlmIdx);
						al_st=Float.parseFloat(szal_st);
					}

					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szal_mid=szTemp.substring(start,dlmIdx);
						al_mid=Float.parseFloat(szal_mid);
					}

					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szal_end=szTemp.substring(start,dlmIdx);
						al_end=Float.parseFloat(szal_end);
					}
					setAlpha(al_st,al_mid,al_end);
				}
				if(szKeyWord.compareTo("#gforce")==0)
				{
					float x=0;
					float y=0;
					float z=0;
					String szX,szY,szZ;
					// x
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szX=szTemp.substring(start,dlmIdx);
						x=Float.parseFloat(szX);
					}
					// y
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szY=szTemp.substring(start,dlmIdx);
						y=Float.parseFloat(szY);
					}
					// z
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szZ=szTemp.substring(start,dlmIdx);
						z=Float.parseFloat(szZ);
					}
					setGravity(x, y, z);
				}
				if(szKeyWord.compareTo("#precision")==0)
				{
					int precision=0;
					String szPrecision;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szPrecision=szTemp.substring(start,dlmIdx);
						precision=Integer.parseInt(szPrecision);
					}
					setPrecision(precision);
				}
				if(szKeyWord.compareTo("#texture")==0)
				{
					String szTexture="";
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szTexture=szTemp.substring(start,dlmIdx);
					}
					Resources r=c.getResources();

					// The name is looked up among the drawable resources of the given package.
					texture=BitmapFactory.decodeResource(r,r.getIdentifier(szTexture, "drawable", szPackage));
				}
				if(szKeyWord.compareTo("#texdata")==0)
				{
					float texture_size=0;
					float texture_step=0;
					String szts,szTxStep;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szts=szTemp.substring(start,dlmIdx);
						texture_size=Float.parseFloat(szts);
					}
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szTxStep=szTemp.substring(start,dlmIdx);
						texture_step=Float.parseFloat(szTxStep);
					}
					setTextureSizeAndStep(texture_size, texture_step);
				}
				if(szKeyWord.compareTo("#intialcolor")==0)
				{
					float sRed=0;
					float sGreen=0;
					float sBlue=0;
					String szRed,szGreen,szBlue;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szRed=szTemp.substring(start,dlmIdx);
						sRed=Float.parseFloat(szRed);
					}
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szGreen=szTemp.substring(start,dlmIdx);
						sGreen=Float.parseFloat(szGreen);
					}
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szBlue=szTemp.substring(start,dlmIdx);
						sBlue=Float.parseFloat(szBlue);
					}
					setInitialColor(sRed, sGreen, sBlue);
				}
				if(szKeyWord.compareTo("#finalcolor")==0)
				{
					float sRed=0;
					float sGreen=0;
					float sBlue=0;
					String szRed,szGreen,szBlue;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szRed=szTemp.substring(start,dlmIdx);
						sRed=Float.parseFloat(szRed);
					}
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szGreen=szTemp.substring(start,dlmIdx);
						sGreen=Float.parseFloat(szGreen);
					}
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szBlue=szTemp.substring(start,dlmIdx);
						sBlue=Float.parseFloat(szBlue);
					}
					setFinalColor(sRed, sGreen, sBlue);
				}
				// Both keywords set the same pair: the emission radius and the integer axe value
				// passed on to each Particle.
				if(szKeyWord.compareTo("#misc")==0 || szKeyWord.compareTo("#emitor")==0)
				{
					float radius=0;
					int type=0;
					String szRadius,szType;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szRadius=szTemp.substring(start,dlmIdx);
						radius=Float.parseFloat(szRadius);
					}
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szType=szTemp.substring(start,dlmIdx);
						type=Integer.parseInt(szType);
					}
					setRadiusAndAxeEmission(radius, type);
				}
				if(szKeyWord.compareTo("#rotation")==0)
				{
					float rotation_step=0;
					String szRotStep;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szRotStep=szTemp.substring(start,dlmIdx);
						rotation_step=Float.parseFloat(szRotStep);
					}
					setRotationStep(rotation_step);
				}
				if(szKeyWord.compareTo("#repeat")==0)
				{
					int rep=0;
					String szRep;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szRep=szTemp.substring(start,dlmIdx);
						rep=Integer.parseInt(szRep);
					}
					setRepeat(rep);
				}
				if(szKeyWord.compareTo("#addradius")==0)
				{
					float addrad=0;
					String szaddrad;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szaddrad=szTemp.substring(start,dlmIdx);
						addrad=Float.parseFloat(szaddrad);
					}
					// Assigned straight to the field, so it only affects particles initialised
					// after this line.
					addradius=addrad;
				}
				if(szKeyWord.compareTo("#no")==0)
				{
					int no=0;
					String szNo;
					start=dlmIdx+1;
					dlmIdx=szTemp.indexOf(' ',start);
					if(dlmIdx>=0)
					{
						szNo=szTemp.substring(start,dlmIdx);
						no=Integer.parseInt(szNo);
					}
					// Builds the particles from the settings stored so far, so directives placed
					// after #no reach particles only when they are later respawned or reset.
					initParticles(no);
				}
			}while(!bEnd);
		}catch(Exception ex)
		{
			Log.i("mrbingoball","ERROR: PSys load exception "+ex.toString());
		}
	}		

	int particle_no;
	/**
	 * Number of particles flagged dead and not yet respawned; Update and Render act only while it
	 * is below particle_no - 1.
	 */
	int dead;
	
	float x_g,y_g,z_g; // gravitational pull
	
	float alpha_start;
	/**
	 * Added to each particle's alpha per scaled step; its sign decides whether a particle dies by
	 * falling below or rising above alpha_stop.
	 */
	float alpha_factor;
	float alpha_stop;
	
	float x_pos;
	float y_pos;
	float z_pos;
	
	float initial_tex_size;
	float tex_step;
	
	float x_speed;
	float y_speed;
	float z_speed;
	
	/**
	 * Kept at 1 or more by setPrecision.
	 */
	int precision;
	int axe;
	
	float radius;
	float addradius;
	
	float r_initial;
	float g_initial;
	float b_initial;
	
	float r_final;
	float g_final;
	float b_final;
	
	public Random randomizer=null;
	public final float piover180 = 0.0174532925f;
	
	float rotation_step;
	
	/**
	 * Remaining respawns: 0 stops respawning, and a negative value is never counted down, so dead
	 * particles keep respawning.
	 */
	int repeat;
	/**
	 * Configured repeat count that ResetParticleSystem restores.
	 */
	int repeatSett;
	/**
	 * Scales velocity only when moving positions; gravity's change to velocity is not scaled by
	 * it.
	 */
	float speed;
	
		public ParticleSystem()
		{
			super();
			// One generator shared by every Particle.init call.
			randomizer=new Random();
		}

		public void Update(float dt)
		{
			// The update stops once dead reaches particle_no - 1, so the last live particle is no
			// longer advanced, and stays stopped after EndEvolution.
			if (dead < particle_no - 1)
			{
				// All rates below use this scaled step; for dt=0.05, t=0.2.
				float t = 4 * dt;

				for (int i = 0; i < particle_no; i++)
				{
					// Rotation, motion, size and colour advance for every particle, including ones
					// already dead when repeat is 0; only the alpha and death check is skipped for
					// those.
					Particle pp = (Particle)this.particles[i];
	             

					// rotate particles
					pp.rotation_angle += t / 10 * rotation_step;

					// apply gravity
					pp.x_v += this.x_g * t;
					pp.y_v += this.y_g * t;
					pp.z_v += this.z_g * t;

					// update positions and alpha ... 
					pp.x_pos += pp.x_v * t * speed;
					pp.y_pos += pp.y_v * t * speed;
					pp.z_pos += pp.z_v * t * speed;

					if (!pp.dead)
					{
						// Once alpha passes alpha_stop in the direction of alpha_factor, it is
						// clamped there and the particle is counted dead once, since the dead flag
						// guards this block. With start 1, factor -0.5, stop 0 and t=0.2, alpha
						// drops 0.1 per update and reaches 0 around the tenth update.
						pp.alpha += this.alpha_factor * t;
						if (pp.alpha < this.alpha_stop && this.alpha_factor < 0 || pp.alpha > this.alpha_stop && alpha_factor >= 0)
						{
							pp.alpha = this.alpha_stop;
							pp.dead = true;
							this.dead += 1;
						}
					}

					// resize by the texture step
					pp.size += this.tex_step * t;
					// A negative tex_step shrinks particles, and the size is held at 0 rather than
					// going below it.
					if (pp.size <= 0.0f)
						pp.size = 0;


					int r_sgn=0;
					
					// Each channel's direction is +1 when its final value is at or above the
					// initial one, else -1.
					if (this.r_final - this.r_initial >= 0)
						r_sgn = 1;
					else
						r_sgn = -1;

					int g_sgn=0;

					if (this.g_final - this.g_initial >= 0)
						g_sgn = 1;
					else
						g_sgn = -1;

					int b_sgn=0;

					if (this.b_final - this.b_initial >= 0)
						b_sgn = 1;
					else
						b_sgn = -1;


					// fade toward the final color
					pp.r += r_sgn * t/6;
					pp.g += g_sgn * t/6;
					pp.b += b_sgn * t/6;


					// Each channel moves a fixed t/6 per update regardless of distance, then is
					// clamped at its final value; going from 0 to 1 with t=0.2 takes 30 updates.
					if (r_sgn == 1 && pp.r >  this.r_final) pp.r = this.r_final;
					if (g_sgn == 1 && pp.g > this.g_final) pp.g = this.g_final;
					if (b_sgn == 1 && pp.b >  this.b_final) pp.b = this.b_final;

					if (r_sgn ==-1 && pp.r <  this.r_final) pp.r = this.r_final;
					if (g_sgn ==-1 && pp.g < this.g_final) pp.g = this.g_final;
					if (b_sgn ==-1 && pp.b <  this.b_final) pp.b = this.b_final;



					//// reset particle ... 
					if (pp.dead && repeat != 0) 
					{
						// Respawns from the system's stored settings. On this path the texture
						// flag reflects whether a texture is loaded, whereas initParticles and
						// ResetParticleSystem pass true.
						pp.init(
							randomizer,
							x_pos, 
							y_pos, 
							z_pos,
							alpha_start,
							alpha_stop,
							texture == null ? false : true, 
							initial_tex_size, 
							x_speed, 
							y_speed, 
							z_speed,
							r_initial,g_initial,b_initial, 
							precision, 
							axe, 
							radius,
							addradius
							);

						// Takes this particle back out of the dead count; only a positive repeat
						// counts down.
						this.dead -= 1;
						if (repeat > 0) this.repeat -= 1;
					}
				}
			}
		}
		
		
		/**
		 * Reused for every particle, so Render creates no rectangle or paint per frame.
		 */
		public Rect foodRectScale=new Rect();
        public Paint alphaPaint=new Paint();  

		/**
		 * Uses the same dead-count test as Update, so after EndEvolution nothing is drawn.
		 */
		public void Render(Canvas c)
		{
			if (dead  < particle_no-1) 
			{
				
				for (int i = 0; i < particle_no; i++) 
				{
					Particle p = (Particle)(this.particles[i]);
					// drawing for particles
					int px = (int)p.x_pos;
					int py = (int)p.y_pos;
					int psize2 = (int)(p.size/2);

					// save and restore keep each particle's rotation from carrying over to the
					// next particle or to later drawing.
					c.save();
	                c.rotate(p.rotation_angle, px, py);

					
	                // A square with side equal to the particle size, centred on the particle; the
	                // texture is scaled into it.
	                foodRectScale.set(px-psize2, py-psize2, px + psize2, py+psize2);  
	                // Maps alpha from the 0..1 range to 0..255; 0.5 gives 127.
	                alphaPaint.setAlpha((int)(255*p.alpha));    
	                c.drawBitmap(
	                        this.texture,   
	                        null,       
	                        foodRectScale,  
	                        alphaPaint);

					c.restore();

				}
	            
			}
		}
		
		/**
		 * Sets both the live counter and the value that ResetParticleSystem restores.
		 */
		public void setRepeat(int rep)
		{
			this.repeatSett = rep;
			this.repeat = rep;
		}
		
		
		public void setAlpha(float start_alp,float factor,float stop_alp)
		{
			this.alpha_start = start_alp;
			this.alpha_factor = factor;
			this.alpha_stop = stop_alp;
		}
		
		public  void setBitmap(Bitmap bt)
		{
		}
		
		public void setPosition(float x,float y,float z)
		{
			this.x_pos = x;
			this.y_pos = y;
			this.z_pos = z;
		}
		
		public void setXYZspeed(float x, float y, float z)
		{
			this.x_speed = x;
			this.y_speed = y;
			this.z_speed = z;
		}
		
		public void setGravity(float gx,float gy,float gz)
		{
			this.x_g=gx;
			this.y_g=gy;
			this.z_g=gz;
		}
		
		public void  setLifetime( float lifetime)
		{
			
		}
		
		/**
		 * Stores the absolute value and turns 0 into 1, so -3 becomes 3 and 0 becomes 1.
		 */
		public void setPrecision(int value)
		{
			if (value >= 0)
				this.precision = value;
			else
				this.precision = -value;

			if (this.precision == 0)
				this.precision = 1;
		}
		
		
		public void setRadiusAndAxeEmission(float r,int ax)
		{
			this.radius = r;
			this.axe = ax;
		}
		
		public void setSpeed(float value)
		{
			this.speed = value;
		}
		
		
		public void setTextureSizeAndStep(float size,float step)
		{
			this.initial_tex_size = size;
			this.tex_step = step;
		}
		
		public void setInitialColor(float r, float g, float b)
		{
			this.r_initial = r;
			this.g_initial = g;
			this.b_initial = b;
		}

		public void setFinalColor(float r, float g, float b)
		{
			this.r_final = r;
			this.g_final = g;
			this.b_final = b;
		}

		public void setRotationStep(float rotStep)
		{
			this.rotation_step = rotStep;
		}
		
		/**
		 * Replaces any existing particles and clears the dead count; counts above MAX_PARTICLES
		 * are clamped, so 800 becomes 500.
		 */
		public void initParticles(int nr)
		{
			if (nr > MAX_PARTICLES)
				nr = MAX_PARTICLES;

			this.dead = 0;
			this.particle_no = nr;
			particles=null;
			particles=new Particle[nr];  
			
			for (int i = 0; i < particle_no; i++) 
			{
				particles[i] = new Particle();
				
				particles[i].init(
					randomizer,
					x_pos, 
					y_pos, 
					z_pos,
					alpha_start,
					alpha_stop,
					true, 
					initial_tex_size, 
					x_speed, 
					y_speed,
					z_speed,
					r_initial,g_initial,b_initial, 
					precision, 
					axe, 
					radius,
					addradius);
			}
		}
		
        
		/**
		 * Restarts the effect with the current settings and the configured repeat count, reusing
		 * the existing array, so initParticles must have run first whenever particle_no is above
		 * 0.
		 */
		public void ResetParticleSystem()
		{
			this.dead = 0;
			this.repeat = repeatSett;

			for (int i = 0; i < particle_no; i++) 
			{
				// re-init  particle

				particles[i].init(randomizer, 
					x_pos, 
					y_pos, 
					z_pos,
					alpha_start,
					alpha_stop,
					true, 
					initial_tex_size, 
					x_speed, 
					y_speed,
					z_speed,
					r_initial,g_initial,b_initial, 
					precision, 
					axe, 
					radius,
					addradius);
			}
		}
		
		/**
		 * Marking every particle dead makes Update and Render skip all work until
		 * ResetParticleSystem or initParticles clears the count.
		 */
		public void EndEvolution()
		{
			this.dead = this.particle_no;
		}
}
