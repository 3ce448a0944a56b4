/*
 * Base object with a type code and an ID. Its touch, start, draw and animate hooks return true and
 * do nothing else, and GetPressedObject clears the test object and reports no hit, so subclasses
 * override what they need.
 */
package com.mg.engine.objects;

/** виртуальный класс объекта 
 *
 */

/** описание... 
 * type 1 - Анимация 
 * */
public class MG_OBJECT {

	// TYPE самого объекта
	public static final int OBJECT2D		= 0;
	public static final int ANIMATION	= 1;
	public static final int BUTTON = 2;
	public static final int TEXT = 3;
	public static final int PROGRESSBAR = 4;
	public static final int SCROLLBAR = 5;
	public static final int CONTAINER = 6;
	
	short ID; // уникальный ID
	short ObjectType = 0; // тип объекта
	
	/**
	 * Copies only the ID; the type stays 0, so subclasses override this to copy their own fields.
	 */
	public MG_OBJECT Clone(){
		MG_OBJECT tmp = new MG_OBJECT();
		tmp.ID = ID;
		return tmp;
	}

	public boolean GetPressedObject(int[] event, MG_TEST_OBJECT TestObject){
		TestObject.SquarePress = 0;
		TestObject.Object = null;
		return false;
	}
		
	public boolean TouchDown(int[] event) {
		return true;
	}

	public boolean TouchMove(int[] event) {
		return true;
	}

	public boolean TouchUP(int[] event) {
		return true;
	}
	
	
	public boolean StartOnce()
	{
		return true;
	}
	
	
	// рисование
	public boolean Draw()
	{
		return true;
	}
	
	
	// Animate of all object
	public boolean Animate()
	{
		return true;
	}
	

	// Get set Object type
	public short getObjectType(){
		return ObjectType;
	}

	public void setObjectType(short ObjectType){
		 this.ObjectType = ObjectType;
	}

	public short getID(){
		return ID;
	}

	public void setID(short ID){
		this.ID = ID;
	}

}
