/*
 * Static helpers for random numbers, bit tests, rectangle hit tests and overlaps, digit grouping,
 * array copies, touch areas, an integer square root and an integer angle. Both Intersect overloads
 * and getTouchRect return shared static arrays that the next call overwrites, so callers must copy
 * any result they keep.
 */
package com.mg.engine.utility;

import com.mg.engine.MG_CONFIG;

import java.util.Random;

public class Utility 
{       
    private static Random rnd;
    
    public static int getRandom(int n)
    {
        // The generator is created on first use with a clock seed; n must be nonzero or the modulo
        // throws ArithmeticException.
        if(rnd == null) rnd = new Random(System.currentTimeMillis());
        int number = rnd.nextInt();
        if(number < 0) number = -number;
        return number % n;
    }
    
    public static boolean CheckBit(int Word, int bit) 
    {
        // This is true only when every bit of the mask is set in Word: Word 0b1010 with bit 0b0010
        // is true, and with 0b0110 it is false.
        return ((Word & bit) == bit);
    }
    
    public static boolean InsideRectangle(int X, int Y, int RecL, int RecT, int RecW, int RecH)
    {
        if((RecW == 0)||(RecH == 0)) return false;
        // Edges count as inside: RecL 10 and RecW 5 accept X from 10 to 15.
        return (X >= RecL)&&(X <= (RecL + RecW))&&(Y >= RecT)&&(Y <= (RecT + RecH));
    }
    
    public static boolean IsEmptyRec(int [] rec)
    {
        return((rec[2] == 0)||(rec[3] == 0));
    }
    
    public static String addDivNumber(long num, String div)
    {     
        String numStr = Long.toString(num);
        String ret = "";
        int n = numStr.length();
        
        // Appends div after each digit whose place from the end is a multiple of three, the last
        // digit included, so 1234567 with "," gives "1,234,567,". A minus sign counts as a
        // character, so -1234 gives "-1,234,".
        for(int i = 0; i < n; i++)
        {
            ret += numStr.charAt(i);                
            if(i%3 == (n - 1)%3) 
            {
                ret += div;
            }
        }
        return ret;
    }
    
    public static int[] CloneArray(int[] array)
    {
        return CloneArray(array, array.length);
    }
    
    public static int[] CloneArray(int[] array, int length)
    {
        // length must not exceed array.length, or System.arraycopy throws
        // IndexOutOfBoundsException.
        int copy[] = new int[length];
        System.arraycopy(array, 0, copy, 0, length);        
        return copy;
    }
    
    public static short[] CloneArray(short[] array, int length)
    {
        short copy[] = new short[length];
        System.arraycopy(array, 0, copy, 0, length);
        return copy;
    }
    
    public static short[] CloneArray(short[] array)
    {
        return CloneArray(array, array.length);
    }
    
    public static byte[] CloneArray(byte[] array, int length)
    {
        byte copy[] = new byte[length];
        System.arraycopy(array, 0, copy, 0, length);
        return copy;
    }
    
    public static byte[] CloneArray(byte[] array)
    {
        return CloneArray(array, array.length);
    }
    
    static int [] ret = new int[4];
    /**
     * Rectangles here are left, top, right, bottom, and so is the overlap returned, which is all
     * zeros when empty: 0,0,10,10 with {5,5,20,20} gives {5,5,10,10}.
     */
    public static int [] Intersect(int rL, int rT, int rR, int rB, int [] r2){
        if (rL<r2[0]) {
                ret[0]=r2[0];
        } else {
                ret[0]=rL;
        }
        if (rT<r2[1]) {
                ret[1]=r2[1];
        } else {
                ret[1]=rT;
        }
        if (rR>r2[2]) {
                ret[2]=r2[2];
        } else {
                ret[2]=rR;
        }
        if (rB>r2[3]) {
                ret[3]=r2[3];
        } else {
               ret[3]=rB;
        }
        if((ret[0]>=ret[2])||(ret[1]>=ret[3])){
            ret[0]=0;
            ret[1]=0;
            ret[2]=0;
            ret[3]=0;
        }
        return ret;
    }  
    
    
    /**
     * Computes the same overlap for x, y, width, height rectangles and returns it in that form:
     * 0,0,10,10 and 5,5,10,10 give {5,5,5,5}.
     */
    public static int [] Intersect(int x1, int y1, int width1, int heigth1, int x2, int y2, int width2, int heigth2){
        if (x1<x2) {
                ret[0]=x2;
        } else {
                ret[0]=x1;
        }
        if (y1<y2) {
                ret[1]=y2;
        } else {
                ret[1]=y1;
        }
        if ((x1+width1)>(x2+width2)) {
                ret[2]=x2+width2;
        } else {
                ret[2]=x1+width1;
        }
        if ((y1+heigth1)>(y2+heigth2)) {
               ret[3]=y2+heigth2;
        } else {
               ret[3]=y1+heigth1;
        }
        if((ret[0]>=ret[2])||(ret[1]>=ret[3])){
            ret[0]=0;
            ret[1]=0;
            ret[2]=0;
            ret[3]=0;
            
        }
        // Turns right and bottom back into width and height; an empty result stays all zeros.
        ret[2]=ret[2]-ret[0];
        ret[3]=ret[3]-ret[1];
        return ret;
    }
    
    public static int getSquare(int []r)
    {
        return (r[2]-r[0])*(r[3]-r[1]);
    }
    
    static int []touchRect = new int[4];
    public static int[] getTouchRect(int x, int y, int size)
    {
        // A size of zero or less falls back to the configured finger size, and the square is
        // centred on x, y with half the size on each side: 40 at 100,50 gives {80,30,120,70}.
        if(size > 0)
        {
        }
        else
        {
            size = MG_CONFIG.getFingerSize();
        }
        size >>= 1;
        touchRect[0] = x - size;
        touchRect[1] = y - size;
        touchRect[2] = x + size;
        touchRect[3] = y + size;
        return touchRect;
    }
    
    //---------get angle-------------
    private final static int [] acosdata ={100,100,99,99,99,99,99,99,99,98,98,98,97,97,97,96,96,95,95,94,93,93,92,92,91,90,89,89,88,87,86,85,84,83,82,81,80,79,78,77,76,75,74,73,71,70,69,68,66,65,64,62,61,60,58,57,55,54,53,51,50,48,46,45,43,42,40,39,37,35,34,32,30,29,27,25,24,22,20,19,17,15,13,12,10,8,7,5,3,1,0,-1,-3,-5,-6,-8,-10,-12,-13,-15,-17,-18,-20,-22,-24,-25,-27,-29,-30,-32,-34,-35,-37,-38,-40,-42,-43,-45,-46,-48,-49,-51,-52,-54,-55,-57,-58,-60,-61,-62,-64,-65,-66,-68,-69,-70,-71,-73,-74,-75,-76,-77,-78,-79,-80,-81,-82,-83,-84,-85,-86,-87,-88,-89,-89,-90,-91,-91,-92,-93,-93,-94,-95,-95,-96,-96,-96,-97,-97,-98,-98,-98,-99,-99,-99,-99,-99,-99,-99,-100};
    /**
     * Returns the first index where that entry and the next one bracket p in the descending table,
     * or 0 when no pair does.
     */
    private static int acos(int p){//0..179
        int i;
            for (i=0;i<179;i++){
                if ((acosdata[i]>=p)&&(acosdata[i+1]<=p))break;
            }
        if(i==179)return 0;else return i;
    }  
    public static int sqrt(int L){
        // Runs an integer Newton iteration that stops once the estimate no longer falls, giving
        // the floor of the square root: L 10 goes 10, 5, 3, 3 and returns 3.
        int rslt=L,div=L;

        if(L<=0)return 0;
        while(true){
                div=((L/div)+div)>>1;
                if(rslt<=div)return rslt;
                rslt=div;
        }
    }
    public static int getAngle(int ax,int ay,int x,int y){
        int xA=-100,yA=0,xB=x-ax,yB=y-ay,cross,cosine,alpha;
        if((ax==x)&&(ay==y)) alpha=0;
        else{
            // The reference vector is (-100, 0), whose length sqrt(10000) is 100, so this works
            // out to -100*xB/|B|, the cosine scaled by 100.
            cosine=(xA*xB+yA*yB)*100/(sqrt(10000)*sqrt(xB*xB+yB*yB));//division after arithmetic
            alpha=acos(cosine);
            cross=(xA*yB+yA*xB);
            // acos covers only 0 to 179, so a negative cross product moves the angle to the other
            // half of the circle. For example, xB 0 and yB 10 give cosine 0 and cross -1000, so
            // the result is 360 minus acos(0).
            if(cross<0)alpha=360-alpha;
        }
        return alpha;
    } 
    //--------- --------------------------------------    
    
    public static int slowEffect(int b, int a, int step)
    {
        // Keeps a within step of b: b 10, a 50 and step 5 give 15, and a value already within step
        // comes back unchanged.
        if(a != b)
        {
            if(a > b)
            {
                if(a > (b + step)) a = b + step;
            }
            else if(a < b)
            {
                if(a < (b - step))a = b - step;
            }
        }
        return a;
    }
}
