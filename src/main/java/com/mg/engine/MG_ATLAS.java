/*
 * Stores texture rectangles as x, y, width, height rows in a fixed-size table that AddRect fills
 * in order, with PieceCount as the next free row.
 */
package com.mg.engine;

public class MG_ATLAS {


    int PieceCount = 0;
    int[][] Collection;

    public MG_ATLAS(int cPieceCount) {

        Collection = new int[cPieceCount][4];
        PieceCount = 0;
    }

    public boolean AddRect(int TexX, int TexY, int TexW, int TexH) {

        getCollection()[getPieceCount()][0] = TexX;
        getCollection()[getPieceCount()][1] = TexY;
        getCollection()[getPieceCount()][2] = TexW;
        getCollection()[getPieceCount()][3] = TexH;

        setPieceCount(getPieceCount() + 1);

        return true;
    }

    /**
     * Rows at or past PieceCount give null; a valid row is returned as the stored array itself.
     */
    public int[] getTextureInfo(int index) {


        if (index >= PieceCount) {
            return null;
        }

        return Collection[index];
    }

    public int getPieceCount() {
        return PieceCount;
    }

    public void setPieceCount(int PieceCount) {
        this.PieceCount = PieceCount;
    }

    public int[][] getCollection() {
        return Collection;
    }

    public void setCollection(int[][] Collection) {
        this.Collection = Collection;
    }

}
