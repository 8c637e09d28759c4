/*
 * Snapshot of one agent's view of the game: its own motion, weapons and fuel, three visor
 * readings, the rivals it can see and the bonus items. The constructor sizes per-rival arrays by
 * Agents.MAXBITXOS and bonus arrays by Agents.NUM_BONUS, and print writes the fields to standard
 * output.
 */
package agents;

public class Estat
{
    public int impactesRebuts;
    public int [] impactesRival;
    public int [] punts;
    public String[] nomColor;
    public int distanciaVisor;
    public boolean disparant;
    public boolean destruit;
    public int velocitatAngular;
    public int velocitatLineal;
    public int velocitat;
    public int revolucions;
    public boolean enCollisio;
    public boolean veigAlgunEnemic;
    public Punt posicio;
    public double angle;
    public double angleVisors;
    public int bales;
    public long temps;
    public int perforadores;
    public long fuel;
    public int hyperespaiDisponibles;
    public int passivitat;
    public int marxa;
    /**
     * Read with the visor object code plus one, so a code of -1 shows as RES and 1 as BITXO.
     */
    public String [] nomObjecte={"RES","PARED","BITXO","OBJECTE"};
    public int numObjectes;
    /**
     * Fixed capacity; only the first numObjectes slots count as live items.
     */
    public Bonificacio[] objectes=new Bonificacio[Agents.NUM_BONUS];
    public int[] vobjectes=new int[Agents.NUM_BONUS];
    /**
     * This array and the four after it hold one entry per visor, indices 0 to 2.
     */
    public boolean[] estatVisor=new boolean[3];
    public double[] distanciaVisors= new double[3];
    public int[] objecteVisor= new int[3];
    public Punt[] interseccioVisor= new Punt[3];
    public int[] indexObjecte= new int[3];
    public int id;
    public boolean hiperEspaiActiu;
    public boolean contraDireccio;
    public boolean balaEnemigaDetectada;
    public Punt posicioBalaEnemiga= new Punt();
    public int distanciaBalaEnemiga;
    public int[] sector;
    public boolean[] veigEnemic;
    public int bonusAgafats;
    public int numBitxos;
    public int numEscuts;
    public int oli;
    public Punt[] posicioEnemic;


    Estat()
    {
        punts = new int[Agents.MAXBITXOS];
        impactesRival= new int[Agents.MAXBITXOS];
        // Looked up by bonus type in print, so it needs as many entries as Bonificacio.nomTipus,
        // eight.
        nomColor=new String[]{"","VERMELL","VERD","BLAU","GROC","CEL","CEL","BLANC"};
        numObjectes=0;
        impactesRebuts=0;
        contraDireccio=false;
        sector=new int[Agents.MAXBITXOS];
        veigEnemic=new boolean[Agents.MAXBITXOS];
        // Only the array is created; its Punt slots stay null until filled, so printing an unset
        // one shows null.
        posicioEnemic=new Punt[Agents.MAXBITXOS];
        for(int nb=0;nb<Agents.MAXBITXOS;nb++) impactesRival[nb]=0;	
        disparant=false;
        enCollisio=false;
        for(int nb=0;nb<Agents.MAXBITXOS;nb++) veigEnemic[nb]=false;
        posicio= new Punt();
        for(int i=0;i<3;i++) {
            estatVisor[i]=false;
            // Unlike posicioEnemic, each visor intersection gets a Punt up front, so its x and y
            // can be read at once.
            interseccioVisor[i]= new Punt();
        }
        for(int i=0;i<Agents.NUM_BONUS;i++)
        {
            // Every slot is prefilled with a type-0 item at 0,0, so objectes[i] is never null,
            // even past numObjectes.
            objectes[i]=new Bonificacio();
            vobjectes[i]=0;
        }
    }

    public void print() 
    {
        System.out.println("**************************************************");
        System.out.println("Número de participants:"+numBitxos);
        System.out.println("Id: "+id);
        System.out.println("Marxa: "+marxa);
        System.out.println("Distancia visor: "+distanciaVisor); 
        System.out.println("Angle visors   : "+angleVisors); 
        if(disparant) System.out.println("Estic disparant");
        System.out.println("Velocitat: "+velocitatLineal+ " w:"+velocitatAngular); 
        if(enCollisio) System.out.println("Estic en col.lisio");
        System.out.println("Posicio/orientacio:"+posicio.x+":"+posicio.y+" / "+angle); 
        if(contraDireccio) System.out.println("Va en direcció contraria");
    
        System.out.println("Visor: "+estatVisor[0]+" "+estatVisor[1]+" "+estatVisor[2]); 
        System.out.println("Distancies visors:"+distanciaVisors[0]+" "+distanciaVisors[1]+" "+distanciaVisors[2]); 
        // Adding one maps the visor code into nomObjecte; a code below -1 or above 2 throws
        // ArrayIndexOutOfBoundsException.
        System.out.println("Objectes visors:"+nomObjecte[objecteVisor[0]+1]+" "+nomObjecte[objecteVisor[1]+1]+" "+nomObjecte[objecteVisor[2]+1]); 
        System.out.println("Id si veu algú:"+indexObjecte[0]+" "+indexObjecte[1]+" "+indexObjecte[2]); 
        
        if(veigAlgunEnemic) 
            System.out.println("Veig algún rival");
        else
            System.out.println("No veig cap rival"); 

        if(balaEnemigaDetectada) 
        {
            System.out.println("M'està disparant l'enemic ");
            System.out.println("  Posicio bala:"+posicioBalaEnemiga.x+" "+posicioBalaEnemiga.y);
            System.out.println("  Distancia bala:"+distanciaBalaEnemiga);
            System.out.println();
        }
        // Rivals are listed by their index nb, and only where veigEnemic is set.
        for(int nb=0;nb<Agents.MAXBITXOS;nb++) if(veigEnemic[nb]) System.out.println("Veig enemic al sector "+sector[nb]+" pos:"+posicioEnemic[nb]+"  "+nb);
        System.out.println("Fuel: "+fuel); 
        System.out.println("Oli:  "+oli); 
        System.out.println("Bales: "+bales); 
        System.out.println("Número d'objectes: "+numObjectes);  
        System.out.println("Objectes:");
        for (int i=0;i<numObjectes;i++) {
            // tipus indexes both nomTipus and nomColor, e.g. type 3 prints ESCUT and BLAU.
            System.out.println("  ["+i+"]\t= "+objectes[i].posicio.x+":"+objectes[i].posicio.y+"\tTipus:"+objectes[i].tipus+" \t "+objectes[i].nom()+" \t("+nomColor[objectes[i].tipus]+")\tsector "+"["+objectes[i].sector+"]"); 
        }
        System.out.println("");
    }
   
};
