package com.mg.engine.objects;

import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

/**
 * Frame animation configured by Parametrs; timing is counted in Animate calls.
 */
public class MG_ANIMATION extends MG_OBJECT2D
{
	long LastAnimateTime = 0;
	public static final int Users = 0; // пользователь сам назначает Frame
	public static final int CirculAuto = 1; // бесконечное проигрывание анимации, Parametrs[1] - задержка между сменой кадров
	public static final int CirculManual = 2; // бесконечное проигрывание анимации после ActiveAnimation, Parametrs[1] - задержка между сменой кадров
	public static final int OneTimeAuto = 3; // проигрывание анимации 1 раз, Parametrs[1] - задержка между сменой кадров
	public static final int OneTimeManual = 4; // проигрывание анимации 1 раз после ActiveAnimation, Parametrs[1] - задержка между сменой кадров
		
		//Parametrs[0] - is[0 - ручной режим...], 
		//Parametrs[1] - delay[razmer kadra...], 
		//Parametrs[2] - FrameStart[nachalnuy kadr maxSprite h...], 
		//Parametrs[3] - FrameEnd[krainuy kadr maxSprite h], 
		//Parametrs[4] - Frame[tekuchiy kadr maxSprite H], 
		//Parametrs[5] - animateTime[skolko prohodelo s poslednei smene kadrov], 
		//Parametrs[7] - play[esli uje zapustili animaciui, to esli znasheniya > 0, to animacuya iget]
	
	public MG_ANIMATION(MG_WINDOW Win,short cID,short cParentID,int cX,int cY,int cWidth,int cHeight,short cPivotX,short cPivotY,byte cAlign,boolean cVisible,MG_SPRITE cSprite){
		super(Win,cID,cParentID,cX,cY,cWidth,cHeight,cPivotX,cPivotY,cAlign,cVisible,cSprite);
		ObjectType = MG_OBJECT.ANIMATION;
	}

	public MG_ANIMATION(MG_WINDOW Win,int cID,int cX,int cY,MG_SPRITE cSprite){
		this(Win,(short)cID,(short)-3,(short)cX,(short)cY,0,0,(short)0,(short)0,(byte)20,true,cSprite);
	}
	
	@Override
	public MG_OBJECT Clone(){
		MG_ANIMATION tmp = new MG_ANIMATION(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible(), getSprite());
		tmp.Sx = Sx;
		tmp.Sy = Sy;
		tmp.Rotation = Rotation;
		tmp.isRotation = isRotation;
		tmp.isUseColor = isUseColor;
		tmp.color = color;
		tmp.Frame = Frame;

		tmp.DrawCx = DrawCx;
		tmp.DrawCy = DrawCy;
		tmp.Parametrs = Utility.CloneArray(Parametrs);

		tmp.MoveToX = MoveToX;
		tmp.MoveToY = MoveToY;
		tmp.MoveToSpeed = MoveToSpeed;

		tmp.MoveToNow = MoveToNow;
		tmp.LastAnimateTime = LastAnimateTime; 
		return tmp;
	}
	
	@Override
	public boolean Draw(){
		return super.Draw();
	}
	
	@Override
	public boolean Animate()
	{
		boolean Result =  false;
		try
		{
			if (GetMoveToNow())
				MoveTo();
			
			// A delay of 0 turns animation off: returns false and Frame is left unchanged.
			if (Parametrs[1] == 0){
				Result = false;
			}
			else
			{
				// режимы 1 и 3 идут всегда, режимы 2 и 4 только когда play != 0
				if (Parametrs[0] == CirculAuto || (Parametrs[0] == CirculManual && Parametrs[7] != 0)
						|| Parametrs[0] == OneTimeAuto || (Parametrs[0] == OneTimeManual && Parametrs[7] != 0)){
					// With delay 3 the frame advances on every third call: animateTime goes 0, 1,
					// 2, then resets.
					if (Parametrs[5] + 1>= Parametrs[1])
					{
						Parametrs[5] = 0;// animateTime
						if (Parametrs[4] >= Parametrs[3]) { // Frame >= FrameEnd
							// Looping modes wrap to FrameStart. One-time modes hold FrameEnd;
							// OneTimeAuto ignores play, so it keeps showing the last frame.
							if (Parametrs[0] == CirculAuto || Parametrs[0] == CirculManual)
								Parametrs[4] = Parametrs[2];// Frame = FrameStart
							else
								Parametrs[7] = 0; // play = 0
						}
						else
							Parametrs[4]++;// Frame++
					}
					else
						Parametrs[5] ++; // animateTime++;
				}
				// Frames are stored as byte, so indices above 127 wrap negative.
				Frame = (byte)Parametrs[4]; // Frame
				Result = true;
			}
		} 
		catch (Exception e){
			MG_LOG.Print("MG_ANIMATION: Animate: Error: " + e.getMessage()); 
		}
		return Result;
	}
	
	// активировать анимацию для 2,4
	public void ActiveAnimation(){
		Parametrs[7] = 1; // play
	}
	
	@Override
	public void setParametrs(int[] Parametrs)
	{
		this.Parametrs = Parametrs;
		// Only the shown Frame is set to FrameStart; counting continues from element 4 of the
		// given array.
		this.Frame = (byte)Parametrs[2];
	}

	@Override
	public void setFrame(int Frame){
		this.Frame = (byte)Frame;
		Parametrs[4] = Frame;
	}

	@Override
	public void setFrame(byte Frame){
		this.Frame = Frame;
		Parametrs[4] = Frame;
	}

	/**
	 * The value is the frame delay in Animate calls, as Animate uses it.
	 */
	public int getFrameDelay(){
		return Parametrs[1];
	}

	public void setFrameDelay(int FrameDelay){
		Parametrs[1] = FrameDelay;
	}

}
