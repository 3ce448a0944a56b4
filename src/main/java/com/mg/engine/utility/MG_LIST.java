/*
 * Wraps an int array, Data, which the constructor leaves null.
 */
package com.mg.engine.utility;

public class MG_LIST
{
    int Data[];
    
    public MG_LIST(int Capacity) 
    {
    }
}
