package com.mg.engine;

public class MG_SCRIPT {

    MG_INSTRUCTION Instruction[]=null;//Массив инструкций
    int InstructionCount;//Количество инструкци
    int ID;

    /**Конструктор скрипта передаем ему ID*/
    public MG_SCRIPT(int cID){
        ID=cID;
    }

    /** Задает размерность массива инструкций и производит все нужные действия
    */
    public boolean InitArrayData(int cInstructionCount){
        // Discards any earlier instructions. The count restarts at 0.
        Instruction=new MG_INSTRUCTION[cInstructionCount];
        InstructionCount=0;
        return true;
    }
    
    /** Добавляет инструкцию
     * @param cActionType - тип инструкции.
     * @return true-операция выполнена 
     * @param cActionParametrsCount Количество параментров инструкции.
     * @param cActionParametrs Параметры инструкции.
     */
    public boolean AddInstruction(short cActionType,short cActionParametrsCount,int cActionParametrs[]){
        // There is no bounds check. Adding more instructions than InitArrayData allowed throws
        // ArrayIndexOutOfBoundsException.
        Instruction[InstructionCount]=new MG_INSTRUCTION();
        Instruction[InstructionCount].ActionType=cActionType;
        Instruction[InstructionCount].ActionParametrsCount=cActionParametrsCount;
        // The parameter array is stored by reference, so later changes by the caller show up in
        // the instruction.
        Instruction[InstructionCount].ActionParametrs=cActionParametrs;
        InstructionCount++;
        return true;
    }

}
