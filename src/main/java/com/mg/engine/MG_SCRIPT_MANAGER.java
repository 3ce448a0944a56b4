/*
 * Runs small instruction scripts against window objects, one instruction per running script per
 * call. Scripts are stored by ID in Scripts. Each running script holds a slot in four parallel
 * arrays (script ID, instruction position, delay counter, default window), kept packed in indexes
 * 0..ActiveScriptCount-1. ActivateScript fills a slot and runs the first instruction at once.
 * DoFrame then advances every slot through DoScript, and a slot whose script ends or throws is
 * removed by DeactivateScript, which shifts later slots down. InitArrayData must size Scripts
 * before AddScript can store anything.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.objects.MG_OBJECT2D;

public class MG_SCRIPT_MANAGER {

    /**
     * Number of occupied slots; slots 0..ActiveScriptCount-1 have no gaps, and all four slot
     * arrays below share this index.
     */
    int ActiveScriptCount;
    /**
     * Current length of Scripts, kept in step by InitArrayData so that a resize knows how many
     * entries to copy across.
     */
    int ScriptArraySize = 0;
    
    int ActiveScriptID [] = new int[MG_CONFIG.getMaxActiveScript()]; //ID active script

    int ScriptsPos [] = new int[MG_CONFIG.getMaxActiveScript()]; //pos current instruction in scripts

    /**
     * -1 means no countdown is running for the slot; instruction 4 in DoScript loads the count and
     * runs it down.
     */
    int ScriptsDelay [] = new int[MG_CONFIG.getMaxActiveScript()]; //delay current instruction

    /**
     * Window used by the instruction forms that take no window parameter of their own.
     */
    int ScriptsWindow [] = new int[MG_CONFIG.getMaxActiveScript()]; //run on window
    
    /**
     * Goes up only when AddScript fills an entry that was null; replacing a stored script leaves
     * it unchanged.
     */
    int ScriptsCount;
    MG_SCRIPT [] Scripts;                                                //scripts ID
     
    public MG_SCRIPT_MANAGER(){
        ScriptArraySize = 0;
        ScriptsCount = 0;
        Scripts = null;
    }
    
    //инициализация внутреннего массива
    public boolean InitArrayData(int cScriptArraySize){
        // Only grows: a size not larger than the current one leaves the array as it is. Existing
        // scripts are copied to the same indexes, so their IDs stay valid.
        if(cScriptArraySize > ScriptArraySize){
            MG_SCRIPT [] tmp = new MG_SCRIPT[cScriptArraySize];
            
            if(Scripts != null){
                System.arraycopy(Scripts, 0, tmp, 0, ScriptArraySize);
            }
            Scripts = tmp;
            ScriptArraySize = cScriptArraySize;
        }
        
        return true;
    }
    
    /**
     * The ID is used directly as the array index, so it must be below the size given to
     * InitArrayData. An out-of-range ID, or a call made while Scripts is still null, throws here
     * and returns false.
     */
    public boolean AddScript(int ID, MG_SCRIPT Script){
        try{
          if(Scripts[ID] == null) ScriptsCount++;

          Scripts[ID] = Script;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SCRIPT: AddScript: Error: "+e.getMessage());
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns false, with nothing changed, for ID -1, for an ID that is already running, or when
     * ActiveScriptCount has reached getMaxActiveScript()-1. With a maximum of 10, at most 9
     * scripts run at once.
     */
    public boolean ActivateScript(int ID, int WindowID){
        try{
            if(ID != -1){
               if(ActiveScriptCount ==  MG_CONFIG.getMaxActiveScript()-1) return false;
               MG_LOG.Print("Script started ID="+ID+" from Window:"+WindowID, 3);
               //вдруг скрипт уже поднят
               for(int i = 0; i<ActiveScriptCount; i++) if (ActiveScriptID[i] == ID) return false;

               // ScriptsPos is not written here. The new slot starts at position 0 because the
               // array starts zeroed and DeactivateScript clears every slot it vacates.
               ActiveScriptID[ActiveScriptCount] = ID;

               ScriptsWindow[ActiveScriptCount] = WindowID;
               // -1 lets a first delay instruction load its own count instead of reading a
               // leftover value.
               ScriptsDelay[ActiveScriptCount] = -1;
               ActiveScriptCount++;   

                // The first instruction runs now, before the next DoFrame. A script with no
                // instructions, or one whose first instruction throws, is removed again, yet this
                // call still returns true.
                if(!DoScript(ActiveScriptCount-1)) 
                   DeactivateScript(ID);
               return true;
            }

            return false;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SCRIPT: ActivateScript: Error: "+e.getMessage());
            return false;
        }             
    }
    
    /**
     * Shifts every later slot down one place so the slot arrays stay packed, then clears the freed
     * last slot. Logs and returns true whether or not the ID was found.
     */
    public boolean DeactivateScript(int ID){
        try{
           MG_LOG.Print("Script finish ID="+ID, 3);
           for(int i = 0; i< ActiveScriptCount; i++)
           {
             if(ActiveScriptID[i] == ID)
             {
               for(int j = i; j< ActiveScriptCount-1; j++){ 
                  ActiveScriptID[j] = ActiveScriptID[j+1]; 
                  ScriptsPos[j] = ScriptsPos[j+1]; 
                  ScriptsDelay[j] = ScriptsDelay[j+1];
                  ScriptsWindow[j] = ScriptsWindow[j+1];
               }

               ActiveScriptID[ActiveScriptCount-1] = 0; //id
               ScriptsPos[ActiveScriptCount-1] = 0;  //pos
               ScriptsDelay[ActiveScriptCount-1] = 0;  //delay
               ScriptsWindow[ActiveScriptCount-1] = 0;  //window
               // Stops the search after the first match. An ID that is not active changes nothing.
               ActiveScriptCount--;
               i = ActiveScriptCount;
             }
           }

           return true;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SCRIPT: DeactivateScript: Error: "+e.getMessage());
            return false;
        }      
    }
    
    /**
     * Advances each active script by one instruction. When a script ends, its slot is removed and
     * i steps back, so the script shifted into that slot still runs this frame. With slots A, B, C
     * and A ending at i=0, i becomes -1, the loop raises it to 0, and B runs next.
     */
    public boolean DoFrame(){
        try{
            for(int i=0; i<ActiveScriptCount; i++){
               if(!DoScript(i))
                  DeactivateScript(ActiveScriptID[i--]);
            }
            
            return true;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SCRIPT: DoFrame: Error: "+e.getMessage());
            return false;
        }
    }
    
    /**
     * An exception from either lookup, or from using its result, is caught in DoScript, which logs
     * it and ends the script.
     */
    private MG_OBJECT2D GetObject(int WindowID, int objectID){
       return MG_ENGINE.UI.getWindow(WindowID).GetObject(objectID);
    }
    
    private MG_WINDOW GetWindow(int WindowID){
       return MG_ENGINE.UI.getWindow(WindowID);
    }

    /**
     * Returns false once the position reaches InstructionCount, and callers treat that as the end
     * of the script. Each call handles one instruction and moves one step forward unless the
     * instruction blocks. An action type not listed below does nothing and is stepped over.
     * i is the active slot; the script itself is Scripts[ActiveScriptID[i]].
     */
    public boolean DoScript(int i){
      // Stays -1 in the log when the failure happens before the instruction's type is read, for
      // example when the script entry is null.
      int ActionType = -1;  //for the error log
      try
          {
               // Set by a case that must stay on the current instruction. The position then stays
               // put, and the same instruction runs again on the next call.
               boolean BlockNextInstruction = false;  //разрешение переходить на следующую комманду
               MG_OBJECT2D Obj;  //временная переменная

               if(ScriptsPos[i]<Scripts[ActiveScriptID[i]].InstructionCount)
               {

                 // Parameters follow two layouts. The plain forms (100, 102, 105, 107, 110, 200,
                 // 202) act on object ActionParametrs[0] in the slot's window. The paired forms
                 // (101, 103, 106, 108, 111, 201, 203) read the window from ActionParametrs[1] and
                 // shift the remaining values by one, so 100 is [obj, x, y] and 101 is [obj,
                 // window, x, y].
                 switch(ActionType = Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionType)
                 {
                     // Waits on the instruction before it, looking up that instruction's object
                     // the same way it did. It stays here while a preceding 107 or 108 object's
                     // GetMoveToNow() returns true, or while a preceding 200 or 201 object's frame
                     // is below its parameter 3. At position 0, or after any other type, it
                     // advances at once.
                     case 0:  //sleep 
                         if(ScriptsPos[i]>0)
                          switch(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionType) //block next instruct, because previos command
                          {
                              case 107 : if(GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionParametrs[0]).GetMoveToNow()) BlockNextInstruction = true; break;
                              case 108 : if(GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionParametrs[0]).GetMoveToNow()) BlockNextInstruction = true; break;
                              case 200 : Obj = GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionParametrs[0]); if(Obj.getFrame() < Obj.getParametrs(3)) BlockNextInstruction = true; break;
                              case 201 : Obj = GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]-1].ActionParametrs[0]); if(Obj.getFrame() < Obj.getParametrs(3)) BlockNextInstruction = true; break;
                          }
                      break;

                     // With count N in ActionParametrs[0], the first call loads N and each later
                     // call counts down while the value is above 0. The call that finds 0 resets
                     // the value to -1 and advances. For N=3 the script stays here for four calls
                     // and moves on in the fifth; for N=0 it stays for one call.
                     case 4 : if(ScriptsDelay[i] == -1){  //delay
                                   ScriptsDelay[i] = Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0];
                                   BlockNextInstruction = true;
                                }
                                else{
                                       if(ScriptsDelay[i] > 0){
                                            BlockNextInstruction = true;
                                            ScriptsDelay[i]--;
                                       } else ScriptsDelay[i] = -1;
                                 }
                             break; 
                     case 100 : //set pos object
                                Obj = GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.SetPos(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2]);
                             break;

                     case 101 : //set pos object from form
                                Obj = GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.SetPos(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[3]);
                             break;

                     case 102 : //increment pos
                                Obj = GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.SetPosIncrement(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2]);
                             break;

                     case 103 : //increment pos  from form
                                Obj = GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.SetPosIncrement(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[3]);
                             break;

                     case 105 : //set visible object
                                Obj = GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.setVisible(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1]!=0);
                             break;

                     case 106 : //set visible object from form
                                Obj = GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.setVisible(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2]!=0);
                             break;

                     case 107 : //move object
                                Obj = GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.SetMoveTo(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[3]);
                             break; 

                     case 108 : //move object from form
                                Obj = GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.SetMoveTo(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[3], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[4]);
                             break; 


                     case 110 : //delete object from current form
                                GetWindow(ScriptsWindow[i]).RemoveObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                             break;

                     case 111 : //delete object from form
                                GetWindow(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1]).RemoveObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                             break;

                     case 200 : //play animaed object on mg_window
                                // Sets parameter 7 of the object to 1. A following instruction 0
                                // then waits until the object's frame reaches its parameter 3.
                                GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]).setParametrs(7,1);
                             break;

                     case 201 : //play animaed object on mg_window from form
                                GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]).setParametrs(7,1);
                             break;

                     case 202 : //set frame current object on mg_window
                                Obj = GetObject(ScriptsWindow[i], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                // The cast keeps only the low 8 bits, so values outside -128..127
                                // wrap; for example, 200 becomes -56.
                                Obj.setFrame((byte)Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1]);
                             break;

                     case 203 : //set frame current object on mg_window from form
                                Obj = GetObject(Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[1], Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[0]);
                                Obj.setFrame((byte)Scripts[ActiveScriptID[i]].Instruction[ScriptsPos[i]].ActionParametrs[2]);
                             break;
                 }
                 // The last instruction still returns true; false comes only on the next call,
                 // when the position equals InstructionCount. A script of 3 non-blocking
                 // instructions returns true three times and false on the fourth call.
                 if (!BlockNextInstruction)
                   ScriptsPos[i]++;


                 return true;

               }
               return false; //end of script
        }
        catch(Exception e){
            // Returning false makes DoFrame or ActivateScript remove this script.
            MG_LOG.Print("MG_SCRIPT: DoScript Error: in Script:"+ActiveScriptID[i]+
                                        " error instruction="+ScriptsPos[i]+
                                        " instructionID="+ActionType+
                                        " description :"+ e.getMessage());
            return false;
        }
    }
        
}
