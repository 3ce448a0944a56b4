/*
 * Gates console output by a global level: Print writes a message with the "!!! " prefix only when
 * its level is at most debugStatus.
 */
package com.mg.engine.drivers;

public class MG_LOG {
    /**
     * Starts at -1, so even level-0 messages stay silent until setDebugStatus raises it.
     */
    private static int debugStatus = -1;

    /**
     *
     * @param status
     * выводятся сообщения с уровнем не выше status
     */
    public static void setDebugStatus(int status){
        debugStatus = status;
    }

    public static int getDebugStatus(){
        return debugStatus;
    }

    public static void Print(String message){
        MG_LOG.Print(message,0);
    }

    public static void Print(String message, int MesStatus){
        if(MesStatus<=debugStatus)
            System.out.println("!!! "+message);
    }
}
