package net.talleto.hfcomp;

/**
 * keeps a reference to a workpiece along with an index
 */


public final class GridIndex {
    /**
     * Pairs a workpiece with an index; both are fixed at construction.
     */
    private Workpiece grid;
    private int index;
    
    public GridIndex(Workpiece grid,int index) {
        this.grid=grid;
        this.index=index;
    }
    
    public final Workpiece getGrid() {
        return grid;
    }
    
    public final int getIndex() {
        return index;
    }
    
    
}
