/*
 * Bonus item with a position, an integer type and a sector; type names come from a shared static
 * table.
 */
package agents;

public class Bonificacio {
    public Punt posicio=new Punt();
    public int tipus;
    public int sector;
    /**
     * Indexed by tipus, so types run 0 to 7; any other value makes nom and toString throw.
     */
    static public String[] nomTipus={"NONE    ","PUNTS    ","RECURSOS","ESCUT    ","PERFORADORES","MINA    ","OLI     ","TACA OLI"};	
   
    Bonificacio() { posicio.x=0; posicio.y=0; }
    Bonificacio(int px,int py)
    {
        posicio.x=px; posicio.y=py; 
    }

    Bonificacio(int px,int py,int tip)
    {
        posicio.x=px; posicio.y=py; 
        tipus=tip;
    }

    public String nom() { return nomTipus[tipus]; }

    public static String nom(int val) 
    { 
        return nomTipus[val]; 
    } 

    @Override
    public String toString() 
    { 
        return "Bonificació:"+posicio.x+","+posicio.y+"  tipus2:"+nomTipus[tipus];
    }
};
