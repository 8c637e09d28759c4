/*
 * Integer 2D point that can also carry a time, an object index and an owner, with an existeix flag
 * telling whether it holds a real position; reset clears only that flag and keeps the coordinates.
 */
package agents;

public class Punt {
	public int x;		
	public int y;		
	double t;	
    boolean existeix;
    int objecte;
    int qui;
    int linia;
    int liniareal;

    Punt()
    {
        x=0; y=0;
        existeix=false;
    }
    
    Punt(int px,int py)
    {
        x=px; y=py;
        existeix=true;
    }

    Punt(int px,int py,double temps)
    {
        x=px; y=py;
        t=temps;
        existeix=true;
    }

    public void init(int px,int py,double temps,int numObjecte,int propietari)
    {
        qui=propietari;
        x=px; y=py;
        t=temps;
        existeix=true;
        objecte=numObjecte;
    }
    
    public double distancia(Punt p)
    {
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5; a null argument yields -1 instead of
        // throwing.
        return p!=null? Math.sqrt((x-p.x)*(x-p.x) + (y-p.y)*(y-p.y)) : -1;
    }
    
    public void reset()
    {
    	existeix=false;
    }
    
    @Override
    public String toString() 
    { 
    	return "Punt:"+x+","+y+"  t:"+t;
    }
};
