package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_OBJECT2D;

/** Основной класс движка, производит работу со всем окнами. Также переаправляет нажатия и прорисовку
 * для окна, отображающегося на данный момент
 */

public class MG_LEVELMANEGER{

    /**
     * Set by InitArrayData; while false every dispatch method returns false without touching the
     * windows.
     */
    boolean Workable=false;
    int WindowCount=0;
    int WindowArraySize=0;
    MG_WINDOW Window[]=null;

	
    /** Задает размерность массива окон, производит его инициализацию и добавление.
    */
    public boolean InitArrayData(int cWindowArraySize){
		try{
			MG_WINDOW tmp[];
			// The array only grows. A size at or below the current one keeps the existing array
			// and windows, but still marks the manager workable.
			if(cWindowArraySize>WindowArraySize){
				// Example: size 4, then InitArrayData(6) copies the 4 existing entries, and slots
				// 4 and 5 start as null.
				tmp=new MG_WINDOW[cWindowArraySize];
				if(Window!=null)
					System.arraycopy(Window,0,tmp,0,WindowArraySize);
				Window=tmp;
				WindowArraySize=cWindowArraySize;
			}
			Workable=true;
	       	return true;
		}catch(Exception e){
			MG_LOG.Print("MG_LEVELMANEGER: InitArrayData: Error: "+e.getMessage());
			return false;
		}
    }

    /**Возвращает номер активного окна. 
     * @return ID окна. Если -1 - активного окна нет*/
    public int GetActiveWindow(){
    	// An engine state below 1 means no window is shown. Any other state is mapped to a window
    	// index by the config.
    	if(MG_ENGINE.getEngineState()<1)
    		return -1;
    	
    	return MG_CONFIG.GetLevelForGameState(MG_ENGINE.getEngineState());
    }

    /** Добавляет окна, при этом обновляет данные об заданном массиве
    */
    public boolean AddWindow(int ID,MG_WINDOW win){
    	try{
    		// ID is the array index. An index outside the array throws, which is logged and
    		// returns false.
    		Window[ID]=win;
    		WindowCount++;
    	}catch(Exception e){
    		MG_LOG.Print("MG_LEVELMANEGER: AddWindow: Error: "+e.getMessage());
    		return false;
    	}
        return true;
    }

    public boolean PerformTouchDown(int[][] event){
        if(!Workable)
            return false;
        // Only touch down passes on the window's own result. The other input methods return true
        // whenever an index is active, even if its slot is empty.
        if(GetActiveWindow()!=-1)
            if(Window[GetActiveWindow()]!=null)
                return Window[GetActiveWindow()].PerformTouchDown(event);
        return false;
    }

    public boolean PerformTouchMove(int[][] event){
        if(!Workable)
            return false;
        if(GetActiveWindow()!=-1){
            if(Window[GetActiveWindow()]!=null)
                Window[GetActiveWindow()].PerformTouchMove(event);
            return true;
        }
        return false;
    }

    public boolean PerformTouchUp(int[][] event){
        if(!Workable)
            return false;
        if(GetActiveWindow()!=-1){
            if(Window[GetActiveWindow()]!=null)
                Window[GetActiveWindow()].PerformTouchUp(event);
            return true;
        }
        return false;
    }

    public boolean PerformKeyDown(int KeyCode){
        if(!Workable)
            return false;
        if(GetActiveWindow()!=-1){
            if(Window[GetActiveWindow()]!=null)
                Window[GetActiveWindow()].PerformKeyDown(KeyCode);
            return true;
        }
        return false;
    }

    public boolean PerformKeyUp(int KeyCode){
        if(!Workable)
            return false;
        if(GetActiveWindow()!=-1){
            if(Window[GetActiveWindow()]!=null)
                Window[GetActiveWindow()].PerformKeyUp(KeyCode);
            return true;
        }
        return false;
    }

    public boolean Draw(){
    	if(!Workable)
    		return false;
    	
        if(GetActiveWindow()!=-1){
        	// Expects a window registered at the active index. Unlike the input methods, there is
        	// no null check here.
        	Window[GetActiveWindow()].DrawBase();
            return true;
        }
        return false;
    }

    public boolean DoFrame(){
    	if(!Workable)
    		return false;
    	
        if(GetActiveWindow()!=-1){
        	Window[GetActiveWindow()].DoFrameBase();
            return true;
        }
        return false;
    }
    
    public boolean OnShow(){
    	if(!Workable)
    		return false;
    	
        if(GetActiveWindow()!=-1){
        	// StartOnceBase runs before OnShow, so the window's one-time setup is done before it
        	// reacts to being shown.
        	Window[GetActiveWindow()].StartOnceBase();
        	Window[GetActiveWindow()].OnShow(false);
            return true;
        }
        return false;
    }
    
    public boolean OnClose(){
    	if(!Workable)
    		return false;
    	
        if(GetActiveWindow()!=-1){
        	Window[GetActiveWindow()].OnClose();
            return true;
        }
        return false;
    }
    
    
    public boolean Process(int[][] Messages, int MessagesCount){
    	if(!Workable)
    		return false;
    	
        if(GetActiveWindow()!=-1){
        	Window[GetActiveWindow()].ProcessBase(Messages, MessagesCount);
            return true;
        }
        return false;
    }

	
    /**Вызывает функкцию Prepare у всех окон. Предназначена для одноразовых действий. 
     * Например: загрузки предварительной графики, генерации уровня. 
     * ВНИМАНИЕ!!! Вызывать лучше после загрузки основной графики иначе вы рискуете не увидеть ее на экране толи паузы то ли черного экрана.
     * @return true - успешно. false - ошибка*/
    public boolean PrepareLevels(){
        if(!Workable)
            return false;
        // Walks the whole array rather than WindowCount, because windows sit at their ID and the
        // slots between them may be empty.
        for(int i=0;i<WindowArraySize;i++){
            if(Window[i]!=null){
                // The base preparation runs before the window's own Prepare.
                Window[i].PrepareBase();
                Window[i].Prepare();
            }
        }
        return true;
    }

    
    
    /** Состояние класса. Если true - инициализированны массивы окон и возможно работать.
    */
    public boolean isWorkable() {
        return Workable;
    }

    public void setWorkable(boolean Workable) {
        this.Workable = Workable;
    }

    public MG_WINDOW[] getWindows() {
        return Window;
    }
    
    /**Возвращает окно заданое по его номеру, если его номер -1- то возвращает null
    */
    public MG_WINDOW getWindow(int Index) {
        // Only -1 is mapped to null. Any other index outside the array throws.
        return ((Index==-1)?null:Window[Index]);
    }

    public void setWindows(MG_WINDOW[] Window) {
        this.Window = Window;
    }

    public int getWindowCount() {
        return WindowCount;
    }

    /**Задает количество окон 
    */
    public void setWindowCount(int WindowCount) {
        this.WindowCount = WindowCount;
    }	

    /** Достает объект на активном окне по его ID
     * @return объект на окне с заданным ID. Если ошибка или окно неактивно, то вернет null
	*/
    public MG_OBJECT2D GetObject(int ID){
        // Returns null both when no window is active and when the active slot is empty.
        if(GetActiveWindow()!=-1)
            if(Window[GetActiveWindow()]!=null)
                return Window[GetActiveWindow()].GetObject(ID);
        return null;
    }
	

	
}
