/*
 * Models one ship on the circuit: its position, heading, speed, fuel, ammunition, shields, three
 * visor beams and lap progress, plus the physics step that moves it. The constructor allocates the
 * polygons, init places the ship at a random spot and resets its counters, and update then runs
 * once per step, through updateBitxo to avança and render. render rebuilds the screen polygons
 * from the local shape and visor outlines, and the isColliding checks and estatCombat read them.
 * estatCombat copies the state into an Estat for the driving logic. The static width, height,
 * random generator and tempsInici are shared by every agent.
 */
package agents;

import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.util.Random;

/**
 * Classe que encapsula les característiques bàsiques que ha de tenir una nau.
 * Aquesta classe s'utilitza com base per construir agents per al reptge. Se
 * li poden afegir característiques particulars per extendre-la.<p>
 *
 */
public class Agent {
    /**
     * Bonus type codes. bonusAgafat switches on them and passes them to Bonificacio.nom.
     */
    public static final int PUNTS       = 1;
    public static final int RECURSOS    = 2;
    public static final int ESCUT       = 3;
    public static final int PERFORADORA = 4;
    public static final int MINA        = 5;
    public static final int OLI         = 6;
    public static final int TACAOLI     = 7;

    /**
     * When true, the movement commands print a trace line to the console.
     */
    private boolean DEBUG               = false;
    /**
     * When true, updateBitxo divides deltaX and deltaY by 1.4 after each step, so the ship glides.
     * When false, it zeroes them, along with deltaAngle.
     */
    private boolean inertia             = true;
    /**
     * Default visor length that the constructor copies into distanciaVisio.
     */
    private static int DISTVISOR         = 50;
    private static int idnum            = 0;
    private static int STEP             = 20;
    private boolean endavant            = false;
    private boolean enrere              = false;
    private boolean esquerra            = false;
    private boolean dreta               = false;
    private boolean perforadora         = false;
    /**
     * Static, so one value is shared by all agents. init reads height to choose the starting Y, so
     * setHeight must run before any init.
     */
    private static int width;
    private int id;
    private static int height;
    private int hyperCounter;
    private int distanciaVisio;
    private int distanciaVisioTmp;
    private int angleVisors = 0;
    private int hyperQueden;
    private int passivitat;
    private int tipus;
    private int tempsVida;
    private int subtipus; /* Si tipus==Bonus, llavors subtipus = bonus */
    private int grup; /* A quin equip pertany l'agent */
    /**
     * Score per agent, indexed by agent id and copied into the Estat by estatCombat.
     */
    private int [] punts = new int[Agents.MAXBITXOS];
    private boolean veigAlgunEnemic = false;
    private double distancia;
    private boolean enCarrera = false;
    private boolean contraDireccio = false;
    String name;
    String file;
    Polygon shape;
    private boolean active;
    private boolean compiting;
    private double angle;
    private double deltaAngle;
    private double currentX;
    private double currentY;
    private double oldX;
    private double oldY;
    private double ooldX;
    private double ooldY;
    private double deltaX;
    private double deltaY;
    private int direccio=0;
    Polygon sprite;
    Polygon viewAngleDibuix[];
    Polygon viewAngleInterseccio[];
    Polygon oviewAngleDibuix[];
    Polygon oviewAngleInterseccio[];
    Polygon spriteAngleDibuix[];
    Polygon spriteAngleInterseccio[];
    Polygon osprite;
    Polygon oshape;
    private boolean oactive;
    private double oangle;
    private double odeltaAngle;
    private double ocurrentX;
    private double ocurrentY;
    private double odeltaX;
    private double odeltaY;
    private int origenX;
    private int origenY;
    private int ampla;
    private int alt;
    /**
     * 0 means not immortal. Otherwise it is the entorn time at which protection ends.
     */
    private long immortalitat;
    /**
     * Bitmask of circuit lines reached in order. Bit n is set when the ship advances onto line n,
     * and voltaLegal tests it.
     */
    private int voltacompleta;
    private int numvoltes;
    /**
     * Sideways shift applied to the outer edge of the side visors. setDespVisors changes it, but
     * it only shows in the polygons the next time they are rebuilt.
     */
    private int offset = -3;
    private boolean girant=false;
    private long fuel;
    private int bales;
    private int perforadores;
    private int oli;
    /**
     * Shared by all agents. Every constructor call replaces it with an unseeded generator, so
     * setRandom must run after the last agent is built for the start positions to repeat.
     */
    private static Random random;
    /**
     * One intersection point per visor: 0 left, 1 centre, 2 right. init replaces all three with
     * fresh Punt objects.
     */
    Punt puntInterseccio[] = new Punt[3];
    Punt auxInterseccio[] = new Punt[Agents.MAXBITXOS];
    Punt bonusInterseccio[] = new Punt[Agents.MAX_BONUS];
    Punt auxEnemic[] = new Punt[Agents.MAXBITXOS];
    private int bonusSector[] = new int [Agents.MAX_BONUS];
    private int sector[] = new int [Agents.MAXBITXOS];
    /**
     * Per-visor obstacle data, copied as they stand into the Estat. This class never writes them.
     */
    int distanciaObstacle[]=new int[3];
    int obstacle[]=new int[3];
    int indexNau[]=new int[3];
    /**
     * Speed gained or lost per step for each gear (marxa). Higher gears accelerate more slowly.
     */
    public static final float accM[] =
            {0.04F, 0.035F, 0.03F, 0.025F, 0.020F, 0.015F};
    /**
     * Speed cap per gear. Index 0 allows no speed, and setMarxa keeps the gear between 1 and 5.
     */
    public static final float maxV[] =
            {0.0F, 1.1F, 2.0F, 2.5F, 3.0F, 5.0F };
    private int marxa=1;
    private float consumInstantani;
    /**
     * Fuel factor per speed band, indexed by |(int)velocitat + 1|. For example, speed 1.5 reads
     * entry 2, which is 1.5.
     */
    private float consum[] = {0.1F, 1F, 1.5F, 2F, 2.5F, 3F, 3.5F, 4F, 4.5F,
            5F, 5.5F, 6F, 6.5F, 7F, 7F, 7F, 7F, 7F, 7F};
    private int impactesRebuts;    /* Nre impactes de la resta de naus */
    private int impactesRival[]=new int[Agents.MAXBITXOS];/* Impactes a cada una de les naus del
                                        reptge */
    boolean controlManual;
    private boolean collisio;
    Image imatge;
    Image imatgeDestroyed;
    private boolean disparant;
    private boolean destruit;
    private int velocitatLineal=10;   /* Velocitat lineal dels agents: 1-9 */
    private int velocitatAngular;   /* Velocitat angular dels agents: 1-9 */
    private int counter;
    private int bonus;
    private int escuts;
    private String darrerBonus;
    private float velocitat = 0;
    private float ovelocitat;
    private long tempsVolta = 0;
    private double velocitatDarreraVolta = 0;
    private double distanciaDarreraVolta = 0;
    private double maxVelocitat = 0;
    /**
     * Static, so setCarrera on any agent resets the race start time for all of them.
     */
    public static long tempsInici = 0;
    private long tempsTotal = 0;
    private long tempsDarreraVolta = 0;
    Agents entorn;
    private int distanciaRadar;
    private boolean balaEnemigaDetectada = false;
    private boolean balaEnemiga[] = new boolean[Agents.MAXBITXOS];
    /**
     * Each slot gets its own Point in the constructor, because setPosicioBalaEnemiga writes into
     * the existing object rather than replacing it.
     */
    private Point posicioBalaEnemiga[] = new Point[Agents.MAXBITXOS];
    private int distanciaBalaEnemiga[] = new int[Agents.MAXBITXOS];
    /**
     * Current circuit line and point. After init, linia is -1, so the first line accepted is (-1 +
     * 1) % MAXLINIES = 0.
     */
    private Punt lloc = new Punt(); /* On és la nau del circuit */
    private Punt darrerlloc = new Punt(); /* On era la nau abans */

    Image faded;
    int level;
    int sign;
    AlphaFilter fadeFilter;
    FilteredImageSource fis;

    /**
     * Crea un nou agent
     */
    public Agent(Agents pare) {
        // Only allocates and sets defaults. The ship is placed and given fuel and ammunition
        // later, by init.
        entorn = pare;
        shape = new Polygon();
        viewAngleDibuix = new Polygon[3];
        viewAngleInterseccio = new Polygon[3];
        oviewAngleDibuix = new Polygon[3];
        oviewAngleInterseccio = new Polygon[3];
        spriteAngleDibuix = new Polygon[3];
        spriteAngleInterseccio = new Polygon[3];

        // Three slots, one per visor: 0 left, 1 centre, 2 right. Each visor has a local drawing
        // outline, a local intersection outline, saved copies of both for pushState, and two
        // screen versions rebuilt by render.
        for (int i = 0; i < 3; i++) {
            viewAngleDibuix[i] = new Polygon();
            viewAngleInterseccio[i] = new Polygon();
            oviewAngleDibuix[i] = new Polygon();
            oviewAngleInterseccio[i] = new Polygon();
            spriteAngleDibuix[i] = new Polygon();
            spriteAngleInterseccio[i] = new Polygon();
        }

        destruit=false;
        active=false;
        angle=0.0;
        deltaAngle=0.0;
        currentX=0.0;
        currentY=0.0;
        deltaX=0.0;
        deltaY=0.0;
        disparant=false;
        distanciaVisio = DISTVISOR;
        controlManual = true;
        this.counter=0;
        // Overrides the field initializer of 10, so a new agent starts at 0 until
        // setVelocitatLineal accepts a value from 1 to 9.
        this.velocitatLineal=0;  /* Velocitat lineal dels agents: 1-9 */
        this.velocitatAngular=3; /* Velocitat angular dels agents: 1-9 */
        sprite = new Polygon();
        osprite = new Polygon();
        oshape = new Polygon();
        this.veigAlgunEnemic=false;
        for (int nb = 0; nb < Agents.MAXBITXOS; nb++)
            this.posicioBalaEnemiga[nb] = new Point();

        ampla=0;
        alt=0;
        // Replaces the shared generator for every agent, discarding any seed set earlier by
        // setRandom.
        random = new Random();
    }

    public Agent(Agents pare, String nom, String arxiu) {
        // Runs the basic constructor first, then stores the display name and the file name
        // returned by getFile.
        this(pare);
        name=nom;
        file=arxiu;
    }

    static void setRandom(long seed) {
        // Reseeds the generator that all agents share, so later calls to init produce the same
        // start positions and life times.
        random=new Random(seed);
    }

    void setDimensions(int am, int al) {
        ampla=am;
        alt=al;
    }

    public String getFile() {
        return file;
    }

    void setImatge(Image i) {
        imatge=i;
    }

    void setImatgeDestroyed(Image i) {
        imatgeDestroyed=i;
    }

    public static int width() {
        return width;
    }

    public static int height() {
        return height;
    }

    public static void setHeight(int height) {
        Agent.height = height;
    }

    /**
     * n is the agent index into punts, and p is the score stored for that agent.
     */
    public void setPunts(int n, int p) {
        punts[n] = p;
    }

    public static void setWidth(int width) {
        Agent.width = width;
    }

    public static int getTotalWidth() {
        return width;
    }

    public Polygon getShape() {
        return shape;
    }

    public Image getImatge() {
        return imatge;
    }

    public Image getFaded() {
        return faded;
    }

    public Image getImatgeDestroyed() {
        return imatgeDestroyed;
    }

    public Punt getLloc() { return lloc; }

    /**
     * Mètode per determinar quin és el nivell de passivitat de l'agent.
     *
     * Aquest mètode permet determinar si l'agent s'ha mogut o no des de
     * l'últim moviment detectat.
     *
     * @return El comptador de passos sense detecció de moviment
     */
    public int getPassivitat() {return passivitat;}

    /**
     * Mètode per consultar la immortalitat de l'agent.
     *
     * @return 0 si l'agent no és immortal o en cas contrari, el temps
     * en milisegons en què deixarà de ser immortal.
     */
    public long getImmortalitat(){
        return immortalitat;
    }

    /**
     * Mètode per determinar si l'agent és immortal.
     *
     * @return Si l'agent és immortal, <I>true</I> o en cas contrari, <I>false</I>
     */
    public boolean esImmortal() {
        // Reports only whether a deadline is stored. actualitzaImmortalitat is what clears it once
        // the time has passed.
        return immortalitat != 0;
    }

    public int getImpactesRival(int n) {
        return impactesRival[n];
    }

    public void setImpactesRival(int impactesRival, int n) {
        this.impactesRival[n] = impactesRival;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean b) {
        active = b;
    }

    public void setBonusSector(int s, int b) {
        // The first argument is the sector and the second is the bonus index. They are stored in
        // reverse order to how the parameters read.
        bonusSector[b] = s;
    }

    public int getHyperCounter() {
        return hyperCounter;
    }

    public int getHyperQueden() {
        return hyperQueden;
    }

    public void setHyperQueden(int hyperQueden) {
        this.hyperQueden = hyperQueden;
    }

    public void setHyperCounter(int hyperCounter) {
        this.hyperCounter = hyperCounter;
    }

    /**
     * Mètode per consultar la distància a la qual veu l'agent.
     * @return La distància del seu visor.
     */
    public int getDistanciaVisio() {
        return distanciaVisio;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    /**
     * Mètode per determinar la coordenada X on es troba l'agent.
     * @return La coordenada X on es troba l'agent.
     */
    public double currentX() {
        return currentX;
    }

    public void setTipus(int t) { tipus = t; }
    public void setSubtipus(int t) { subtipus = t; }

    /**
     * Mètode per establir al grup al qual pertany l'agent
     */
    public void setGrup(int g) { grup = g;}

    /**
     * Mètode per consultar a quin grup pertany l'agent
     */
    public int getGrup() { return grup;}

    /* Per a Bonus vol dir bonus */
    public int contingut() {
        return subtipus;
    }

    /**
     * Mètode per determinar la coordenada Y on es troba l'agent.
     * @return La coordenada Y on es troba l'agent.
     */
    public double currentY() {
        return currentY;
    }

    /**
     * Mètode per consultar l'ampla de l'imatge de l'agent.
     *
     * @return El valor de l'ampla de l'imatge.
     */
    public int getWidth() {
        return ampla;
    }

    public int getHeight() {
        return alt;
    }

    /**
     * Mètode per determinar si l'agent ha estat destruït o no. Aquest
     * mètode pot ser consultat pel reptge per saber si ens han volat
     */
    public boolean destruit(){return destruit;}
    public void setDestruit(boolean destruit) {
        this.destruit = destruit;
    }

    /**
     * Mètode per determinar si l'agent ha disparat o no. Aquest
     * mètode pot ser consultat pel reptge per saber si hem disparat
     */
    public boolean disparant(){return disparant;}
    public void setDisparant(boolean disparant) {
        this.disparant = disparant;
    }

    public void setSector(int s, int b) {
        // Stores sector s for agent b. estatCombat exposes it only for agents currently seen.
        sector[b] = s;
    }

    /**
     * Mètode per determinar la direcció de l'agent. Aquest mètode permet saber
     * en quin sentit es mou el bitxo del reptge.
     * @return L'orientació de l'agent en radiants.
     */
    public double angle(){return angle;}

    public double getDeltaAngle() {
        return deltaAngle;
    }

    public void setDeltaAngle(double deltaAngle) {
        this.deltaAngle = deltaAngle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public Polygon getSprite() {
        return sprite;
    }

    /**
     * Mètode per obtenir el polígon de dibuix del visor indicat.
     */
    public Polygon getSpriteAngleDibuix(int i) {
        return spriteAngleDibuix[i];
    }

    /**
     * Mètode per obtenir el punt d'intersecció del visor indicat.
     */
    public Punt getPuntInterseccio(int i) {
        return puntInterseccio[i];
    }

    public Punt getAuxInterseccio(int n) {
        return auxInterseccio[n];
    }

    public String getName() {
        return name;
    }

    public double getCurrentX() {
        return currentX;
    }

    public void setCurrentX(double currentX) {
        this.currentX = currentX;
    }

    public double getCurrentY() {
        return currentY;
    }

    public void setCurrentY(double currentY) {
        this.currentY = currentY;
    }

    public double getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(double deltaX) {
        this.deltaX = deltaX;
    }

    public double getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(double deltaY) {
        this.deltaY = deltaY;
    }

    public int getDistanciaRadar() {
        return distanciaRadar;
    }

    public void setDistanciaBalaEnemiga(int distanciaBalaEnemiga, int n) {
        this.distanciaBalaEnemiga[n] = distanciaBalaEnemiga;
    }

    public Point getPosicioBalaEnemiga(int n) {
        return posicioBalaEnemiga[n];
    }

    public void setPosicioBalaEnemiga(int a, int b, int n) {
        this.posicioBalaEnemiga[n].x = a;
        this.posicioBalaEnemiga[n].y = b;
    }

    public void setImpactesRebuts(int impactesRebuts) {
        this.impactesRebuts = impactesRebuts;
    }

    public int getImpactesRebuts() {
        return impactesRebuts;
    }

    public int getBonus() {
        return bonus;
    }

    void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public int getOli(){return oli;}

    public void setOli(int o) { this.oli = o;}

    public long getFuel(){return fuel;}

    public float getConsum(){return consumInstantani;}

    public void decCounter() {
        counter--;
    }
    public void incCounter() {
        counter++;
    }
    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setBales(int bales) {
        this.bales=bales;
    }

    public void setPerforadores(int bales) {
        this.perforadores=bales;
    }

    public void setFuel(long fuel) {
        this.fuel = fuel;
    }

    public int getOrigenX(){return origenX;}

    public int getOrigenY(){return origenY;}

    public int getMarxa(){return marxa;}

    /**
     * Values outside 1 to 5 are ignored, which keeps marxa a valid index into accM and maxV.
     */
    public void setMarxa(int m){if (m>0 && m<6) marxa=m;}

    public void setOrigenX(int origenX) {
        this.origenX = origenX;
    }

    public void setOrigenY(int origenY) {
        this.origenY = origenY;
    }

    public void endavant(int m){
        // Sets the gear without the range check that setMarxa applies. updateBitxo indexes accM
        // and maxV with it, so m must be 0 to 5.
        if (DEBUG) System.out.println("Endavant " + m);
        endavant=true;
        marxa=m;
        enrere=false;
    }

    public void enrere(int m){
        // Same as endavant, except the throttle is reversed. The two flags are kept exclusive, so
        // the last call wins.
        if (DEBUG) System.out.println("Enrere " + m);
        enrere=true;
        endavant=false;
        marxa=m;
    }

    public void esquerra(){
        if (DEBUG) System.out.println("Esquerra");
        esquerra=true;
        dreta=false;
    }

    public void dreta(){
        if (DEBUG) System.out.println("Dreta");
        dreta=true;
        esquerra=false;
    }

    public void atura(){
        // Clears every command flag. Speed is not touched, so the ship keeps coasting and slows
        // down by accM each step in updateBitxo.
        endavant=false;
        enrere=false;
        esquerra=false;
        dreta=false;
    }

    public void noGiris(){
        // Clears only the turn flags and leaves the throttle as it is.
        esquerra=false;
        dreta=false;
    }

    public void setId(int i) { id=i; }

    public int getId() { return id; }

    public boolean vaDreta(){ return (dreta);}
    public boolean vaEndavant(){ return (endavant);}
    public boolean vaEnrere(){ return (enrere);}
    public boolean vaEsquerra(){ return (esquerra);}

    /**
     * Reads the command flags only, so it can be true while the ship still rolls on leftover
     * speed.
     */
    public boolean estaAturat(){ return (!endavant && !enrere && !esquerra && !dreta);}
    public boolean estaGirant(){ return (girant);}

    /**
     * Mètode per determinar quantes bales disposa l'agent.
     */
    public int getBales() {
        return bales;
    }

    public int getPerforadores() {
        return perforadores;
    }

    public boolean esPerforadora() {
        return perforadora;
    }

        /**
     * Mètode per determinar si l'agent és actiu o no. Aquest
     * mètode pot ser consultat pel reptge per saber si el bitxo
     * encara pot jugar o ja l'han destruit.
     */
    public boolean active(){return active;}

    public int getAngleVisors() {
        return angleVisors;
    }

    public void setAngleVisors(int v) {
        // Accepts angles from 0 to 75 degrees and rebuilds all three visors at the current
        // distanciaVisio. Values outside the range are ignored.
        if (v >= 0 && v<=75) {
            angleVisors = v;
            for (int i = 0; i < 3; i++)
                initVisorQuadrat(i, this.getDistanciaVisio(), v);
        }
    }

    public void setDistanciaVisors(int d) {
        // Accepts lengths from 1 to 400 and updates both the visor and the radar distance. The
        // polygons keep their old length until they are next rebuilt.
        if (d > 0 && d <=400) {
            this.distanciaVisio = d;
            this.distanciaRadar = d;
        }
    }

    /**
     * Mètode per inicialitzar la natura física de l'objecte.
     *
     * Es defineix a continuació la forma que tindrà
     * aquest agent.
     */
    void initShape() {
        // Rectangle centred on the origin, 2·MEITAT_AMPLA_BITXO wide and 4·MEITAT_AMPLA_BITXO
        // long, with the long axis on y. Local -y is the front, the direction in which the visors
        // extend. Points are appended to whatever shape already holds.
        this.shape.addPoint(-Agents.MEITAT_AMPLA_BITXO, -Agents.MEITAT_AMPLA_BITXO*2);
        this.shape.addPoint(Agents.MEITAT_AMPLA_BITXO, -Agents.MEITAT_AMPLA_BITXO*2);
        this.shape.addPoint(Agents.MEITAT_AMPLA_BITXO, Agents.MEITAT_AMPLA_BITXO*2);
        this.shape.addPoint(-Agents.MEITAT_AMPLA_BITXO, Agents.MEITAT_AMPLA_BITXO*2);
    }

    /**
     * Snapshot of pose and outlines. Points are copied one by one into the o-polygons, so later
     * changes to shape or the visors leave the snapshot intact.
     */
    void pushState() {
        oactive = active;
        oangle = angle;
        odeltaAngle = deltaAngle;
        ocurrentX = currentX;
        ocurrentY = currentY;
        odeltaX = deltaX;
        odeltaY = deltaY;
        oshape.reset();
        for (int i=0;i<shape.npoints;i++){
            oshape.addPoint(shape.xpoints[i],shape.ypoints[i]);
        }
        for (int v = 0; v < 3; v++) {
            oviewAngleDibuix[v].reset();
            for (int i = 0; i < viewAngleDibuix[v].npoints; i++) {
                oviewAngleDibuix[v].addPoint(viewAngleDibuix[v].xpoints[i],
                        viewAngleDibuix[v].ypoints[i]);
            }
        }
        for (int v = 0; v < 3; v++) {
            oviewAngleInterseccio[v].reset();
            for (int i = 0; i < viewAngleInterseccio[v].npoints; i++) {
                oviewAngleInterseccio[v].addPoint(viewAngleInterseccio[v].xpoints[i],
                        viewAngleInterseccio[v].ypoints[i]);
            }
        }
    }

    void popState(int w) {
        // Restores everything pushState saved. The screen polygons are not part of the snapshot,
        // so render is called at the end to rebuild sprite and the visors from the restored pose.
        active = oactive;
        angle = oangle;
        deltaAngle = odeltaAngle;
        currentX = ocurrentX;
        currentY = ocurrentY;
        deltaX = odeltaX;
        deltaY = odeltaY;
        shape.reset();
        for (int i=0;i<oshape.npoints;i++){
            shape.addPoint(oshape.xpoints[i],oshape.ypoints[i]);
        }
        for (int v = 0; v < 3; v++) {
            viewAngleDibuix[v].reset();
            for (int i = 0; i < oviewAngleDibuix[v].npoints; i++) {
                viewAngleDibuix[v].addPoint(oviewAngleDibuix[v].xpoints[i],
                        oviewAngleDibuix[v].ypoints[i]);
            }
        }
        for (int v = 0; v < 3; v++) {
            viewAngleInterseccio[v].reset();
            for (int i = 0; i < oviewAngleInterseccio[v].npoints; i++) {
                viewAngleInterseccio[v].addPoint(oviewAngleInterseccio[v].xpoints[i],
                        oviewAngleInterseccio[v].ypoints[i]);
            }
        }
        render();
    }

    /**
     * Aquest mètode, serveix per inicialitzar l'agent abans d'una partida.
     * Inicialitza tota la informació, incloent les bales, fuel, etc.
     *
     * @param pminim Posició X mínima en la que se situarà la nau.
     * @param pmaxim Posició X màxima en la que se situarà la nau.
     */
    void init(int pminim, int pmaxim, boolean variables){
        // With variables set, resources and counters get a full reset. Without it, fuel, bullets,
        // oil, hits, bonus and shields carry over, and only the race state below is reset.
        if (variables) {
            impactesRebuts = 0;
            for (int nb = 0; nb < Agents.getNumAgents(); nb++)
                this.impactesRival[nb] = 0;

            distanciaRadar = this.distanciaVisio;

            for (int nb = 0; nb < Agents.getNumAgents(); nb++) {
                balaEnemiga[nb] = false;
                distanciaBalaEnemiga[nb] = -1;
            }

            this.hyperQueden=Agents.MAX_HYPERS;
            this.fuel=Agents.MAX_FUEL;
            this.bales=Agents.MAX_BALES;
            this.oli=Agents.MAX_OLI;
            this.perforadores=0;
            this.perforadora=false;
            this.passivitat=0;
            this.angleVisors= 30;
            bonus = 0;
            destruit = false;
            escuts = 0;
        }

        // Race state is reset on every call, whatever the flag says.
        contraDireccio = false;
        lloc = new Punt();
        lloc.linia = -1;
        enCarrera = false;
        voltacompleta = 0;
        numvoltes = 0;
        hyperCounter = 0;
        collisio = false;
        active=true;
        compiting=true;

        // Fresh intersection points, so no visor result from a previous race survives.
        for (int i = 0; i < 3; i++) this.puntInterseccio[i] = new Punt();

        for (int i = 0; i < Agents.NUM_BONUS; i++)
            setBonusSector(-1, i);

        angle=0.0;
        deltaAngle=0.0;
        deltaX=0.0;
        deltaY=0.0;
        disparant=false;
        immortalitat=0;
        velocitat = 0.0f;

        // X falls in [pminim, pmaxim). Y falls in [2·MINAMPLA, height − MINAMPLA). For example,
        // MINAMPLA 20 and height 400 give a Y between 40 and 379. Random.nextInt throws unless
        // pmaxim > pminim and height > 3·MINAMPLA. Life time is (8 + 0..9) · 1000, so 8000 to
        // 17000.
        currentX=pminim + random.nextInt(pmaxim - pminim);
        currentY=Math.abs(Agents.MINAMPLA * 2 + random.nextInt(height - Agents.MINAMPLA * 3));
        tempsVida = 1000 * (8 + random.nextInt(10));
        // Rebuilds the screen polygons so they match the new position straight away.
        render();
    }

    public Estat estatCombat() {
        // Builds a new Estat on each call by copying values, so changes to it do not reach the
        // agent.
        Estat valors = new Estat();

        valors.impactesRebuts = this.impactesRebuts;
        for (int nb = 0; nb < Agents.getNumAgents(); nb++)
            valors.impactesRival[nb] = this.impactesRival[nb];

        for (int nb = 0; nb < Agents.getNumAgents(); nb++)
            valors.punts[nb] = this.punts[nb];

        valors.id = id;
        valors.numBitxos=Agents.getNumAgents();
        valors.distanciaVisor=this.distanciaVisio;

        valors.disparant= disparant;
        valors.velocitatAngular=this.velocitatAngular;
        valors.velocitatLineal=this.velocitatLineal;
        valors.enCollisio=collisio;
        valors.posicio.x=(int)currentX;
        valors.posicio.y=(int)currentY;
        // The angle is stored internally in radians and converted to degrees here. For example,
        // π/2 becomes 90.
        valors.angle=angle*180.0/Math.PI;
        // Remaining time: the limit in milliseconds minus the time elapsed in entorn.
        valors.temps=1000*Agents.LIMIT_TEMPS-this.entorn.getTemps();
        valors.marxa=marxa;
        valors.oli=oli;
        valors.contraDireccio = this.contraDireccio();
        // Speed scaled by 100 and truncated. For example, 2.5 becomes 250 and −0.037 becomes −3.
        valors.velocitat = (int)(this.velocitat * 100);
        valors.revolucions = getRevolucions();
        for (int i=0; i<3; i++)
        {
             valors.estatVisor[i]=puntInterseccio[i].existeix;
             valors.distanciaVisors[i]=distanciaObstacle[i];
             valors.objecteVisor[i]=obstacle[i];
             valors.indexObjecte[i]=indexNau[i];
             valors.interseccioVisor[i].x=puntInterseccio[i].x;
             valors.interseccioVisor[i].y=puntInterseccio[i].y;
        }

        valors.balaEnemigaDetectada = false;
        // Start value used to find the nearest flagged enemy bullet. The strict < means that on a
        // tie the lower agent index wins.
        int mesPropera = 99999;
        veigAlgunEnemic=false;


        for (int nb = 0; nb < Agents.getNumAgents(); nb++) {
            // The agent skips its own index, so its own bullets and its own ship never show up as
            // enemies.
            if (nb == id) continue;      /* Excloem l'agent que analitzem */

            if (balaEnemiga[nb]) {
                if (distanciaBalaEnemiga[nb] < mesPropera) {
                    mesPropera = distanciaBalaEnemiga[nb];
                    valors.posicioBalaEnemiga.x = posicioBalaEnemiga[nb].x;
                    valors.posicioBalaEnemiga.y = posicioBalaEnemiga[nb].y;
                    valors.distanciaBalaEnemiga = distanciaBalaEnemiga[nb];
                }
                valors.balaEnemigaDetectada = true;
            }

            valors.veigEnemic[nb] = false;
            valors.sector[nb]=-1;

            /* Nosaltres mirem si hem detectat la nau, sinó no */
            if (auxInterseccio[nb] != null) {
                // An enemy counts as seen only if an intersection was recorded, it hit object type
                // 1 and that agent is still active.
                valors.veigEnemic[nb] = entorn.getBitxo(nb).isActive() &&
                        auxInterseccio[nb].existeix &&
                        auxInterseccio[nb].objecte == 1;
            }

            valors.posicioEnemic[nb] = new Punt();
            valors.posicioEnemic[nb].x=0;
            valors.posicioEnemic[nb].y=0;
            if (valors.veigEnemic[nb]) {
                veigAlgunEnemic = true;

                valors.sector[nb]=sector[nb];
                // The position is filled in only for sectors 2 and 3. In other sectors a seen
                // enemy keeps the (0,0) set just above.
                if (sector[nb] == 2 ||
                        sector[nb] == 3) {
                    valors.posicioEnemic[nb].x =auxEnemic[nb].x;
                    valors.posicioEnemic[nb].y =auxEnemic[nb].y;
                }
            }
        }


        valors.destruit= destruit;
        valors.bales=bales;
        valors.fuel=fuel;
        valors.veigAlgunEnemic=veigAlgunEnemic;

        valors.numObjectes=0;


        valors.angleVisors= this.angleVisors;
        // Only active bonuses are listed, packed from index 0, so numObjectes is the count.
        // bonusSector is still read by the original bonus index i.
        for (int i=0; i<Agents.NUM_BONUS; i++)
            if (entorn.dadesBonus(i).active) {
                valors.objectes[valors.numObjectes].posicio.x =
                        (int) entorn.dadesBonus(i).currentX;
                valors.objectes[valors.numObjectes].posicio.y =
                        (int) entorn.dadesBonus(i).currentY;
                valors.objectes[valors.numObjectes].tipus = entorn.dadesBonus(i).subtipus;
                valors.objectes[valors.numObjectes].sector = bonusSector[i];
                valors.vobjectes[valors.numObjectes] = entorn.dadesBonus(i).tempsVida;
                valors.numObjectes++;
            }
        return valors;
    }

    public int vida(){ return tempsVida; }

    public void llevaVida(int v) {
        // The value is clamped so it never drops below zero. For example, 300 left minus 500 gives
        // 0.
        if (tempsVida > 0)
            tempsVida -= v;

        if (tempsVida < 0)
            tempsVida = 0;
    }

    public void setVisorDistance(int visor, int dist, int angle) {
        // Lengths of 2 or less are ignored. The length is stored in distanciaVisio, which all
        // three visors share, before the chosen visor is rebuilt, because initVisorQuadrat reads
        // that field.
        if (dist > 2)  {
            this.distanciaVisio = dist;
            initVisorQuadrat(visor, dist, angle);
        }
    }

    /* Ajustem la distància dels tres visors */
    public void setVisorsDistance(int dist, int angle) {
        for (int i=0; i<3; i++) setVisorDistance(i, dist, angle);
    }

    public int getVisorDistance() {
        return this.distanciaVisio;
    }

    public void setCarrera(boolean t) {
        // Starts the race clock. The start time is static, so it is shared by all agents, and it
        // also serves as the start of the first lap.
        enCarrera = t;
        tempsInici = entorn.getTemps();
        tempsDarreraVolta = tempsInici;
    }

    public long getTempsVolta() {
        return tempsDarreraVolta;
    }

    public double getVelocitatVolta() {
        return velocitatDarreraVolta;
    }

    public double getDistanciaVolta() {
        return distanciaDarreraVolta;
    }

    public boolean getCarrera() {
        return enCarrera;
    }

    public void setVelocitat(float v) {
        this.velocitat = v;
    }

    public void setVelocitatLineal(int v) {if (v>0 && v<10) this.velocitatLineal=v;}

    public int getVelocitatLineal() {return this.velocitatLineal;}

    public float getVelocitat(){return velocitat;}

    public int getRevolucions() {
        // Scales speed to the gear's cap, so the cap gives 3000. For example, gear 2 at speed 1.0
        // gives 3000 · 1.0 / 2.0 = 1500.
        return (int)Math.abs(3000 * this.velocitat / maxV[marxa]);
    }

    public boolean isBalaEnemiga(int n) {
        return balaEnemiga[n];
    }

    public void setBalaEnemiga(boolean balaEnemiga, int n) {
        this.balaEnemiga[n] = balaEnemiga;
    }

    public void setVelocitatAngular(int v) {if (v>0 && v<10) this.velocitatAngular=v;}

    public int getVelocitatAngular() {return this.velocitatAngular;}

    public boolean isCollisio() {
        return collisio;
    }

    public void setCollisio(boolean collisio) {
        // A collision also stops the ship. update then runs an extra step with no input while the
        // flag stays set.
        this.collisio = collisio;
        velocitat = 0;
    }

    int rotaPuntX(int x, int y, double a) {
        // Rotates (x, y) by a radians with the same formula render uses, then truncates toward
        // zero. rotaPuntY gives the other coordinate.
        return (int)(x*Math.cos(a)+ y*Math.sin(a));
    }

    int rotaPuntY(int x, int y, double a) {
        return (int)(-x*Math.sin(a)+ y*Math.cos(a));
    }


    /* Visors: 0 esquerra, 1 centre, 2 dreta */
    void setVisorDibuix(int visor, int dist, int ang) {
        // The visor outlines are built in ship-local coordinates, with the front toward −y. render
        // later turns them by the heading and moves them to the ship.
        double a = ang*Math.PI/180.0;

        viewAngleDibuix[visor].reset();
        switch (visor) {
            case 0:
        // Left beam, 2 px wide, running from the front corner to −dist+3 and turned by +ang. The
        // right beam in case 2 uses −ang, so the two open symmetrically around the centre beam.
        viewAngleDibuix[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO-offset,-Agents.MEITAT_AMPLA_BITXO+3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO-offset,-Agents.MEITAT_AMPLA_BITXO+3,a));
        viewAngleDibuix[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO-offset,-dist+3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO-offset,-dist+3,a));
        viewAngleDibuix[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO +2-offset,-dist+3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO +2-offset,-dist+3,a));
        viewAngleDibuix[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO +2-offset,-Agents.MEITAT_AMPLA_BITXO +3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO +2-offset,-Agents.MEITAT_AMPLA_BITXO +3,a));

            break;
            case 1:
        // Centre beam, 2 px wide (x from −1 to 1), pointing straight ahead without rotation.
        viewAngleDibuix[visor].addPoint(-1,-Agents.MEITAT_AMPLA_BITXO +3);
        viewAngleDibuix[visor].addPoint(-1,-dist+3);
        viewAngleDibuix[visor].addPoint(1,-dist+3);
        viewAngleDibuix[visor].addPoint(1,-Agents.MEITAT_AMPLA_BITXO +3);
            break;
            case 2:
        viewAngleDibuix[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO -2+offset,-Agents.MEITAT_AMPLA_BITXO +3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO -2+offset,-Agents.MEITAT_AMPLA_BITXO +3,-a));
        viewAngleDibuix[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO -2+offset,-dist+3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO -2+offset,-dist+3,-a));
        viewAngleDibuix[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO +offset,-dist+3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO +offset,-dist+3,-a));
        viewAngleDibuix[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO +offset,-Agents.MEITAT_AMPLA_BITXO +3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO +offset,-Agents.MEITAT_AMPLA_BITXO +3,-a));
            break;
        }
        this.render();
    }

    void setVisorInterseccio(int visor, int dist, int ang) {
        // Same geometry as setVisorDibuix, but kept in a separate polygon. render turns this one
        // into spriteAngleInterseccio, while the drawing outline becomes spriteAngleDibuix.
        double a = ang*Math.PI/180.0;

        this.viewAngleInterseccio[visor].reset();
        switch (visor) {
        case 0:
        viewAngleInterseccio[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO-offset,-Agents.MEITAT_AMPLA_BITXO+3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO-offset,-Agents.MEITAT_AMPLA_BITXO+3,a));
        viewAngleInterseccio[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO-offset,-dist+3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO-offset,-dist+3,a));
        viewAngleInterseccio[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO +2-offset,-dist+3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO +2-offset,-dist+3,a));
        viewAngleInterseccio[visor].addPoint(rotaPuntX(-Agents.MEITAT_AMPLA_BITXO +2-offset,-Agents.MEITAT_AMPLA_BITXO +3,a),
                                    rotaPuntY(-Agents.MEITAT_AMPLA_BITXO +2-offset,-Agents.MEITAT_AMPLA_BITXO +3,a));
            break;
            case 1:
        viewAngleInterseccio[visor].addPoint(-1,-Agents.MEITAT_AMPLA_BITXO +3);
        viewAngleInterseccio[visor].addPoint(-1,-dist+3);
        viewAngleInterseccio[visor].addPoint(1,-dist+3);
        viewAngleInterseccio[visor].addPoint(1,-Agents.MEITAT_AMPLA_BITXO +3);
            break;
            case 2:
        viewAngleInterseccio[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO -2+offset,-Agents.MEITAT_AMPLA_BITXO +3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO -2+offset,-Agents.MEITAT_AMPLA_BITXO +3,-a));
        viewAngleInterseccio[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO -2+offset,-dist+3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO -2+offset,-dist+3,-a));
        viewAngleInterseccio[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO +offset,-dist+3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO +offset,-dist+3,-a));
        viewAngleInterseccio[visor].addPoint(rotaPuntX(Agents.MEITAT_AMPLA_BITXO +offset,-Agents.MEITAT_AMPLA_BITXO +3,-a),
                                    rotaPuntY(Agents.MEITAT_AMPLA_BITXO +offset,-Agents.MEITAT_AMPLA_BITXO +3,-a));
            break;
        }
        this.render();
    }

    void initVisorQuadrat(int visor, int dist, int angle) {
        // Rebuilds both outlines of one visor at the shared distanciaVisio. Each builder calls
        // render, so the screen versions are refreshed too.
        setVisorInterseccio(visor, distanciaVisio, angle);
        setVisorDibuix(visor, distanciaVisio, angle);
    }

    public void controlManual(boolean valor){ controlManual=valor;}

    public boolean controlManual() {
        return controlManual;
    }

    /**
     * Mètode per executar un tret.
     *
     * Si encara queden bales de l'agent es demanarà al reptge que posi
     * una bala en l'escena.
     *
     * No tindrà efecte en cas que l'agent estigui inactiu
     */
    public void dispara() {
        // Needs the agent to be active, at least one bullet and no hyperspace countdown. The
        // bullet count is not changed here. Placing the shot is left to entorn.
        if (active && bales>0 && hyperCounter == 0)
            entorn.dispara(this);
    }

    public void posaOli() {
        if (active && oli>0 && hyperCounter == 0) {
            entorn.posaOli(this);
        }
    }

    public void perforadora() {
        if (active && perforadores>0 && hyperCounter == 0)
            entorn.perforadora(this);
    }

    public void setPerforadora() {
        perforadora = true;
    }

    public void resetPerforadora() {
        perforadora = false;
    }

    public void hyperespai() {
        // Needs the agent to be active and at least one jump left. Unlike firing, it is not
        // blocked by hyperCounter.
        if (active && hyperQueden > 0)
           entorn.hyperespai(this);
    }

    public boolean contraDireccio() { return contraDireccio; }

    /**
     * Mètode per detenir l'execució de l'agent.
     *
     * Marca l'agent com a inactiu.
     */
    public void stop() {
        active=false;
    }

    /**
     * Mètode per fer girar l'agent d'acord a uns graus determinats.
     *
     * Aquest mètode permet controlar l'angle d'inclinació de la nau (en
     * graus).
     */
    public void gira(int graus) {
        // Reduces turns larger than a full circle while keeping the sign. For example, 400 becomes
        // 40 and −400 becomes −40.
        if (graus>360) graus = graus % 360;
        if (graus<-360) graus = -(Math.abs(graus) % 360);
        // Without fuel, the heading stays unchanged. The new angle is not wrapped here. avança
        // wraps it back into [0, 2π] on the next step.
        if (fuel<=0) return;
        this.angle+= graus*Math.PI/180.0;
        // Fuel cost in degrees. Values below 180, negatives included, cost |graus|, so −90 costs
        // 90 and −270 costs 270. Values of 180 or more cost 360 − graus, so 270 costs 90.
        if (graus < 180 ) {
              fuel = fuel-Math.abs(graus);
          }
        else {
              fuel = fuel-(360-graus);
        }
    }

    public void setDespVisors(int d) {
        offset = d;
    }
    public void mira(int x, int y) {
        if (fuel<=0) return;
        double angleA = angle;
        long gastat;
        double xb,yb,mod,cosAlfa;
        xb = x-currentX;
        yb = y-currentY;
        mod=Math.sqrt(xb*xb+yb*yb);
        // Gives the angle between the straight-up direction (−y on screen) and the target, from 0
        // to π. Targets on the left use it as is, and those on the right use 2π − alfa. This
        // matches the heading that render and updateBitxo use.
        cosAlfa=(currentY-y)/mod;
        double alfa = Math.acos(cosAlfa);
        if(x<currentX){
             angle=alfa;
        }
        else{
             angle=Math.PI*2.0-alfa;
        }
        // Fuel for the shortest turn. For example, turning from 0 to face a target straight to the
        // right sets angle to 3π/2, which is 270 degrees, so the cost is 360 − 270 = 90.
        long graus = Math.round(Math.abs((angleA-angle)*180.0/Math.PI));


          if (graus<180) {
              gastat = Math.abs(graus);
          }
          else {
              gastat = (360-graus);
          }
        fuel=fuel-gastat;
    }

    void bonusAgafat(int tipus, long temps) {
        // Applies the effect of a picked-up bonus. A mine takes one away from the bonus count,
        // which can go below zero. Oil-slick stops the ship by zeroing its speed.
        switch (tipus) {
            case PUNTS:
                setBonus(getBonus() + 1);
                break;
            case RECURSOS:
                fuel += Agents.BONUS_FUEL;
                bales += Agents.BONUS_BALES;
                break;
            case ESCUT:
                escuts++;
                break;
            case PERFORADORA:
                perforadores += Agents.BONUS_PERFORADORES;
                break;
            case MINA:
                setBonus(getBonus() - 1);
                break;
            case OLI:
                oli += Agents.BONUS_OLI;
                break;
            case TACAOLI:
                this.velocitat = 0;
        }
        // Records the name of the last bonus whatever its type, including codes the switch does
        // not handle.
        darrerBonus = Bonificacio.nom(tipus);

    }

    public void activaEscut() {
        // Uses one stored shield. It starts 5000 ms of immortality from now, or adds 5000 ms to a
        // protection that is already running.
        if (escuts > 0) {
            escuts--;
            if (immortalitat == 0)
                immortalitat = entorn.getTemps() + 5000;
            else
                immortalitat += 5000;
        }
    }

    public int getEscuts() {
        return escuts;
    }

    public void actualitzaImmortalitat(long temps) {
        // Clears immortality once the given time is past the deadline. It stays set while the time
        // equals the deadline.
        if (immortalitat < temps)
            immortalitat = 0;
    }

    public void setImmortalitat(long val) {
        immortalitat=val;
    }

    public double getOldX() {
        return oldX;
    }

    public void setOldX(double oldX) {
        this.oldX = oldX;
    }

    public double getOldY() {
        return oldY;
    }

    public void setOldY(double oldY) {
        this.oldY = oldY;
    }

    public void penalitza() {
       // Takes 1000 fuel, with a floor of zero, and restarts the passivity count so the next
       // penalty needs a new run of idle steps.
       if (fuel >= 1000)
            fuel -= 1000;
        else
             fuel = 0;
       passivitat = 0;
    }

    /**
     * Aquest mètode encapsula tota la inicialització que el bitxo necessiti
     * fer.
     */
    public void inicia() {

    }

    /**
     * Aquest mètode encapsula tot el procés de decisió que el bitxo necessiti
     * fer. Normalment, es farà servir aquest mètode per posar-hi la major part
     * de codi.
     */
    public void avaluaComportament() {

    }



    /**
     * Runs a step only when the last argument equals the fixed check value. Any other value prints
     * a warning and the agent does not move.
     */
    public void simula(boolean u, boolean d, boolean l, boolean r, int chk) {
        if (chk != 6152)
            System.out.println("**** UTILITZACIÓ IL·LEGAL DE L'ENTORN ****");
        else
            update(u, d, l, r);
    }

    public void update(boolean u, boolean d,boolean l, boolean r) {
            // After a collision, an input-free step runs first, so leftover glide and speed decay
            // act before the new commands.
            if (collisio) updateBitxo(false,false,false,false);
            if (controlManual()) {
                updateBitxo(u,d,l,r);
            }
            else {
                // In automatic mode, avaluaComportament must set the command flags through
                // endavant, enrere, esquerra, dreta and related calls. The flags then drive this
                // step.
                avaluaComportament();
                updateBitxo(vaEndavant(),vaEnrere(),vaEsquerra(),vaDreta());
            }
    }

    /**
     * One physics step. It turns, changes speed, caps it, turns speed into deltaX and deltaY,
     * charges fuel, moves, renders, counts idleness and updates the circuit position. The order
     * matters, because render must see the new pose and the circuit check uses the moved position.
     */
    private void updateBitxo(boolean up, boolean down, boolean left, boolean right) {
        boolean haMogut=false;
        boolean haGirat=false;
        boolean haAvançat=false;

        consumInstantani=0;
        if (left) {
            // Left adds to the angle and right subtracts, each by velocitatAngular degrees,
            // wrapping into [0, 2π]. With both pressed the turns cancel out, but fuel is still
            // charged.
            angle+=velocitatAngular*Math.PI/180.0;
            if (angle>(Math.PI*2.0))
            angle=angle-(Math.PI*2.0);
            haGirat=true;
        }
        if (right) {
            angle-=velocitatAngular*Math.PI/180.0;
            if (angle<0.0)
            angle=angle+(Math.PI*2.0);
            haGirat=true;
        }

       if (haGirat) {
           // Fuel for turning is rounded from velocitatAngular / 5. For example, 3 gives
           // round(0.6) = 1, while 1 or 2 cost nothing.
           fuel=fuel - Math.round(velocitatAngular/5.0);
           consumInstantani =consumInstantani+ ((float)velocitatAngular/5);
           girant=true;
       }
       else girant=false;
       // Each axis of the velocity vector is kept inside (−16, 16). An increment that would leave
       // that range is dropped for that axis.
       double limit=16.0;
       // Throttle works only with fuel. Pressing both sets direccio to −1 and the speed changes
       // cancel out.
       if (fuel>0) {
           if (up) {
                        direccio=1;
                        velocitat += accM[marxa];
                        if (velocitat>maxVelocitat) maxVelocitat = velocitat;
                        haAvançat=true;

                 }
          if (down) {
                      direccio=-1;
                      velocitat-=accM[marxa];
                      haAvançat=true;
            }
        }
        else {
            up=false;
            down=false;
        }
           // Coasting: speed moves by accM toward the last throttle direction reversed. At 0.04 or
           // below it snaps to zero, and the velocity vector is cleared too.
           if (!up && !down) {
               if (Math.abs(velocitat)>0.04) {
                 velocitat+=accM[marxa]*-direccio;
               }
               else {
                   velocitat=0.0F;
                   deltaX=0.0;
                   deltaY=0.0;
               }
           }

           // Caps speed at the gear's limit, using the sign of the last throttle. For example,
           // gear 3 limits the speed to ±2.5.
           if (Math.abs(velocitat)>maxV[marxa])
                   velocitat=direccio*maxV[marxa];
            // Heading 0 gives dx 0 and dy = velocitat. avança subtracts deltaY from Y, so forward
            // speed moves up the screen. Heading π/2 makes dx negative, which moves left.
            double dx=-velocitat*Math.sin(angle);
                   double dy=velocitat*Math.cos(angle);
           if (deltaX+dx>-limit && deltaX+dx<limit) {
                   deltaX += dx;
           		    }
                 if (deltaY+dy>-limit && deltaY+dy<limit) {
           		     deltaY += dy;
          }
      if (haAvançat) {
           // Fuel for the throttle. For example, speed 1.5 reads consum[2] = 1.5, so it costs
           // round(2.25) = 2.
           fuel=fuel-Math.round(velocitat*consum[Math.abs((int)velocitat+1)]);

           consumInstantani +=velocitat * consum[Math.abs((int)velocitat+1)];
      }
      haMogut=haGirat||haAvançat;

      // Moves and rebuilds the polygons. The collision flag is cleared only if the position or
      // heading actually changed, so a ship stuck against something stays flagged.
      if (active) {
          oldX=currentX;
          oldY=currentY;
          double oldAngle = angle;
          avança();
          render();

          // comprovem que realment ens hem mogut

          if ( currentX != oldX || currentY != oldY ||
                  angle != oldAngle) {
              collisio = false;
          }
      }

      // Counts steps with no turn or throttle input. penalitza resets the count.
      if (active && !haMogut) {
          /* Comptem els passos en què no ens hem mogut */
          passivitat++;
      }
      if (active) {
          // Counts the hyperspace lock down one per step. While it is above zero, firing, oil and
          // drill are refused.
          if (this.hyperCounter > 0) {
              this.hyperCounter--;
          }
      }
      // we reduce our velocity a bit so it reduces with time
      if (!inertia) { // no hi ha inèrcia al moviment?
        deltaX=0.0;
        deltaY=0.0;
        deltaAngle=0.0;
      }
      else {
        deltaX=deltaX/1.4;
        deltaY=deltaY/1.4;
      }

      /* Determinem si la nau és en una secció del circuit correcte o no */
        darrerlloc.x = lloc.x;
        darrerlloc.y = lloc.y;
        Punt auxlloc = entorn.llocDelCircuit((int)currentX, (int)currentY);
        if (auxlloc.linia != lloc.linia) {
            if (auxlloc.linia == (lloc.linia + 1) % Agents.MAXLINIES) {
                contraDireccio = false;
                darrerlloc.linia = lloc.linia;
                lloc.linia = auxlloc.linia;
                voltacompleta = voltacompleta | (1 << lloc.linia);
                lloc.liniareal = auxlloc.linia;
                lloc.x = auxlloc.x;
                lloc.y = auxlloc.y;
                return;
            }
        }
        /* First of all, we get the positions to use for comparison */
        Agents.Linia l = entorn.infoLinia(auxlloc.linia);
        Punt p2 = new Punt(l.x2, l.y2);
        double d1, d2;

        d1 = darrerlloc.distancia(p2);
        d2 = auxlloc.distancia(p2);

        if ((d1 < d2) && (entorn.getTemps() > 1000) && (velocitat > 0))
            contraDireccio = true;
        else
            contraDireccio = false;
        lloc.liniareal = auxlloc.linia;
        lloc.x = auxlloc.x;
        lloc.y = auxlloc.y;
    }

    public boolean voltaLegal(int nlinies) {
        return (voltacompleta &
                (int)(Math.pow(2,nlinies)-1)) ==
                (int)(Math.pow(2,nlinies)-1);

    }

    public void resetVolta() {
        // Clears the line bits and last-lap statistics. It stores the current time as the start of
        // the lap.
        voltacompleta = 0;
        velocitatDarreraVolta = 0;
        distanciaDarreraVolta = 0;
        tempsDarreraVolta = entorn.getTemps();
    }

    public int getVoltes() {
        return  numvoltes;
    }

    public long tempsParcialVolta() {
        return entorn.getTemps() - tempsDarreraVolta;
    }

    public void novaVolta() {
        // Turns the lap start time into the finished lap's duration, which getTempsVolta returns.
        // tempsActualVolta and tempsParcialVolta subtract this field until resetVolta stores a
        // time again.
        tempsDarreraVolta = entorn.getTemps() - tempsDarreraVolta;
        distanciaDarreraVolta = distancia;
        velocitatDarreraVolta = maxVelocitat;
        maxVelocitat = 0;
        tempsVolta = entorn.getTemps();
        numvoltes++;
    }

    public long tempsActualVolta() {
        return entorn.getTemps()- tempsDarreraVolta;
    }

    public void setCompiting(boolean c) {
        this.compiting = c;
    }

    public long tempsVolta() {
        return tempsVolta;
    }

    public long getTempsTotal() {
        // While competing, the total is recomputed from the shared start time. Once
        // setCompiting(false) is called, the last value stays frozen.
        if (compiting) {
            tempsTotal = entorn.getTemps() - tempsInici;
            return tempsTotal;
        }
        return tempsTotal;
    }

    public long getTempsDarreraVolta() {
        return tempsDarreraVolta;
    }

    /**
     * Applies angular drift and wraps the heading, then moves by deltaX and −deltaY, because
     * screen Y grows downward. Distance travelled is added only while the race is on.
     */
    void avança() {
        // Compute new position
        angle += deltaAngle;
        if (angle < 0) angle += Math.PI*2.0;
        if (angle > Math.PI*2.0 ) angle -= Math.PI*2.0;
        oldX=currentX;
        oldY=currentY;
        currentX += deltaX;
        currentY -= deltaY;
        if (enCarrera) {
            distancia += Math.sqrt(deltaX *deltaX + deltaY*deltaY);
        }
    }


    @Override
    public String toString() {
        return "Robot: "+name+" Pos:("+(int)currentX+","+(int)currentY+")"+Agents.MINAMPLA+" "+ampla;
    }

    /**
     * Turns each local point by the heading, rounds it, and moves it to the ship's position plus
     * ampla/2 on both axes. New polygons are created on every call, so references taken earlier
     * through getSprite keep the old geometry.
     */
    void render() {

        this.sprite = new Polygon();
        int i;
        for (i=0;i<this.shape.npoints;i++) {
            this.sprite.addPoint(
                (int)Math.round(shape.xpoints[i]*Math.cos(angle)+
                shape.ypoints[i]*Math.sin(angle)  )+(int)Math.round(currentX)+
                ampla/2,
                (int)Math.round(shape.ypoints[i]*Math.cos(angle)-
                shape.xpoints[i]*Math.sin(angle)  )+(int)Math.round(currentY)+
                ampla/2);
        }


        for (int v = 0; v < 3; v++) {

          this.spriteAngleInterseccio[v] = new Polygon();

          for (i=0;i<this.viewAngleInterseccio[v].npoints;i++){

            this.spriteAngleInterseccio[v].addPoint(
                (int)Math.round(viewAngleInterseccio[v].xpoints[i]*Math.cos(angle)+
                viewAngleInterseccio[v].ypoints[i]*Math.sin(angle)  )+(int)Math.round(currentX)+
                ampla/2,
                (int)Math.round(viewAngleInterseccio[v].ypoints[i]*Math.cos(angle)-
                viewAngleInterseccio[v].xpoints[i]*Math.sin(angle)  )+(int)Math.round(currentY)+
                ampla/2);
          }

          this.spriteAngleDibuix[v] = new Polygon();

          for (i=0;i<this.viewAngleDibuix[v].npoints;i++){

            this.spriteAngleDibuix[v].addPoint(
                (int)Math.round(viewAngleDibuix[v].xpoints[i]*Math.cos(angle)+
                viewAngleDibuix[v].ypoints[i]*Math.sin(angle)  )+(int)Math.round(currentX)+
                ampla/2,
                (int)Math.round(viewAngleDibuix[v].ypoints[i]*Math.cos(angle)-
                viewAngleDibuix[v].xpoints[i]*Math.sin(angle)  )+(int)Math.round(currentY)+
                ampla/2);
          }
        }
    }

    boolean isColliding(Agent s) {

      // Two inactive agents never collide. The test checks only vertices: each point of one sprite
      // against the other sprite's interior, in both directions.
      if (isActive() && s.isActive()) {
        int i;
        for (i=0;i<s.sprite.npoints;i++)
        {
           if (this.sprite.contains(s.sprite.xpoints[i],s.sprite.ypoints[i])) {
        	   return(true);
           }
        }
          for (i = 0; i < this.sprite.npoints;i++)
          {
            if (s.sprite.contains(this.sprite.xpoints[i],this.sprite.ypoints[i]))
            {
            return(true);
            }
          }
        }

       return(false);
    }

    /**
     * Checks the four corners of the wall inside the sprite, then the sprite's points inside the
     * wall's rectangle. Rectangle.contains excludes the right and bottom edges. Unlike the agent
     * test, this one ignores active.
     */
    boolean isColliding(Mur m) {

        int i;
        Rectangle r=new Rectangle(m.x,m.y,m.ampla,m.alt);


            for (i=0;i<4;i++){
                if (this.sprite.contains(m.vertex[i][0],m.vertex[i][1])){
                    return(true);
                }

            }


            for (i=0;i<this.sprite.npoints;i++){
                if (r.contains(this.sprite.xpoints[i],this.sprite.ypoints[i])){
                    return(true);
                }
            }


        return(false);
    }


}
