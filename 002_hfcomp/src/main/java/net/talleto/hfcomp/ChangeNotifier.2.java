package net.talleto.hfcomp;

import java.util.Observable;

final class ChangeNotifier extends Observable 
{
    ChangeNotifier(LoadPanel panel) 
    {
    }

    public final void fireChange(int what) 
    {
        Integer i_what = new Integer(what);
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(i_what);
    } 
}
