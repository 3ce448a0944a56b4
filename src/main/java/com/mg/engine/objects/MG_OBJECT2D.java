/*
 * Places a sprite on screen relative to a parent object in the same window, draws it, and moves it
 * toward a target point in steps. Position setters store X and Y and then call CalcDrawPos, which
 * turns them into screen coordinates DrawCx and DrawCy from the parent's DrawCx, DrawCy, width and
 * height and the Align bits. Draw paints the current Frame at that cached position. SetMoveTo arms
 * a move; each Animate call then runs one MoveTo step that updates X and Y, recomputes the draw
 * position, and posts ACTION_MOVETO_END once the target is reached.
 */
package com.mg.engine.objects;

import com.mg.engine.MG_ENGINE;
import com.mg.engine.MG_SPRITE;
import com.mg.engine.MG_WINDOW;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.utility.Utility;

/** виртуальный класс для 2D объектов
 */

/** описание... 
 * type 0 - просто стабильная картинка 
 * */
public class MG_OBJECT2D extends MG_OBJECT {
	protected MG_WINDOW Window; // указатель на окно
	protected short ParentID; // ID родительского объекта
	
	protected int X, Y, Width, Height;

	protected MG_SPRITE Sprite; 
	protected short PivotX, PivotY; // точка которая вращается
	protected byte Align; // расположение xy

	protected float Sx, Sy, Rotation; // растяжение и вращение спрайта

	protected boolean Visible; // видимость

	protected byte Frame; // рисуемый Frame спрайта
	protected boolean isRotation;
	protected boolean isUseColor;
	protected int color;

	protected int[] Parametrs; // набор параметров

	protected short DrawCx, DrawCy; // координаты отображения(вычисляем в 1 раз)
	
	protected short MoveToX,MoveToY; // x,y куда двигаемся
	protected short MoveToSpeed; // кол-во пикселей на кадр move
	protected short MoveToAccelerate; // Кол-во пикселей прибавляем или убавляем к скорости за кадр
	protected boolean MoveToNow; // двигмаемся или нет?
	
	/**
	 * Scale starts at 1, rotation at 1, frame at 0, and Parametrs is a fresh array of ten zeros
	 * that subclasses index directly.
	 */
	public MG_OBJECT2D(MG_WINDOW Win,short cID,short cParentID,int cX,int cY,int cWidth,int cHeight,short cPivotX,short cPivotY,byte cAlign,boolean cVisible,MG_SPRITE cSprite){
		ObjectType = OBJECT2D;
		Window = Win;
		ID = cID;
		ParentID = cParentID;

		X = cX;
		Y = cY;
		Width = cWidth;
		Height = cHeight;

		Sprite = cSprite;
		PivotX = cPivotX;
		PivotY = cPivotY;
		Align = cAlign;
		Visible = cVisible;

		Sx = 1.0f;
		Sy = 1.0f;
		Rotation = 1.0f;

		Parametrs = new int[10];

		Frame = 0;
	}

	public MG_OBJECT2D(MG_WINDOW Win,int cID,int cX,int cY,MG_SPRITE cSprite){
		// Align 20 sets bits 16 and 4, top and left in CalcDrawPos; width and height are 0.
		this(Win,(short)cID,(short)-3,(short)cX,(short)cY,0,0,(short)0,(short)0,(byte)20,true,cSprite);
	}

	/**
	 * The new object shares the window and sprite references; Parametrs goes through
	 * Utility.CloneArray.
	 */
	public MG_OBJECT Clone(){
		MG_OBJECT2D tmp = new MG_OBJECT2D(getWindow(), getID(), getParentID(), getX(), getY(), getWidth(), getHeight(), getPivotX(), getPivotY(), getAlign(), isVisible(), getSprite());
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
		tmp.MoveToAccelerate = MoveToAccelerate;

		tmp.MoveToNow = MoveToNow;

		return tmp;
	}

	/**
	 * Returns false only when there is no sprite; a hidden object returns true without drawing.
	 * With colour enabled, the tint is set before the draw and set to -1 afterwards; with rotation
	 * on, Rotation is truncated to an int and the pivot is passed.
	 */
	public boolean Draw(){
		boolean Result = false;
		if (getSprite() == null)
			Result = false;
		else if (!this.isVisible())
			Result = true;
		else{
			int oldColor = -1;
			if (isUseColor) MG_ENGINE.Render.SetRGBA(color);
			if (isRotation)
				Sprite.Draw(DrawCx,DrawCy,Frame,PivotX,PivotY,(int)Rotation);
			else
				Sprite.Draw(DrawCx,DrawCy,Frame);
			if (isUseColor) MG_ENGINE.Render.SetRGBA(oldColor);
			Result = true;
		}
		return Result;
	}

	public boolean Animate(){
		// проверим движения
		if (MoveToNow) MoveTo();
		return true;
	}

	/**
	 * The position is relative to the parent's DrawCx/DrawCy, so the parent must be placed first.
	 * Without a parent it returns false and leaves the draw position unchanged.
	 */
	public boolean CalcDrawPos(){

		boolean Result = false;
		try{

			MG_OBJECT2D ParentObject = Window.GetObject(ParentID);
			if (ParentObject != null){
				int ParentWidth = ParentObject.Width;
				int ParentHeight = ParentObject.Height;

				// If several horizontal bits are set, the last check wins: right over hcenter over
				// left. Example with parent DrawCx 100, width 200, X 10, PivotX 5: left gives 105,
				// hcenter 100 + 100 - 10 - 5 = 185, right 100 + 200 - 10 - 5 = 285. Hcenter and
				// right subtract X, moving the object back toward the left.
				if (Utility.CheckBit(Align,4)) DrawCx = (short)(ParentObject.DrawCx + X - PivotX); // left
				if (Utility.CheckBit(Align,1)) DrawCx = (short)(ParentObject.DrawCx + (ParentWidth / 2) - X - PivotX); // hcenter
				if (Utility.CheckBit(Align,8)) DrawCx = (short)(ParentObject.DrawCx + ParentWidth - X - PivotX); // right

				// Vertical bits work the same way, with bottom over vcenter over top.
				if (Utility.CheckBit(Align,16)) DrawCy = (short)(ParentObject.DrawCy + Y - PivotY); // top
				if (Utility.CheckBit(Align,2)) DrawCy = (short)(ParentObject.DrawCy + (ParentHeight / 2) - Y - PivotY); // vcenter
				if (Utility.CheckBit(Align,32)) DrawCy = (short)(ParentObject.DrawCy + ParentHeight - Y - PivotY); // bottom
				Result = true;

			}
			else{

				int ParentWidth = Window.getWidth();
				int ParentHeight = Window.getHeight();

				Result = false;
			}
		}
		catch (Exception e){
			// Any exception, such as one from a null Window, is logged and reported as false.
			MG_LOG.Print("MG_OBJECT2D: CalcPos: Error: " + e.getMessage()); 
			Result = false;	    		
		}
		return Result;
	}

	// задать движение к точке
	public void SetMoveTo(int x,int y,int Speed){
		SetMoveTo(x,y,Speed,0);
	}

	// задать движение к точке с ускорением
	public void SetMoveTo(int x,int y,int Speed, int Acceleration){
		// Arming a move does not move the object; the steps happen in later Animate calls.
		MoveToX = (short)x;
		MoveToY = (short)y;
		MoveToSpeed = (short)(Speed);
		MoveToNow = true;
		MoveToAccelerate = (short)Acceleration;
	}

	// шаг движения к точке
	public boolean MoveTo(){

		boolean Result;
		try{
			Result =  true;

			// Arrival is detected on the call after the step that reached the target, so the end
			// message comes one Animate later and carries the object ID.
			if ((MoveToX == X) && (MoveToY == Y)){
				MoveToNow = false;
				// добавляем событие окончания движения
				int Mes[] = new int[2];
				Mes[0] = MG_ENGINE.ACTION_MOVETO_END;
				Mes[1] = ID;
				MG_ENGINE.AddMessage(Mes);
			}
			else{
				int DistX, DistY;
				int MoveToSpeedX, MoveToSpeedY;
				float ScX, ScY;

				DistX = Math.abs(X - MoveToX);
				DistY = Math.abs(Y - MoveToY);

				ScX = 1;
				ScY = 1;
				// The shorter axis moves by the ratio of distances so both axes arrive together:
				// from (0,0) to (100,50) at speed 10, ScY is 0.5 and each step moves 10 in X and 5
				// in Y.
				if (DistX > DistY)
					ScY = (float)DistY / (float)DistX;
				else if (DistX < DistY)
					ScX = (float)DistX / (float)DistY;

				// Acceleration is added before every step, so the first step already uses Speed +
				// Acceleration. A braking speed stops at 1, so the object still arrives.
				MoveToSpeed += MoveToAccelerate;
				if (MoveToSpeed < 1) MoveToSpeed = 1;
				// The int cast truncates. At speed 1 with ScY 0.5 the Y step is 0, so Y waits
				// until X arrives; then DistX is 0, ScX becomes 0, ScY is 1, and Y moves.
				MoveToSpeedX = (int)(MoveToSpeed * ScX);
				MoveToSpeedY = (int)(MoveToSpeed * ScY);

				if (MoveToX > X){
					X += MoveToSpeedX;
					// Overshoot is clamped so X lands exactly on the target.
					if (MoveToX < X) X = MoveToX;
				}else { 
					if (MoveToX < X){
						X -= MoveToSpeedX;
						if (MoveToX > X) X = MoveToX;
					}
				}

				if (MoveToY > Y){
					Y += MoveToSpeedY;
					if (MoveToY < Y) Y = MoveToY;
				} 
				else{ 
					if (MoveToY < Y){
						Y -= MoveToSpeedY;
						if (MoveToY > Y) Y = MoveToY;
					} 
				}

				// The draw position must follow the new X and Y before the next Draw.
				CalcDrawPos();
			}
		}
		catch (Exception e){ 
			MG_LOG.Print("MG_OBJECT2D: MoveTo: Error: " + e.getMessage());
			Result =  false;
		}

		return Result;
	}

	// получить/установить X
	public int getX(){
		return X;
	}
	public int getY(){
		return Y;
	}

	/**
	 * Each position setter narrows to short and recomputes the draw position at once.
	 */
	public void setX(short X){
		this.X = X;
		CalcDrawPos();
	}
	public void incX(int val){
		setX((short)(X+val));
	}
	public void incY(int val){
		setY((short)(Y+val));
	}
	
	public void setX(int X){
		setX((short)X);
	}

	// получить/установить Y
	public void setY(short Y){
		this.Y = Y;
		CalcDrawPos();
	}

	public void setY(int Y){
		setY((short)Y);
	}

	// позиция
	public void SetPos(short X,short Y){
		this.X = X;
		this.Y = Y;
		CalcDrawPos();
	}

	public void SetPos(int X,int Y){
		SetPos((short)X,(short)Y);
	}

	// позиция инкремента
	public void SetPosIncrement(short cX, short cY){
		// The sums are kept as int here; only the increments are narrowed.
		this.X += cX;
		this.Y += cY;
		CalcDrawPos();
	}

	public void SetPosIncrement(int cX, int cY){
		SetPosIncrement((short)cX,(short)cY);
	}

	// получить/установить Sx
	public float getSx(){
		return Sx;
	}

	public void setSx(float Sx){
		this.Sx = Sx;
	}

	// получить/установить Sy
	public float getSy(){
		return Sy;
	}

	public void setSy(float Sy){
		this.Sy = Sy;
	}

	// получить/установить Rotation
	public float getRotation(){
		return Rotation;
	}

	public void setRotation(float Rotation){
		this.Rotation = Rotation;
	}

	public void enableRotation(boolean enable){
		isRotation=enable;
	}

	public void setColor(int argb){
		this.color=argb;
	}

	public void enableColor(boolean enable){
		this.isUseColor=enable;
	}

	// видимость
	public boolean isVisible(){
		return Visible;
	}

	public void setVisible(boolean Visible){
		this.Visible = Visible;
	}

	public MG_SPRITE getSprite(){
		return Sprite;
	}

	public void setSprite(MG_SPRITE Sprite){
		this.Sprite = Sprite;
	}

	public byte getFrame(){
		return Frame;
	}

	public void setFrame(byte Frame){
		this.Frame = Frame;
	}

	public void setFrame(int Frame){
		this.Frame = (byte)Frame;
	}

	public short getDrawCx(){
		return DrawCx;
	}

	/**
	 * This sets the value directly; the next CalcDrawPos overwrites it.
	 */
	public void setDrawCx(short DrawCx){
		this.DrawCx = DrawCx;
	}

	public void setDrawCx(int DrawCx){
		setDrawCx((short)DrawCx);
	}

	public short getDrawCy(){
		return DrawCy;
	}

	public void setDrawCy(short DrawCy){
		this.DrawCy = DrawCy;
	}

	public void setDrawCy(int DrawCy){
		setDrawCy((short)DrawCy);
	}

	public MG_WINDOW getWindow(){
		return Window;
	}

	public void setWindow(MG_WINDOW Window){
		this.Window = Window;
	}

	public short getParentID(){
		return ParentID;
	}

	public void setParentID(short ParentID){
		this.ParentID = ParentID;
	}

	public int getWidth(){
		return Width;
	}

	/**
	 * Width and height setters recompute nothing; children pick up the new size at their next
	 * CalcDrawPos.
	 */
	public void setWidth(short Width){
		this.Width = Width;
	}

	public void setWidth(int Width){
		this.Width = Width;
	}

	public int getHeight(){
		return Height;
	}

	public void setHeight(int Height){
		this.Height = Height;
	}

	public void setHeight(short Height){
		this.Height = Height;
	}

	public short getPivotX(){
		return PivotX;
	}

	public void setPivotX(short PivotX){
		this.PivotX = PivotX;
	}

	public short getPivotY(){
		return PivotY;
	}

	public void setPivotY(short PivotY){
		this.PivotY = PivotY;
	}

	public byte getAlign(){
		return Align;
	}

	public void setAlign(byte Align){
		this.Align = Align;
	}

	/**
	 * Returns the live array, so changes made through it alter this object's parameters directly.
	 */
	public int[] getParametrs(){
		return Parametrs;
	}

	public int getParametrs(int Index){
		return Parametrs[Index];
	}

	// Parametrs
	public void setParametrs(int[] Parametrs){
		// Stores the given array itself, so the caller and the object share it.
		this.Parametrs = Parametrs;
	}

	public void setParametrs(int Index,int Val){
		Parametrs[Index] = Val;
	}

	// do we run moving now or not?
	public boolean GetMoveToNow(){
		return MoveToNow;
	}


}
