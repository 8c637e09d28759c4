package agents;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.FilteredImageSource;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Agents extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener {

    Thread carregaSonsThread = null;
    Thread iteracioPrincipalThread = null;
    static int AMPLA_BITXO = 26; //26
    static int TOTAL_AMPLA_BITXO = 26; //26
    static int MEITAT_AMPLA_BITXO = 13; //13
    static int AMPLA_BONUS = 11; //11
    static int MEITAT_AMPLA_BONUS = 5; //5
    static int DIF_AMPLA = 0;
    static int DIF_ALT = 0;
    static boolean DEBUG = false;
    static int MUR = 0;
    static int NAU = 1;
    static int OBJECTE = 2;
    static int INDEFINIT = -1;
    static int TIPUS_BITXO = 1;
    static int TIPUS_BALA = 2;
    static int TIPUS_BONUS = 3;
    static int TIPUS_FERIDA = 4;
    static int TIPUS_BALAEXPLOTADA = 5;
    static int TIPUS_OLI = 6;
    static int NORMAL_DELAY = 30;
    static int DELAY = 30;
    static int LIMIT_TEMPS = 30;
    static final int COST_HYPERESPAI = 400;
    static final int BONUS_FUEL = 2000;
    static final int BONUS_BALES = 10; //10
    static final int BONUS_OLI = 4;
    static final int BONUS_PERFORADORES = 3;
    static final int MAX_PASSIVITAT = 200;
    static final int MAX_HYPERS = 3;   //3
    static long MAX_FUEL = 75000L;
    static final int MAX_OLI = 3;    /// 3
    static final int MAX_FERIDES = 20;
    static final int MAX_IMPACTES = 5;
    static final int COMPTADOR_FERIDES = 15;  //15
    static final int COMPTADOR_HIPERESPAI = 60;//60 
    static final int GRANDARIA_EXPLOSIO = 20;
    static int CIRCUIT = 1;
    static int MAX_BALES = 30;
    static int MINAMPLA = 30; /// 30
    final static int MAXCOMBATS = 10;
    final static int MAXAMPLA = 150;
    final static int MINMURS = 8;
    final static int MAXMURS = 50;

    static int numeroBitxos;
    static int cotxesActius;
    static int MAX_BONUS = 200;
    static int NUM_BONUS = 100;
    static int numCombats = 1;
    static int amplaPanell = 100;
    final static int MAXBITXOS = 33;
    static int MAXLINIES = 20;
    static int MAXGRUPS = 50;
    private int minimX, minimY, maximX, maximY, migX, migY;
    private Color colors[] = {Color.RED, Color.BLUE, Color.MAGENTA, Color.GREEN, Color.PINK, Color.CYAN, Color.ORANGE, Color.YELLOW,
        Color.DARK_GRAY, Color.RED, Color.BLUE, Color.MAGENTA, Color.GREEN, Color.PINK, Color.CYAN, Color.ORANGE, Color.YELLOW, Color.DARK_GRAY,
        Color.RED, Color.BLUE, Color.MAGENTA, Color.GREEN, Color.PINK, Color.CYAN, Color.ORANGE, Color.YELLOW, Color.DARK_GRAY};
    private int puntsBitxo[] = new int[MAXBITXOS];
    private int totalPuntsBitxo[] = new int[MAXBITXOS];
    private double cronos[] = new double[MAXBITXOS];
    private Linia linies[] = new Linia[MAXLINIES];
    private int comptadorBitxo[] = new int[MAXBITXOS];
    private boolean acumulaPunts;
    private boolean canviaCircuits, continuaCarrera, modeVoltaRapida, modePseudoAleatori;
    private boolean invertit = false;
    private long valorRandomSeed;
    private int posicioMeta;
    private int cotxeEnCarrera;
    double MAXREVOLS = 3000;

    class Puntuacio {   ///Cites per acumular totals dels bitxos en algún combat de la llarga partida de campionat

        double velocitatVolta, distanciaVolta;
        long tempsVolta, tempsMillorVolta, tempsTotal;
    }
    private Puntuacio puntuacions[] = new Puntuacio[MAXBITXOS];
    private Puntuacio puntuacioCombat[][] = new Puntuacio[MAXBITXOS][MAXCOMBATS];

    private int amplada,
            altura;
    private float escala;
    private int startX, startY, numXs;
    private int bCanviant = 1;
    private long tempsActual;
    private long tempsSistema = 0;
    private int darreraParet = 3;
    private boolean pintaPistes = false;
    private boolean loaded = false;
    private boolean paused;
    private boolean playing;
    private boolean enJoc;
    private boolean sound;
    private boolean pintaInterseccions = false;
    private boolean lletresMobils = true;
    private boolean combatComptat = false;
    private boolean controlCanviat = false;
    private boolean lletres = true;
    private ArrayList<PuntsTotals> ps = new ArrayList<>();
    private ArrayList<PuntsTotals> puntsVoltes = new ArrayList<>();
    private int longitudCircuit;
    private boolean[] left = new boolean[MAXBITXOS];
    private boolean[] right = new boolean[MAXBITXOS];
    private boolean[] up = new boolean[MAXBITXOS];
    private boolean[] down = new boolean[MAXBITXOS];
    private boolean cronoON = false;
    private long cronoTime = 0;
    private long cronoInitTime = 0;
    private boolean controlCiclic = false;
    private int nBitxos = 2;
    private Agent[] bitxo = new Agent[MAXBITXOS];
    private Agent[] balaBitxo = new Agent[MAXBITXOS];
    private Agent[] oliBitxo = new Agent[MAXBITXOS];
    private Agent[] balaExplotada = new Agent[MAXBITXOS];
    private Agent[] explosions = new Agent[GRANDARIA_EXPLOSIO];
    private Agent[] bonus = new Agent[MAX_BONUS];
    private long localTime;
    private long pausedTime;
    private int partidesCicliques;
    private long segonsAnteriors = 0,
            iteracions = 0,
            pintaIteracions = 0;
    private Image explosio;
    private int[] nexplosio = new int[MAXBITXOS];
    private Image[] revolucions = new Image[2];
    private int maxVoltes = 1;
    private int numeroMURS, numeroMURSAUXILIARS;
    private Mur[] murs = new Mur[MAXMURS];
    private int[] ComptadorExplosions = new int[GRANDARIA_EXPLOSIO];
    private int indexExplosions;
    private AudioClip xocSo1, xocSo2, explosioSo, laserSo, feritSo, bonusSo, hiperSo, balaSo, cotxoSo;
    private boolean xocSonant1 = false,
            xocSonant2 = false;
    private boolean combatAcabat;
    private boolean combatJustAcabat;
    private Dimension offDimension;
    private Image offImage;
    private Graphics offGraphics;
    private Font font = new Font("Courier", Font.PLAIN, 12);
    private FontMetrics fm;
    private int amplaFont, altFont;
    Graphics g;
    FileWriter resultats;

    public Agents() {

        addKeyListener(this);
        setFocusable(true);
        setFocusTraversalKeysEnabled(false);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public String getAppletInfo() {
        return "\nAgents, entorn de desenvolupament 2020-2021\n"
                + "Intel\u00b7lig\u00e8ncia Artificial";
    }

    public void init() {
        nBitxos = Integer.parseInt(getParameter("numeroAgents"));
        numeroBitxos = nBitxos;
        System.out.println(getAppletInfo());
        g = getGraphics();
        Dimension d = getSize();

        Agent.setWidth(d.width);
        Agent.setHeight(d.height);

        System.out.println("Dimensions: " + d.width + "x" + d.height);

        minimX = MINAMPLA;
        minimY = MINAMPLA;
        maximX = d.width - MINAMPLA;
        maximY = d.height - MINAMPLA;
        migX = (maximX - minimX) / 2;
        migY = (maximY - minimY) / 2;

        explosio = getImage(getCodeBase(), "imatges/explota.gif");
        revolucions[0] = getImage(getCodeBase(), "imatges/revols1.png");
        revolucions[1] = getImage(getCodeBase(), "imatges/revols2.png");

        for (int i = 0; i < MAXBITXOS; i++) {
            for (int j = 0; j < MAXCOMBATS; j++) {

                puntuacioCombat[i][j] = new Puntuacio();
                puntuacioCombat[i][j].velocitatVolta = 0;
                puntuacioCombat[i][j].distanciaVolta = 0;
                puntuacioCombat[i][j].tempsVolta = 0;
                puntuacioCombat[i][j].tempsMillorVolta = 60000;
                puntuacioCombat[i][j].tempsTotal = 0;
            }
        }

        try {
            resultats = new FileWriter("/Users/usuari/NetBeansProjects/agentscircuits/dades.txt", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canviaCircuits = false;
        modeVoltaRapida = false;
        modePseudoAleatori = false;
        valorRandomSeed = System.currentTimeMillis();
        initR(canviaCircuits, false);

    }    //end Init

    public static int[] toIntArray(String input, String delimiter) {
        return Arrays.stream(input.split(delimiter)).mapToInt(Integer::parseInt).toArray();
    }

    public synchronized void initR(boolean nouCircuit, boolean invertir) {
        paused = true;
        tempsSistema = 0;
        continuaCarrera = true;
        if (invertir) {
            invertit = !invertit;
        }

        for (int n = 0; n < nBitxos; n++) {
            nexplosio[n] = 0;
        }

        if (getParameter("numeroBonus") != null) {
            NUM_BONUS = Integer.parseInt(getParameter("numeroBonus"));
        } else {
            NUM_BONUS = 25;   ///25
        }

        amplada = Agent.width();
        altura = Agent.height();

        if (amplada < altura) { //Portrait
            float prop = (float) (26 * amplada / 1200.0);
            escala = prop / 26;
            TOTAL_AMPLA_BITXO = (int) (0.5 + AMPLA_BITXO * escala);
            MEITAT_AMPLA_BITXO = (int) (0.5 + TOTAL_AMPLA_BITXO / 2);
            MINAMPLA = (int) (0.5 + (amplada - amplaPanell) / 45);
            DIF_AMPLA = 0;
            DIF_ALT = altura - 30 * MINAMPLA;
        } else {                           //landscape
            float prop = (float) (52 * altura / 800.0);
            escala = prop / 52;
            TOTAL_AMPLA_BITXO = (int) (0.5 + AMPLA_BITXO * escala);
            MEITAT_AMPLA_BITXO = (int) (0.5 + TOTAL_AMPLA_BITXO / 2);
            MINAMPLA = (int) (0.5 + (altura - amplaPanell) / 30);
            DIF_ALT = 0;
            DIF_AMPLA = amplada - 45 * MINAMPLA - amplaPanell;
        }

        if (getParameter("numeroVoltes") != null) {
            maxVoltes = Integer.parseInt(getParameter("numeroVoltes"));
        } else {
            maxVoltes = 1;
        }

        if (getParameter("numeroCombats") != null) {
            numCombats = Integer.parseInt(getParameter("numeroCombats"));
            if (numCombats > MAXCOMBATS) {
                numCombats = MAXCOMBATS;
                System.out.println("   Combats ajustats al seu m\u00e0xim: " + MAXCOMBATS);
            }
        } else {
            numCombats = 1;
        }

        if (getParameter("limitTemps") != null) {
            LIMIT_TEMPS = Integer.parseInt(getParameter("limitTemps"));
            System.out.println("Limit de temps:" + LIMIT_TEMPS);
        } else {
            LIMIT_TEMPS = 30;
        }

        if (getParameter("balesInicials") != null) {
            MAX_BALES = Integer.parseInt(getParameter("balesInicials"));
        } else {
            MAX_BALES = 30;
        }

        if (getParameter("fuel") != null) {
            MAX_FUEL = Integer.parseInt(getParameter("fuel"));
        } else {
            MAX_FUEL = 70000;       //70000
        }

        if (!nouCircuit) {
            if (getParameter("circuit") != null) {
                CIRCUIT = Integer.parseInt(getParameter("circuit"));
            } else {
                CIRCUIT = 0;
            }
        } else {
            CIRCUIT = 1 + (CIRCUIT++) % 6;
        }

        if (CIRCUIT != 0) {
            CIRCUIT = 1;
        }

        int maxIndex = Integer.parseInt(getParameter("numeroAgents"));
        int ordreParticipants[] = new int[MAXGRUPS];
        int maxParticipants = 0;

        if (modeVoltaRapida) {
            maxParticipants = 1;
            ordreParticipants[0] = cotxeEnCarrera;
        } else {
            if (getParameter("participants") != null) {
                String s = getParameter("participants");
                ordreParticipants = toIntArray(s, ",");
                maxParticipants = ordreParticipants.length;
                System.out.println("Participants:" + s + "  " + maxParticipants);
            } else {
                for (int bit = 0; bit < maxIndex; bit++) {
                    ordreParticipants[bit] = bit + 1;
                }
                maxParticipants = maxIndex;
            }
        }
        int valor = 0, index = 0, trobades = 0;
        // Cada participant és la posició (1 la primera) d'una classe entre les que es troben
        boolean triat[] = new boolean[MAXGRUPS + 1];
        for (int p = 0; p < maxParticipants; p++) {
            triat[ordreParticipants[p]] = true;
        }

        System.out.println("Llegint classes inicials... " + maxParticipants);
        for (int nb = 0; nb < MAXGRUPS; nb++) {
            if (invertit) {
                valor = MAXGRUPS - nb;
            } else {
                valor = nb + 1;
            }
            String nom = "agents.Cotxo" + valor;

            if (isClassnameAvailable(nom) && triat[++trobades]) {
                System.out.print("   Nom:" + nom + "  ");
                bitxo[index] = (Agent) novaClasseBitxo(nom);
                System.out.println(bitxo[index].name);
                bitxo[index].setId(index);

                bitxo[index].setGrup(valor);
                bitxo[index].initShape();
                bitxo[index].setImatge(getImage(getCodeBase(), bitxo[index].getFile()));
                bitxo[index].setImatgeDestroyed(getImage(getCodeBase(), "imatges/explota.gif"));
                bitxo[index].setDimensions(TOTAL_AMPLA_BITXO, TOTAL_AMPLA_BITXO * 2);
                bitxo[index].setTipus(TIPUS_BITXO);
                left[index] = false;
                right[index] = false;
                up[index] = false;
                down[index] = false;
                if (index == maxParticipants - 1) {
                    index++;
                    break;
                } else {
                    index++;
                }
            } else {
                bitxo[index] = null;
            }
        }
        nBitxos = index;
        numeroBitxos = nBitxos;
        if (numeroBitxos == 1) {
            bCanviant = 0;
        }

        System.out.println("\nTotal participants:" + nBitxos);

        if (modeVoltaRapida) {
            bitxo[0].controlManual = false;
        }

        MediaTracker t = new MediaTracker(this);
        int compt = 0;
        for (int nb = 0; nb < nBitxos; nb++) {
            t.addImage(bitxo[nb].getImatge(), compt++);
            t.addImage(bitxo[nb].getImatgeDestroyed(), compt++);
            try {
                t.waitForAll();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        int i;
        for (i = 0; i < MAXMURS; i++) {
            murs[i] = new Mur();
        }
        for (int nb = 0; nb < MAXBITXOS; nb++) {
            puntsBitxo[nb] = 0;
            totalPuntsBitxo[nb] = 0;
            cronos[nb] = 0;
        }
        for (int nb = 0; nb < nBitxos; nb++) {
            int dim = 5, off = dim / 2;

            balaBitxo[nb] = new Agent(this);
            balaBitxo[nb].getShape().addPoint(dim, dim);
            balaBitxo[nb].getShape().addPoint(dim, -dim);
            balaBitxo[nb].getShape().addPoint(-dim, -dim);
            balaBitxo[nb].getShape().addPoint(-dim, dim);
            balaBitxo[nb].setDimensions(dim * 2, dim * 2);
            balaBitxo[nb].setTipus(TIPUS_BALA);
            balaBitxo[nb].resetPerforadora();

            balaExplotada[nb] = new Agent(this);
            balaExplotada[nb].getShape().addPoint(off, off);
            balaExplotada[nb].getShape().addPoint(off, -off);
            balaExplotada[nb].getShape().addPoint(-off, -off);
            balaExplotada[nb].getShape().addPoint(-off, off);
            balaExplotada[nb].setDimensions(dim, dim);
            balaExplotada[nb].setTipus(TIPUS_BALAEXPLOTADA);

            oliBitxo[nb] = new Agent(this);
            oliBitxo[nb].getShape().addPoint(dim, dim);
            oliBitxo[nb].getShape().addPoint(dim, -dim);
            oliBitxo[nb].getShape().addPoint(-dim, -dim);
            oliBitxo[nb].getShape().addPoint(-dim, dim);
            oliBitxo[nb].setDimensions(dim * 2, dim * 2);
            oliBitxo[nb].setTipus(TIPUS_OLI);
        }
        for (i = 0; i < GRANDARIA_EXPLOSIO; i++) {
            explosions[i] = new Agent(this);
            explosions[i].setDimensions(25, 25);
            explosions[i].setTipus(TIPUS_FERIDA);
        }

        g.setFont(font);
        fm = g.getFontMetrics();
        amplaFont = fm.getMaxAdvance();
        altFont = fm.getHeight();

        for (i = 0; i < NUM_BONUS; i++) {
            bonus[i] = new Agent(this);
            bonus[i].getShape().addPoint(MEITAT_AMPLA_BONUS, MEITAT_AMPLA_BONUS);
            bonus[i].getShape().addPoint(MEITAT_AMPLA_BONUS, -MEITAT_AMPLA_BONUS);
            bonus[i].getShape().addPoint(-MEITAT_AMPLA_BONUS, -MEITAT_AMPLA_BONUS);
            bonus[i].getShape().addPoint(-MEITAT_AMPLA_BONUS, MEITAT_AMPLA_BONUS);
            bonus[i].setDimensions(AMPLA_BONUS, AMPLA_BONUS);
            bonus[i].name = "Bonus";
            bonus[i].setTipus(TIPUS_BONUS);
            if (i < NUM_BONUS * 50.0 / 100.0) {
                bonus[i].setSubtipus(Agent.RECURSOS);
            } else if ( i <  NUM_BONUS * 75.0 /100.0)    {   //uniformar repartiment
                    bonus[i].setSubtipus(Agent.TACAOLI);
            } else  {
                    bonus[i].setSubtipus(Agent.OLI);
            }
            bonus[i].render();
        }

        sound = false;
        for (int l = 0; l < MAXLINIES; l++) {
            linies[l] = new Linia(0, 0, 0, 0);
        }
        initGame();
        paused = false;
    }

    public void initGame() {

        startX = 0;
        startY = 0;
        numXs = 0;
        initBales();
        initExplosions();
        initCircuit();
        tempsActual = 0;
        iniciBitxos();
        initBonus();
        combatComptat = false;
        combatAcabat = false;
        combatJustAcabat = true;
        playing = true;
        enJoc = true;
        paused = false;
        localTime = tempsSistema;
        acumulaPunts = true;
        cotxesActius = numeroBitxos;

        for (int i = 0; i < MAXBITXOS; i++) {
            puntuacions[i] = new Puntuacio();
            puntuacions[i].velocitatVolta = 0;
            puntuacions[i].distanciaVolta = 0;
            puntuacions[i].tempsVolta = 0;
            puntuacions[i].tempsMillorVolta = 60000;
            puntuacions[i].tempsTotal = 0;
        }

    }     //end initGame

    public void aturaJoc() {

        playing = false;
        enJoc = false;
        aturaBitxos();

    }     //end aturaJoc

    public void aturaBitxos() {

        for (int nb = 0; nb < nBitxos; nb++) {
            bitxo[nb].stop();
        }

    }     //end aturaBitxos

    public void start() {

        if (iteracioPrincipalThread == null) {
            iteracioPrincipalThread = new Thread(this);
            localTime = tempsSistema;
            iteracioPrincipalThread.start();
        }
        if (!loaded) {
            if (carregaSonsThread == null) {
                carregaSonsThread = new Thread(this);
                carregaSonsThread.start();
            }
        }

    } //end start

    public void stop() {

        if (iteracioPrincipalThread != null) {
            iteracioPrincipalThread = null;
        }
        if (carregaSonsThread != null) {
            carregaSonsThread = null;
        }

    }
 //end stop

    public void run() {
        if (DEBUG) {
            System.out.println("run");
        }
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        long startTime = System.currentTimeMillis();
        if (!loaded) {
            if (Thread.currentThread() == carregaSonsThread) {
                carregaSons();
                loaded = true;
            }
        }
        enJoc = true;
        pausedTime = 0;

        while (Thread.currentThread() == iteracioPrincipalThread) {

            tempsSistema += DELAY;
            pausedTime++;

            if (DEBUG) {
                System.out.println("iterate");
            }

            // Un pas del joc no s'encavalca mai amb initR, que refà els mateixos arrays
            synchronized (this) {
                if (!paused) {
                    if (DEBUG) {
                        System.out.println("  actualitza");
                    }
                    if (DEBUG) {
                        System.out.println("    bonus");
                    }
                    actualitzaBonus();
                    if (DEBUG) {
                        System.out.println("    bitxos");
                    }
                    actualitzaBitxos();
                    if (DEBUG) {
                        System.out.println("    bales");
                    }
                    actualitzaBales();
                    if (DEBUG) {
                        System.out.println("    explosions");
                    }
                    actualitzaExplosions();
                } else if (combatAcabat && controlCiclic && pausedTime % 150 == 0) {
                    paused = false;
                    partidesCicliques++;
                    if (partidesCicliques == numCombats) {
                        controlCiclic = false;
                        System.out.println("Control c\u00edclic desactivat (2)");
                    } else {
                        initR(false, false);
                        for (int nb = 0; nb < nBitxos; nb++) {
                            bitxo[nb].controlManual(false);
                        }
                    }
                }
            }

            if (DEBUG) {
                System.out.println("  repinta");
            }
            repaint();

            if (enJoc && !paused) {
                if (DEBUG) {
                    System.out.println("  en joc");
                }
                if (totsElsBitxosDestruits() || capBitxoActiu()) {
                    enJoc = false;
                    repaint();
                }
            }

            try {
                if (DEBUG) {
                    System.out.println("  retard");
                }
                startTime += DELAY;
                Thread.sleep(Math.max(0, startTime - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }

        } // end while

    } //end run

    boolean totsElsBitxosDestruits() {
        int morts = 0;
        for (int nb = 0; nb < nBitxos; nb++) {
            if (bitxo[nb].destruit()) {
                morts++;
            }
        }
        return morts == nBitxos - 1;
    }

    boolean capBitxoActiu() {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (bitxo[nb].active()) {
                return false;
            }
        }
        return true;
    }

    boolean hiHaInterseccioAmbMursONaus(Polygon p, Punt p1, Punt p2, Punt puntIntersectat, Polygon nau) {
        Interseccio rs = new Interseccio();
        boolean trobada = false;

        for (int i = 0; i < numeroMURS; i++) {
            Punt p3 = new Punt(murs[i].x, murs[i].y);
            Punt p4 = new Punt(murs[i].x + murs[i].ampla, murs[i].y);
            Punt p5 = new Punt(murs[i].x + murs[i].ampla, murs[i].y + murs[i].alt);
            Punt p6 = new Punt(murs[i].x, murs[i].y + murs[i].alt);
            Interseccio r1 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, -1);
            for (int k = 0; k < r1.numpunts; k++) {
                rs.init(1, r1.lloc[k].t, r1.lloc[k].x, r1.lloc[k].y, MUR, -1);
            }
        }

        Punt p3 = new Punt(nau.xpoints[0], nau.ypoints[0]);
        Punt p4 = new Punt(nau.xpoints[1], nau.ypoints[1]);
        Punt p5 = new Punt(nau.xpoints[2], nau.ypoints[2]);
        Punt p6 = new Punt(nau.xpoints[3], nau.ypoints[3]);
        Interseccio r2 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, NAU);
        for (int k = 0; k < r2.numpunts; k++) {
            rs.init(1, r2.lloc[k].t, r2.lloc[k].x, r2.lloc[k].y, NAU, NAU);
        }

        // Es queda amb la interseccio mes propera a l'origen del segment
        for (int k = 0; k < rs.numpunts; k++) {
            if (k == 0) {
                puntIntersectat.init(rs.lloc[k].x, rs.lloc[k].y, rs.lloc[k].t, rs.objecte[k], rs.lloc[k].qui);
                trobada = true;
            } else if (rs.lloc[k].t < puntIntersectat.t) {
                puntIntersectat.init(rs.lloc[k].x, rs.lloc[k].y, rs.lloc[k].t, rs.objecte[k], rs.lloc[k].qui);
            }
        }
        return trobada;
    }

    boolean hiHaInterseccioAmbMursONausTots(Polygon p, Punt p1, Punt p2, Punt puntIntersectat, int n) {
        Interseccio rs = new Interseccio();
        boolean trobada = false;

        for (int i = 0; i < numeroMURS; i++) {
            Punt p3 = new Punt(murs[i].x, murs[i].y);
            Punt p4 = new Punt(murs[i].x + murs[i].ampla, murs[i].y);
            Punt p5 = new Punt(murs[i].x + murs[i].ampla, murs[i].y + murs[i].alt);
            Punt p6 = new Punt(murs[i].x, murs[i].y + murs[i].alt);
            Interseccio r1 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, -1);
            for (int k = 0; k < r1.numpunts; k++) {
                rs.init(1, r1.lloc[k].t, r1.lloc[k].x, r1.lloc[k].y, MUR, -1);
            }
        }

        for (int nb = 0; nb < nBitxos; nb++) {
            if (nb != n && bitxo[nb].isActive()) {
                Polygon nau = bitxo[nb].sprite;
                Punt p3 = new Punt(nau.xpoints[0], nau.ypoints[0]);
                Punt p4 = new Punt(nau.xpoints[1], nau.ypoints[1]);
                Punt p5 = new Punt(nau.xpoints[2], nau.ypoints[2]);
                Punt p6 = new Punt(nau.xpoints[3], nau.ypoints[3]);
                Interseccio r2 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, nb);
                for (int k = 0; k < r2.numpunts; k++) {
                    rs.init(1, r2.lloc[k].t, r2.lloc[k].x, r2.lloc[k].y, NAU, nb);
                }
            }
        }

        for (int k = 0; k < rs.numpunts; k++) {
            if (k == 0) {
                puntIntersectat.init(rs.lloc[k].x, rs.lloc[k].y, rs.lloc[k].t, rs.objecte[k], rs.lloc[k].qui);
                trobada = true;
            } else if (rs.lloc[k].t < puntIntersectat.t) {
                puntIntersectat.init(rs.lloc[k].x, rs.lloc[k].y, rs.lloc[k].t, rs.objecte[k], rs.lloc[k].qui);
            }
        }
        return trobada;
    }

    boolean hiHaInterseccioAmbObjectes(Polygon p, Punt p1, Punt p2, Punt puntIntersectat, int n) {
        Interseccio rs = new Interseccio();
        boolean trobada = false;

        for (int i = 0; i < numeroMURS; i++) {
            Punt p3 = new Punt(murs[i].x, murs[i].y);
            Punt p4 = new Punt(murs[i].x + murs[i].ampla, murs[i].y);
            Punt p5 = new Punt(murs[i].x + murs[i].ampla, murs[i].y + murs[i].alt);
            Punt p6 = new Punt(murs[i].x, murs[i].y + murs[i].alt);
            Interseccio r1 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, -1);
            for (int k = 0; k < r1.numpunts; k++) {
                rs.init(1, r1.lloc[k].t, r1.lloc[k].x, r1.lloc[k].y, MUR, -1);
            }
        }

        for (int nb = 0; nb < nBitxos; nb++) {
            if (nb != n && bitxo[nb].isActive()) {
                Polygon nau = bitxo[nb].sprite;
                Punt p3 = new Punt(nau.xpoints[0], nau.ypoints[0]);
                Punt p4 = new Punt(nau.xpoints[1], nau.ypoints[1]);
                Punt p5 = new Punt(nau.xpoints[2], nau.ypoints[2]);
                Punt p6 = new Punt(nau.xpoints[3], nau.ypoints[3]);
                Interseccio r2 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, nb);
                for (int k = 0; k < r2.numpunts; k++) {
                    rs.init(1, r2.lloc[k].t, r2.lloc[k].x, r2.lloc[k].y, NAU, nb);
                }
            }
        }

        for (int nb = 0; nb < NUM_BONUS; nb++) {
            if (bonus[nb].isActive()) {
                // Index del bonus entre els bonus actius
                int index = 0;
                for (int i = 0; i < NUM_BONUS; i++) {
                    if (bonus[i].isActive()) {
                        if (i == nb) {
                            break;
                        }
                        index++;
                    }
                }
                Polygon nau = bonus[nb].sprite;
                Punt p3 = new Punt(nau.xpoints[0], nau.ypoints[0]);
                Punt p4 = new Punt(nau.xpoints[1], nau.ypoints[1]);
                Punt p5 = new Punt(nau.xpoints[2], nau.ypoints[2]);
                Punt p6 = new Punt(nau.xpoints[3], nau.ypoints[3]);
                Interseccio r2 = interseccioLiniaRectangle(p1, p2, p3, p4, p5, p6, index);
                for (int k = 0; k < r2.numpunts; k++) {
                    rs.init(1, r2.lloc[k].t, r2.lloc[k].x, r2.lloc[k].y, OBJECTE, index);
                }
            }
        }

        for (int k = 0; k < rs.numpunts; k++) {
            if (k == 0) {
                puntIntersectat.init(rs.lloc[k].x, rs.lloc[k].y, rs.lloc[k].t, rs.objecte[k], rs.lloc[k].qui);
                trobada = true;
            } else if (rs.lloc[k].t < puntIntersectat.t) {
                puntIntersectat.init(rs.lloc[k].x, rs.lloc[k].y, rs.lloc[k].t, rs.objecte[k], rs.lloc[k].qui);
            }
        }
        return trobada;
    }

    public void actualitzaBitxo(int n) {
        Agent bitxet = bitxo[n];

        if (bitxet.active()) {
            if (DEBUG) {
                System.out.println("push");
            }
            bitxet.pushState();
            if (DEBUG) {
                System.out.println("simula");
            }
            bitxet.simula(up[n], down[n], left[n], right[n], 6152);
            if (DEBUG) {
                System.out.println("muros2");
            }
            for (int i = 0; i < numeroMURS; i++) {
                if (bitxet.isColliding(murs[i])) {
                    bitxet.setCollisio(true);
                    bitxet.popState(1);
                    break;
                }
            }
            for (int nb = 0; nb < nBitxos; nb++) {
                if (nb != n && oliBitxo[nb] != null && bitxet.isColliding(oliBitxo[nb])) {
                    oliBitxo[nb].setActive(false);
                    bitxet.setVelocitat(0.0F);
                }
            }
            if (DEBUG) {
                System.out.println("Colision");
            }
            for (int nb = 0; nb < nBitxos; nb++) {
                if (nb != n && bitxo[nb].isActive() && bitxet.isColliding(bitxo[nb])) {
                    bitxet.setCollisio(true);
                    bitxet.popState(2);
                }
            }
            if (DEBUG) {
                System.out.println("Colision2");
            }
            if (bitxet.isCollisio() && !xocSonant1) {
                xocSonant1 = true;
                if (sound && xocSo1 != null) {
                    xocSo1.play();
                }
            } else if (!bitxet.isCollisio()) {
                xocSonant1 = false;
            }
            if (DEBUG) {
                System.out.println("active1");
            }
            boolean agafaBonus = false;
            for (int i = 0; i < NUM_BONUS; i++) {
                if (bonus[i].isActive() && bitxet.isColliding(bonus[i])) {
                    bonus[i].setActive(false);
                    bitxet.bonusAgafat(bonus[i].contingut(), tempsSistema - localTime);
                    if (bonus[i].contingut() == Agent.MINA) {
                        explota(bonus[i]);
                        if (sound && feritSo != null) {
                            feritSo.play();
                        }
                    } else if (sound && bonusSo != null) {
                        bonusSo.play();
                    }
                }
            }
            if (DEBUG) {
                System.out.println("Active2");
            }

            // Recta del front del cotxo: a*x + b*y = c
            int x1 = bitxet.sprite.xpoints[0];
            int y1 = bitxet.sprite.ypoints[0];
            int x2 = bitxet.sprite.xpoints[1];
            int y2 = bitxet.sprite.ypoints[1];
            int a = y2 - y1;
            int b = x1 - x2;
            int c = x1 * y2 - x2 * y1;

            for (int nb = 0; nb < nBitxos; nb++) {
                if (nb != n && bitxo[nb].isActive()) {
                    bitxet.setBalaEnemiga(false, nb);
                    int px = (int) bitxo[nb].currentX() + MEITAT_AMPLA_BITXO;
                    int py = (int) bitxo[nb].currentY() + MEITAT_AMPLA_BITXO;
                    int valorDarrera = a * bitxet.sprite.xpoints[2] + b * bitxet.sprite.ypoints[2];
                    int valorObservat = a * px + b * py;
                    bitxet.auxInterseccio[nb] = new Punt();
                    bitxet.auxInterseccio[nb].reset();
                    if (valorDarrera < c && valorObservat > c || valorDarrera > c && valorObservat < c) {
                        Punt p1 = new Punt((int) bitxet.currentX() + MEITAT_AMPLA_BITXO,
                                (int) bitxet.currentY() + MEITAT_AMPLA_BITXO);
                        Punt p2 = new Punt(px, py);
                        if (hiHaInterseccioAmbMursONaus(bitxet.spriteAngleInterseccio[0], p1, p2,
                                bitxet.auxInterseccio[nb], bitxo[nb].sprite) && bitxet.auxInterseccio[nb].objecte == NAU) {
                            p1 = new Punt(bitxet.spriteAngleInterseccio[1].xpoints[0],
                                    bitxet.spriteAngleInterseccio[1].ypoints[0]);
                            p2 = new Punt(bitxet.spriteAngleInterseccio[1].xpoints[1],
                                    bitxet.spriteAngleInterseccio[1].ypoints[1]);
                            int v1 = p2.x - p1.x;
                            int v2 = p2.y - p1.y;
                            int C = v1 * p1.y - v2 * p1.x;
                            if (v2 * bitxet.auxInterseccio[nb].x - v1 * bitxet.auxInterseccio[nb].y + C < 0) {
                                p1 = new Punt(bitxet.spriteAngleInterseccio[2].xpoints[0],
                                        bitxet.spriteAngleInterseccio[2].ypoints[0]);
                                p2 = new Punt(bitxet.spriteAngleInterseccio[2].xpoints[1],
                                        bitxet.spriteAngleInterseccio[2].ypoints[1]);
                                v1 = p2.x - p1.x;
                                v2 = p2.y - p1.y;
                                C = v1 * p1.y - v2 * p1.x;
                                if (v2 * bitxet.auxInterseccio[nb].x - v1 * bitxet.auxInterseccio[nb].y + C < 0) {
                                    bitxet.setSector(1, nb);
                                } else {
                                    bitxet.setSector(2, nb);
                                }
                            } else {
                                p1 = new Punt(bitxet.spriteAngleInterseccio[0].xpoints[0],
                                        bitxet.spriteAngleInterseccio[0].ypoints[0]);
                                p2 = new Punt(bitxet.spriteAngleInterseccio[0].xpoints[1],
                                        bitxet.spriteAngleInterseccio[0].ypoints[1]);
                                v1 = p2.x - p1.x;
                                v2 = p2.y - p1.y;
                                C = v1 * p1.y - v2 * p1.x;
                                if (v2 * bitxet.auxInterseccio[nb].x - v1 * bitxet.auxInterseccio[nb].y + C < 0) {
                                    bitxet.setSector(3, nb);
                                } else {
                                    bitxet.setSector(4, nb);
                                }
                            }
                            bitxet.auxEnemic[nb] = new Punt();
                            bitxet.auxEnemic[nb].x = (int) bitxo[nb].currentX();
                            bitxet.auxEnemic[nb].y = (int) bitxo[nb].currentY();
                            Agent bala = balaBitxo[nb];
                            bitxet.setBalaEnemiga(false, nb);
                            if (bala.active()) {
                                int d = distanciaPunts(bitxet.currentX(), bitxet.currentY(), bala.currentX(),
                                        bala.currentY()) - MEITAT_AMPLA_BITXO;
                                if (d < bitxet.getDistanciaRadar()) {
                                    bitxet.setBalaEnemiga(true, nb);
                                    bitxet.setPosicioBalaEnemiga((int) bala.currentX(), (int) bala.currentY(), nb);
                                    bitxet.setDistanciaBalaEnemiga(d, nb);
                                } else {
                                    bitxet.setBalaEnemiga(false, nb);
                                }
                            }
                        }
                    }
                }
            }

            for (int nb = 0; nb < NUM_BONUS; nb++) {
                bitxet.setBonusSector(-1, nb);
                int px = (int) bonus[nb].currentX() + MEITAT_AMPLA_BONUS;
                int py = (int) bonus[nb].currentY() + MEITAT_AMPLA_BONUS;
                int valorDarrera = a * bitxet.sprite.xpoints[2] + b * bitxet.sprite.ypoints[2];
                int valorObservat = a * px + b * py;
                bitxet.bonusInterseccio[nb] = new Punt();
                bitxet.bonusInterseccio[nb].reset();
                if (valorDarrera < c && valorObservat > c || valorDarrera > c && valorObservat < c) {
                    Punt p1 = new Punt((int) bitxet.currentX() + MEITAT_AMPLA_BITXO,
                            (int) bitxet.currentY() + MEITAT_AMPLA_BITXO);
                    Punt p2 = new Punt(px, py);
                    if (hiHaInterseccioAmbMursONaus(bitxet.spriteAngleInterseccio[0], p1, p2,
                            bitxet.bonusInterseccio[nb], bonus[nb].sprite) && bitxet.bonusInterseccio[nb].objecte == NAU) {
                        p1 = new Punt(bitxet.spriteAngleInterseccio[1].xpoints[0],
                                bitxet.spriteAngleInterseccio[1].ypoints[0]);
                        p2 = new Punt(bitxet.spriteAngleInterseccio[1].xpoints[1],
                                bitxet.spriteAngleInterseccio[1].ypoints[1]);
                        int v1 = p2.x - p1.x;
                        int v2 = p2.y - p1.y;
                        int C = v1 * p1.y - v2 * p1.x;
                        if (v2 * bitxet.bonusInterseccio[nb].x - v1 * bitxet.bonusInterseccio[nb].y + C < 0) {
                            p1 = new Punt(bitxet.spriteAngleInterseccio[2].xpoints[0],
                                    bitxet.spriteAngleInterseccio[2].ypoints[0]);
                            p2 = new Punt(bitxet.spriteAngleInterseccio[2].xpoints[1],
                                    bitxet.spriteAngleInterseccio[2].ypoints[1]);
                            v1 = p2.x - p1.x;
                            v2 = p2.y - p1.y;
                            C = v1 * p1.y - v2 * p1.x;
                            if (v2 * bitxet.bonusInterseccio[nb].x - v1 * bitxet.bonusInterseccio[nb].y + C < 0) {
                                bitxet.setBonusSector(1, nb);
                            } else {
                                bitxet.setBonusSector(2, nb);
                            }
                        } else {
                            p1 = new Punt(bitxet.spriteAngleInterseccio[0].xpoints[0],
                                    bitxet.spriteAngleInterseccio[0].ypoints[0]);
                            p2 = new Punt(bitxet.spriteAngleInterseccio[0].xpoints[1],
                                    bitxet.spriteAngleInterseccio[0].ypoints[1]);
                            v1 = p2.x - p1.x;
                            v2 = p2.y - p1.y;
                            C = v1 * p1.y - v2 * p1.x;
                            if (v2 * bitxet.bonusInterseccio[nb].x - v1 * bitxet.bonusInterseccio[nb].y + C < 0) {
                                bitxet.setBonusSector(3, nb);
                            } else {
                                bitxet.setBonusSector(4, nb);
                            }
                        }
                    }
                }
            }
            if (DEBUG) {
                System.out.println("Active3");
            }

            for (int v = 0; v < 3; v++) {
                if (bitxet.puntInterseccio[v] == null) {
                    bitxet.puntInterseccio[v] = new Punt();
                }
                int distancia = bitxet.getVisorDistance();
                Punt p1 = new Punt(bitxet.spriteAngleInterseccio[v].xpoints[0],
                        bitxet.spriteAngleInterseccio[v].ypoints[0]);
                Punt p2 = new Punt(bitxet.spriteAngleInterseccio[v].xpoints[1],
                        bitxet.spriteAngleInterseccio[v].ypoints[1]);
                if (hiHaInterseccioAmbObjectes(bitxet.spriteAngleInterseccio[v], p1, p2, bitxet.puntInterseccio[v], n)) {
                    double dx = bitxet.spriteAngleInterseccio[v].xpoints[0] - bitxet.puntInterseccio[v].x;
                    double dy = bitxet.spriteAngleInterseccio[v].ypoints[0] - bitxet.puntInterseccio[v].y;
                    distancia = (int) Math.sqrt(dx * dx + dy * dy) - 3;
                    if (distancia < 3) {
                        distancia = 0;
                    }
                    bitxet.distanciaObstacle[v] = distancia;
                    bitxet.obstacle[v] = bitxet.puntInterseccio[v].objecte;
                    bitxet.indexNau[v] = -1;
                    if (bitxet.obstacle[v] >= 1) {
                        bitxet.indexNau[v] = bitxet.puntInterseccio[v].qui;
                    }
                    bitxet.setVisorDibuix(v, bitxet.distanciaObstacle[v] + MEITAT_AMPLA_BITXO, bitxet.getAngleVisors());
                } else {
                    bitxet.puntInterseccio[v].reset();
                    bitxet.distanciaObstacle[v] = bitxet.getDistanciaVisio();
                    bitxet.obstacle[v] = INDEFINIT;
                    bitxet.setVisorDibuix(v, distancia, bitxet.getAngleVisors());
                }
            }
        }
        if (DEBUG) {
            System.out.println("Active4");
        }
    }

    public void actualitzaBonus() {
        for (int i = 0; i < NUM_BONUS; i++) {
            if (bonus[i].isActive()) {
                bonus[i].llevaVida(DELAY);
                if (bonus[i].vida() == 0) {
                    initUnBonus(i);
                }
            }
        }
    }

    public void actualitzaBitxos() {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (DEBUG) {
                System.out.println("Bitxo");
            }
            if (bitxo[nb] != null) {
                actualitzaBitxo(nb);
                if (DEBUG) {
                    System.out.println("out Bitxo");
                }
                if (bitxo[nb].getPassivitat() > MAX_PASSIVITAT) {
                    bitxo[nb].penalitza();
                }
                if (bitxo[nb].getFuel() < 0) {
                    bitxo[nb].setFuel(0);
                }
                if (bitxo[nb].getBales() < 0) {
                    bitxo[nb].setBales(0);
                }
                if (bitxo[nb].getPerforadores() < 0) {
                    bitxo[nb].setPerforadores(0);
                }
            }
        }
    }

    public void carregaSons() {

        try {
            xocSo1 = getAudioClip(new URL(getDocumentBase(), "sons/cop.au"));
            xocSo2 = getAudioClip(new URL(getDocumentBase(), "sons/cop.au"));
            explosioSo = getAudioClip(new URL(getDocumentBase(), "sons/llamp.au"));
            laserSo = getAudioClip(new URL(getDocumentBase(), "sons/laser.au"));
            feritSo = getAudioClip(new URL(getDocumentBase(), "sons/ferit.au"));
            bonusSo = getAudioClip(new URL(getDocumentBase(), "sons/bonus.au"));
            hiperSo = getAudioClip(new URL(getDocumentBase(), "sons/hyper.au"));
            balaSo = getAudioClip(new URL(getDocumentBase(), "sons/bala.au"));
            cotxoSo = getAudioClip(new URL(getDocumentBase(), "sons/cotxo1.wav"));
        } catch (MalformedURLException e) {
        }

        xocSo1.play();
        xocSo1.stop();
        xocSo2.play();
        xocSo2.stop();
        explosioSo.play();
        explosioSo.stop();
        laserSo.play();
        laserSo.stop();
        feritSo.play();
        feritSo.stop();
        bonusSo.play();
        bonusSo.stop();
        hiperSo.play();
        hiperSo.stop();
        balaSo.play();
        balaSo.stop();
        cotxoSo.play();
        cotxoSo.stop();

    }

    public Agent oli(Agent b) {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (b == bitxo[nb]) {
                return oliBitxo[nb];
            }
        }
        return null;
    }

    public Agent bala(Agent b) {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (b == bitxo[nb]) {
                return balaBitxo[nb];
            }
        }
        return null;
    }

    public Agent bitxoDeLaBala(Agent bala) {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (bala == balaBitxo[nb]) {
                return bitxo[nb];
            }
        }
        return null;
    }

    public Agent bitxoDelOli(Agent o) {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (o == oliBitxo[nb]) {
                return bitxo[nb];
            }
        }
        return null;
    }

    public void iniciBitxo(Agent bitxo, int minX, int maxX, boolean iniciaVariables) {

        boolean correcte = false;

        if (iniciaVariables) {
            bitxo.setBonus(0);
        }
        while (!correcte) {
            correcte = true;
            bitxo.init(minX, maxX, iniciaVariables);
            for (int i = 0; i < numeroMURS; i++) {
                if (bitxo.isColliding(murs[i])) {
                    correcte = false;
                    break;
                }
                if (algunaColisio(bitxo)) {
                    correcte = false;
                    break;
                }
            }
        }
        numXs++;

        if (nBitxos == 1) {
            bitxo.setCurrentX(amplaPanell + startX + MINAMPLA * 6.5);
        } else {
            bitxo.setCurrentX(amplaPanell + startX + MINAMPLA * 5);
        }

        startX += MINAMPLA * 3;
        bitxo.setCurrentY((int) (MINAMPLA * 15.5) + DIF_ALT + MINAMPLA + startY);

        bitxo.setCarrera(false);
        if (numXs % 2 == 0) {
            startY += MINAMPLA * 4;
            startX = 0;
        }
        bitxo.render();
        bitxo.resetVolta();
        bitxo.setCarrera(false);
        bitxo.inicia();

        for (int v = 0; v < 3; v++) {
            bitxo.initVisorQuadrat(v, bitxo.getDistanciaVisio(), bitxo.getAngleVisors());

        }
    }     //end iniciBitxo()

    public void intercanviarCotxes(int i1, int i2) {

        double x = bitxo[i1].getCurrentX();
        double y = bitxo[i1].getCurrentY();

        bitxo[i1].setCurrentX(bitxo[i2].getCurrentX());
        bitxo[i1].setCurrentY(bitxo[i2].getCurrentY());
        bitxo[i2].setCurrentX(x);
        bitxo[i2].setCurrentY(y);
        bitxo[i1].render();
        bitxo[i2].render();
    }

    public boolean algunaColisio(Agent bitxet) {

        for (int nb = 0; nb < nBitxos; nb++) {
            if (bitxo[nb] != bitxet) {
                if (bitxet.isColliding(bitxo[nb])) {
                    return true;
                }
            }

        }
        return false;
    }

    public void iniciBitxos() {

        for (int nb = 0; nb < nBitxos; nb++) {
            iniciBitxo(bitxo[nb], MINAMPLA * 2, bitxo[nb].width() - MINAMPLA * 2, true);
        }
    }

    //FADE

    public void initFadeImage(Agent bitxo, Image img) {
        bitxo.level = 0;
        bitxo.sign = 15;
        bitxo.fadeFilter = new AlphaFilter();
        bitxo.fadeFilter.setLevel(bitxo.level);
        bitxo.fis = new FilteredImageSource(img.getSource(), bitxo.fadeFilter);
    }

    public void fadeImage(Agent bitxo) {
        MediaTracker tracker = new MediaTracker(this);

        bitxo.level += bitxo.sign;
        if (bitxo.level < 0) {
            bitxo.level = 0;
            bitxo.sign *= -1;
        }
        if (bitxo.level > 255) {
            bitxo.level = 255;
            bitxo.sign *= -1;
        }
        bitxo.fadeFilter.setLevel(bitxo.level);
        if (bitxo.faded != null) {
            bitxo.faded.flush();
        }
        bitxo.faded = createImage(bitxo.fis);
        tracker.addImage(bitxo.faded, 0);
        try {
            tracker.waitForID(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Fi FADE

    public void aturaBitxo(Agent bitxo) {

        bitxo.setActive(false);

    }

    public void generaObstacle(int xInici, int yInici, int xLong, int yLong, int xCentre, int yCentre) {

        final int MAXOBSTACLES = 9;
        int obstacle = (int) (Math.random() * MAXOBSTACLES);

        switch (obstacle) {
            case 0:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - MINAMPLA / 2, xLong, MINAMPLA);
                break;
            case 1:
                murs[numeroMURS++].init(xCentre - MINAMPLA / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 2:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - MINAMPLA / 2, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre - MINAMPLA / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 3:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - yLong / 2, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 4:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - yLong / 2, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre + xLong / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 5:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre + yLong / 2 - MINAMPLA, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 6:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre + yLong / 2 - MINAMPLA, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre + xLong / 2 - MINAMPLA / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 7:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre - yLong / 2, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre - MINAMPLA / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
            case 8:
                murs[numeroMURS++].init(xCentre - xLong / 2, yCentre + yLong / 2, xLong, MINAMPLA);
                murs[numeroMURS++].init(xCentre - MINAMPLA / 2, yCentre - yLong / 2, MINAMPLA, yLong);
                break;
        }
    }

    public long getTemps() {

        return tempsActual;

    }

    public void initEscenari() {

        numeroMURS = 0;

        murs[numeroMURS++].init(1, 1, Agent.width() - MINAMPLA - 1, MINAMPLA);
        murs[numeroMURS++].init(Agent.width() - MINAMPLA - 1, 1, MINAMPLA, Agent.height() - MINAMPLA - 2);
        murs[numeroMURS++].init(1, MINAMPLA, amplaPanell, Agent.height() - MINAMPLA - 1);
        murs[numeroMURS++].init(MINAMPLA + 1, MINAMPLA * 29, Agent.width() - MINAMPLA - 2, amplaPanell);

        int xInici = Agent.width() / 6;
        int yInici = Agent.height() / 4;
        int xLong = Agent.width() / 6;
        int yLong = Agent.height() / 5;

        generaObstacle(xInici, yInici, xLong, yLong, xInici + MINAMPLA, yInici + MINAMPLA);
        generaObstacle(xInici, yInici, xLong, yLong, xInici * 5 - MINAMPLA, yInici + MINAMPLA);
        generaObstacle(xInici, yInici, xLong, yLong, xInici + MINAMPLA, yInici * 3 - MINAMPLA);
        generaObstacle(xInici, yInici, xLong, yLong, xInici * 5 - MINAMPLA, yInici * 3 - MINAMPLA);
        generaObstacle(xInici, yInici, (int) (xLong * 1.5), (int) (yLong * 1.5), xInici * 3, yInici * 2);

    }

    public void initCircuit() {
        numeroMURS = 0;
        numeroMURSAUXILIARS = 0;
        murs[numeroMURS++].init(0, 0, amplada, MINAMPLA);
        murs[numeroMURS++].init(amplaPanell + MINAMPLA * 45 + DIF_AMPLA, 0, MINAMPLA + 10, altura - MINAMPLA + DIF_ALT);
        murs[numeroMURS++].init(0, MINAMPLA, amplaPanell + MINAMPLA * 4, altura - MINAMPLA + DIF_ALT);
        murs[numeroMURS++].init(amplaPanell + MINAMPLA * 4, MINAMPLA * 30 + DIF_ALT, amplada - MINAMPLA, amplaPanell + MINAMPLA);

        switch (CIRCUIT) {
            case 1:
                murs[numeroMURS++].init(amplaPanell + MINAMPLA * 10, MINAMPLA * 8, MINAMPLA, MINAMPLA * 15 + DIF_ALT);
                murs[numeroMURS++].init(amplaPanell + MINAMPLA * 38 + DIF_AMPLA, MINAMPLA * 8, MINAMPLA, MINAMPLA * 15 + DIF_ALT);
                murs[numeroMURS++].init(amplaPanell + MINAMPLA * 10, 22 * MINAMPLA + DIF_ALT, 29 * MINAMPLA + DIF_AMPLA, MINAMPLA);
                murs[numeroMURS++].init(amplaPanell + MINAMPLA * 17, 15 * MINAMPLA + DIF_ALT, 15 * MINAMPLA + DIF_AMPLA, MINAMPLA);
                murs[numeroMURS++].init(amplaPanell + MINAMPLA * 17, 0, MINAMPLA, 16 * MINAMPLA + DIF_ALT);
                murs[numeroMURS++].init(amplaPanell + MINAMPLA * 24, MINAMPLA * 8, MINAMPLA * 15 + DIF_AMPLA, MINAMPLA);
                MAXLINIES = 11;
                break;
        }
    }

    public boolean trajecteCorrecte(Agent a, double x, double y) {

        if (a.estaGirant()) {
            return true;
        }

        if (x < amplaPanell + MINAMPLA * 10) {
            if (a.getOldY() >= y) {
                return true;
            } else {
                return false;
            }
        } else if (x > amplaPanell + MINAMPLA * 38 + DIF_AMPLA) {
            if (a.getOldY() <= y) {
                return true;
            } else {
                return false;
            }
        } else if (y < MINAMPLA * 8) {
            if (a.getOldX() <= x) {
                return true;
            } else {
                return false;
            }
        } else if (y > MINAMPLA * 22 + DIF_ALT) {
            if (a.getOldX() >= x) {
                return true;
            } else {
                return false;
            }
        } else if (x < amplaPanell + MINAMPLA * 17) {
            if (a.getOldY() <= y) {
                return true;
            } else {
                return false;
            }
        } else if (y > MINAMPLA * 15 + DIF_ALT) {
            if (a.getOldX() <= x) {
                return true;
            } else {
                return false;
            }
        } else if (y < MINAMPLA * 15 + DIF_ALT - 1) {
            if (a.getOldX() >= x) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    public void verificaBonus(int i) {

        for (int j = 0; j < numeroMURS; j++) {
            System.out.println("Bonus " + i + "." + j + ": " + bonus[i].isColliding(murs[j]));
        }
    }

    public void initBonus() {

        if (modePseudoAleatori) {
            bonus[0].setRandom(valorRandomSeed);
        } else {
            valorRandomSeed = System.currentTimeMillis();
            bonus[0].setRandom(valorRandomSeed);
        }

        for (int j = 0; j < NUM_BONUS; j++) {
            boolean correcte = false;
            while (!correcte) {
                correcte = true;
                bonus[j].init(MINAMPLA * 2, Agent.width() - MINAMPLA * 2, false);
                for (int i = 0; i < numeroMURS + numeroMURSAUXILIARS; i++) {
                    if (bonus[j].isColliding(murs[i])) {
                        correcte = false;
                        break;
                    }
                }
                for (int k = 0; k < j; k++) {
                    if (bonus[j].isColliding(bonus[k])) {
                        correcte = false;
                        break;
                    }
                }
                if (algunaColisio(bonus[j])) {
                    correcte = false;
                }
            }

            bonus[j].render();

        }
    }

    public void initUnBonus(int j) {

        boolean correcte = false;

        while (!correcte) {
            correcte = true;
            bonus[j].init(MINAMPLA * 2, Agent.width() - MINAMPLA * 2, false);
            for (int i = 0; i < numeroMURS; i++) {
                if (bonus[j].isColliding(murs[i])) {
                    correcte = false;
                    break;
                }
            }
            for (int k = 0; k < j; k++) {
                if (bonus[j].isColliding(bonus[k])) {
                    correcte = false;
                    break;
                }
            }
            if (algunaColisio(bonus[j])) {
                correcte = false;
            }
        }
    }

    public void initBales() {

        for (int nb = 0; nb < nBitxos; nb++) {
            balaBitxo[nb].setCurrentX(-100);
            balaBitxo[nb].setCurrentY(-100);
            balaBitxo[nb].setActive(false);
            balaExplotada[nb].setCounter(0);
        }
    }

    public void initOlis() {

        for (int nb = 0; nb < nBitxos; nb++) {
            oliBitxo[nb].setCurrentX(-100);
            oliBitxo[nb].setCurrentY(-100);
            oliBitxo[nb].setActive(false);
        }
    }

    public void ActualitzaBala(int n) {
        Agent bala = balaBitxo[n];
        Agent bitxet = bitxo[n];
        Agent explotada = balaExplotada[n];
        int darrerObstacle;

        if (bala.active()) {
            bala.avança();
            bala.render();
            bala.setCounter(bala.getCounter() - 1);

            if (bala.getCounter() < 0) {
                bala.setActive(false);
                bitxet.setDisparant(false);
            }

            for (int i = 0; i < NUM_BONUS; i++) {
                if (bonus[i].isActive()) {
                    if (bonus[i].contingut() != Agent.TACAOLI) {
                        if (bala.isColliding(bonus[i])) {
                            if (sound) {
                                balaSo.play();
                            }
                            explotada.setCurrentX(bala.getCurrentX());
                            explotada.setCurrentY(bala.getCurrentY());
                            explotada.setAngle(bala.angle());
                            explotada.setCounter(10);
                            explotada.render();
                            explotada.setActive(true);
                            bala.setActive(false);
                            bonus[i].setActive(false);
                            bitxet.setDisparant(false);

                            break;
                        }
                    }
                }
            }

            if (bala.esPerforadora()) {
                darrerObstacle = 4;
            } else {
                darrerObstacle = numeroMURS;
            }

            for (int i = 0; i < darrerObstacle; i++) {
                if (bala.isColliding(murs[i])) {
                    if (sound) {
                        balaSo.play();
                    }
                    explotada.setCurrentX(bala.getCurrentX());
                    explotada.setCurrentY(bala.getCurrentY());
                    explotada.setAngle(bala.angle());
                    explotada.setCounter(10);
                    explotada.render();
                    explotada.setActive(true);
                    bala.setActive(false);
                    bitxet.setDisparant(false);
                    break;
                }
            }
            for (int nb = 0; nb < nBitxos; nb++) {
                if (bitxo[nb] != bitxet) {
                    Agent rival = bitxo[nb];
                    if (bala.isColliding(rival)) {
                        if (!rival.destruit()) {
                            explotada.setCurrentX(bala.getCurrentX());
                            explotada.setCurrentY(bala.getCurrentY());
                            explotada.setAngle(bala.angle());
                            explotada.setCounter(10);
                            explotada.render();
                            explotada.setActive(true);
                            bala.setActive(false);
                            bitxet.setDisparant(false);
                            if (!rival.esImmortal() || bala.esPerforadora()) {
                                explota(rival);
                                rival.setImpactesRebuts(rival.getImpactesRebuts() + 1);
                                bitxet.setImpactesRival(rival.getImpactesRebuts(), nb);
                                rival.setVelocitat(0);
                                if (sound) {
                                    feritSo.play();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void actualitzaBales() {
        for (int nb = 0; nb < nBitxos; nb++) {

            ActualitzaBala(nb);
            if (balaExplotada[nb].getCounter() > 0) {
                balaExplotada[nb].decCounter();
            }
        }
    }

    public Agent getBitxo(int i) {
        return bitxo[i];
    }

    public void initExplosions() {

        for (int i = 0; i < GRANDARIA_EXPLOSIO; i++) {
            explosions[i].shape = new Polygon();
            explosions[i].setActive(false);
            ComptadorExplosions[i] = 0;
        }
        indexExplosions = 0;
    }

    public void explota(Agent s) {

        s.render();

        int c = 2;
        if (s.sprite.npoints < 6) {
            c = 1;
        }
        for (int i = 0; i < s.sprite.npoints; i += c) {

            indexExplosions++;

            if (indexExplosions >= GRANDARIA_EXPLOSIO) {
                indexExplosions = 0;
            }
            explosions[indexExplosions].setActive(true);
            explosions[indexExplosions].shape = new Polygon();
            explosions[indexExplosions].shape.addPoint(s.shape.xpoints[i], s.shape.ypoints[i]);
            int j = i + 1;
            if (j >= s.sprite.npoints) {
                j -= s.sprite.npoints;
            }
            explosions[indexExplosions].shape.addPoint(s.shape.xpoints[j], s.shape.ypoints[j]);
            explosions[indexExplosions].setAngle(s.angle());
            explosions[indexExplosions].setDeltaAngle((2 * Math.random() * Math.PI - Math.PI) / 15);
            explosions[indexExplosions].setCurrentX(s.currentX());
            explosions[indexExplosions].setCurrentY(s.currentY());
            explosions[indexExplosions].setDeltaX(-s.shape.xpoints[i] / 12);
            explosions[indexExplosions].setDeltaY(-s.shape.ypoints[i] / 12);
            explosions[indexExplosions].setOrigenX((int) s.currentX());
            explosions[indexExplosions].setOrigenY((int) s.currentY());

            ComptadorExplosions[indexExplosions] = COMPTADOR_FERIDES;
        }

    }

    public void actualitzaExplosions() {

        for (int i = 0; i < GRANDARIA_EXPLOSIO; i++) {
            if (explosions[i].isActive()) {
                explosions[i].avança();
                explosions[i].render();
                ComptadorExplosions[i]--;

                if (ComptadorExplosions[i] <= 0) {
                    explosions[i].setActive(false);
                }
            }
        }
    }

    public void hyperespai(Agent qui) {

        if (qui.getHyperQueden() > 0) {
            if (qui.getFuel() >= COST_HYPERESPAI) {
                iniciBitxo(qui, MINAMPLA * 2, Agent.width() - MINAMPLA * 2, false);
                qui.setHyperCounter(COMPTADOR_HIPERESPAI);
                qui.setHyperQueden(qui.getHyperQueden() - 1);
                qui.setFuel(qui.getFuel() - COST_HYPERESPAI);
                initFadeImage(qui, qui.imatge);
                if ((sound) & (!paused)) {
                    hiperSo.play();
                }
            }
        }
    }

    public void dispara(Agent qui) {

        Agent bala = bala(qui);
        if (!bala.isActive()) {
            if ((sound) & (!paused)) {
                laserSo.play();
            }
            qui.setDisparant(true);
            qui.setBales(qui.getBales() - 1);
            bala.setActive(true);
            bala.resetPerforadora();
            bala.setCurrentX(qui.currentX() + MEITAT_AMPLA_BITXO - bala.getWidth() / 2);
            bala.setCurrentY(qui.currentY() + MEITAT_AMPLA_BITXO - bala.getWidth() / 2);
            bala.setOrigenX((int) bala.currentX());
            bala.setOrigenY((int) bala.currentY());
            bala.setDeltaX(20.0 * (-Math.sin(qui.angle())) * 1.5);
            bala.setDeltaY(20.0 * Math.cos(qui.angle()) * 1.5);
            bala.setCounter(40);
        }
    }

    public void posaOli(Agent qui) {

        Agent oli = oli(qui);
        if (!oli.isActive()) {
            if ((sound) & (!paused)) {
                laserSo.play();
            }
            qui.setOli(qui.getOli() - 1);
            oli.setActive(true);
            oli.setCurrentX(qui.currentX() - 5 + MEITAT_AMPLA_BITXO);
            oli.setCurrentY(qui.currentY() - 5 + MEITAT_AMPLA_BITXO);
            oli.setOrigenX((int) oli.currentX());
            oli.setOrigenY((int) oli.currentY());
            oli.render();
        }
    }

    public void perforadora(Agent qui) {

        Agent bala = bala(qui);
        if (!bala.isActive()) {
            if ((sound) & (!paused)) {
                laserSo.play();
            }
            qui.setDisparant(true);
            qui.setPerforadores(qui.getPerforadores() - 1);
            bala.setPerforadora();
            bala.setActive(true);
            bala.setCurrentX(qui.currentX() + qui.getWidth() / 2 - bala.getWidth() / 2);
            bala.setCurrentY(qui.currentY() + qui.getHeight() / 2 - bala.getHeight() / 2);
            bala.setOrigenX((int) bala.currentX());
            bala.setOrigenY((int) bala.currentY());
            bala.setDeltaX(20.0 * (-Math.sin(qui.angle())) * 0.75);
            bala.setDeltaY(20.0 * Math.cos(qui.angle()) * 0.75);
            bala.setCounter(40);
        }
    }

    public void keyTyped(KeyEvent e) {

    }

    public void keyPressed(KeyEvent e) {

        keyDown(e.getKeyChar(), e.getKeyCode());


    }     //end keyPressed

    public void keyReleased(KeyEvent e) {

        keyUp(e.getKeyChar(), e.getKeyCode());

    }     //end keyReleased

    public void mouseClicked(MouseEvent e) {
    }

    Agent bitxoSeleccionat = null;
    Punt despSeleccionat = new Punt();

    public void mousePressed(MouseEvent e) {

        int x = e.getX();
        int y = e.getY();
        for (int nb = 0; nb < nBitxos; nb++) {
            if (bitxo[nb].getSprite().contains(x, y)) {
                System.out.println("Cotxo identificat: " + nb + " " + bitxo[nb]);
                bitxoSeleccionat = bitxo[nb];
                despSeleccionat.x = x - (int) bitxo[nb].getCurrentX();
                despSeleccionat.y = y - (int) bitxo[nb].getCurrentY();
                System.out.println("**************************************************");
                System.out.println("Estat del cotxo n\u00ba: " + nb + " (" + bitxo[nb].name + ")");
                Estat estat = bitxo[nb].estatCombat();
                estat.print();
                bitxo[nb].setCollisio(false);

            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (bitxoSeleccionat != null) {
            int x = e.getX();
            int y = e.getY();

            bitxoSeleccionat.setCurrentX(x - despSeleccionat.x);
            bitxoSeleccionat.setCurrentY(y - despSeleccionat.y);
            bitxoSeleccionat = null;
        }
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mouseDragged(MouseEvent e) {
        if (bitxoSeleccionat != null) {
            int x = e.getX();
            int y = e.getY();
            bitxoSeleccionat.setCurrentX(x - despSeleccionat.x);
            bitxoSeleccionat.setCurrentY(y - despSeleccionat.y);
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    class Interseccio {

        int codi;
        int numpunts;
        int proper;
        public Punt lloc[] = new Punt[30];
        public int objecte[] = new int[30];

        Interseccio() {
            numpunts = 0;
            codi = 0;
        }

        Interseccio(int n) {
            numpunts = 0;
            codi = n;
        }

        public void init(int c, double tt, int x, int y, int ob, int n) {

            codi = c;
            if (codi == 1) {
                lloc[numpunts] = new Punt(x, y, tt);
                lloc[numpunts].qui = n;
                objecte[numpunts] = ob;
                numpunts++;
            }
        }

        @Override
        public String toString() {
            String s = "Codi:" + codi + " n:" + numpunts + " amb:" + objecte;
            for (int i = 0; i < numpunts; i++) {
                s += " objecte:" + objecte[i] + " x:" + lloc[i].x + ":" + lloc[i].y + " t:" + lloc[i].t;
            }
            return s;
        }
    }

    public Interseccio interseccioLiniaLinia(Punt a1, Punt a2, Punt b1, Punt b2, int n) {

        Interseccio result = new Interseccio();

        double ua_t = (b2.x - b1.x) * (a1.y - b1.y) - (b2.y - b1.y) * (a1.x - b1.x);
        double ub_t = (a2.x - a1.x) * (a1.y - b1.y) - (a2.y - a1.y) * (a1.x - b1.x);
        double u_b = (b2.y - b1.y) * (a2.x - a1.x) - (b2.x - b1.x) * (a2.y - a1.y);

        if (u_b != 0) {
            double ua = ua_t / u_b;
            double ub = ub_t / u_b;

            if (0.0 <= ua && ua <= 1.0 && 0.0 <= ub && ub <= 1.0) {
                result.init(1, ub, (int) (a1.x + ua * (a2.x - a1.x)), (int) (a1.y + ua * (a2.y - a1.y)), INDEFINIT, n);
            } else {
                result.init(0, 0, 0, 0, INDEFINIT, n);
            }
        } else {
            if (ua_t != 0 && ub_t != 0) {
                result.init(0, 0, 0, 0, INDEFINIT, n);
            } else {
                result.init(0, 0, 0, 0, INDEFINIT, n);
            }
        }
        return result;
    }

    public Interseccio interseccioLiniaRectangle(Punt a1, Punt a2, Punt r1, Punt r2, Punt r3, Punt r4, int n) {

        Interseccio result = new Interseccio();
        Interseccio inter;

        inter = interseccioLiniaLinia(r1, r2, a1, a2, n);

        if (inter.codi == 1) {
            result.init(1, inter.lloc[0].t, inter.lloc[0].x, inter.lloc[0].y, INDEFINIT, n);
        }
        inter = interseccioLiniaLinia(r2, r3, a1, a2, n);
        if (inter.codi == 1) {
            result.init(1, inter.lloc[0].t, inter.lloc[0].x, inter.lloc[0].y, INDEFINIT, n);
        }
        inter = interseccioLiniaLinia(r3, r4, a1, a2, n);
        if (inter.codi == 1) {
            result.init(1, inter.lloc[0].t, inter.lloc[0].x, inter.lloc[0].y, INDEFINIT, n);
        }
        inter = interseccioLiniaLinia(r4, r1, a1, a2, n);
        if (inter.codi == 1) {
            result.init(1, inter.lloc[0].t, inter.lloc[0].x, inter.lloc[0].y, INDEFINIT, n);
        }
        return result;
    }

    public Agent dadesBonus(int b) {

        return bonus[b];

    }

    public boolean keyDown(char key, int code) {

        Agent bitxo1 = bitxo[0];

        System.out.println("Pitjada:" + key + "  " + code);

        if (key == '¿') {
            modeVoltaRapida = true;
            cotxeEnCarrera = 1;
            puntsVoltes.clear();
            initR(false, false);
        }

        if (key == '%') {
            valorRandomSeed = 1542047383082L;
            System.out.println("Seed:" + valorRandomSeed);
            modePseudoAleatori = true;
            initR(false, false);
        }
        if (key == '&') {
            modePseudoAleatori = false;
        }

        if (key == '?') {
            modeVoltaRapida = false;
        }

        if (key == '=') {
            combatAcabat = true;
            pausedTime = 0;
        }
        if (key == '*') {
            cotxeEnCarrera++;
            if (cotxeEnCarrera > Math.min(MAXBITXOS, classesDisponibles())) {
                cotxeEnCarrera--;
            }
            modeVoltaRapida = true;
            puntsVoltes.clear();
            initR(false, false);
        }

        if (key == '^') {
            modeVoltaRapida = true;
            puntsVoltes.clear();
            initR(false, false);
        }
        if (key == '$') {
            System.out.println("Seed actual: " + valorRandomSeed);
        }

        if (key == '!') {
            initR(false, true);
        }

        if (key == '>') {
            left[bCanviant] = false;
            right[bCanviant] = false;
            up[bCanviant] = false;
            down[bCanviant] = false;

            bCanviant = (bCanviant + 1) % nBitxos;
            controlCanviat = true;
        }

        Agent bitxo2 = bitxo[bCanviant];

        if (key == 'ñ') {
            controlCiclic = !controlCiclic;
            if (controlCiclic) {
                System.out.println("Control cíclic");
                partidesCicliques = 0;
                for (int i = 0; i < numeroBitxos; i++) {
                    for (int j = 0; j < MAXCOMBATS; j++) {
                        puntuacioCombat[i][j].velocitatVolta = 0;
                        puntuacioCombat[i][j].distanciaVolta = 0;
                        puntuacioCombat[i][j].tempsVolta = 0;
                        puntuacioCombat[i][j].tempsMillorVolta = 60000;
                        puntuacioCombat[i][j].tempsTotal = 0;
                    }
                    bitxo[i].controlManual(false);
                }
            } else {
                System.out.println("Control cíclic desactivat. Partides:" + partidesCicliques);
            }

        }

        if (bitxo1.controlManual && bitxo1.isActive() && bitxo1.getHyperCounter() == 0) {
            if (key == 'a') {
                left[0] = true;
            }
            if (key == 'd') {
                right[0] = true;
            }
            if (key == 'w') {
                up[0] = true;
            }
            if (key == 'x') {
                down[0] = true;
            }
        }
        if (bitxo2.controlManual && bitxo2.isActive() && bitxo2.getHyperCounter() == 0) {
            if (code == KeyEvent.VK_LEFT) {
                left[bCanviant] = true;
            }
            if (code == KeyEvent.VK_RIGHT) {
                right[bCanviant] = true;
            }
            if (code == KeyEvent.VK_UP) {
                up[bCanviant] = true;
            }
            if (code == KeyEvent.VK_DOWN) {
                down[bCanviant] = true;
            }
        }

        if (key == 'L') {
            lletres = !lletres;
        }
        if (bitxo1.controlManual && key == 's' && bitxo1.isActive() && bitxo1.getHyperCounter() == 0) {
            bitxo1.dispara();
        }
        if (bitxo2.controlManual && key == ' ' && bitxo2.isActive() && bitxo2.getHyperCounter() == 0) {
            bitxo2.dispara();
        }

        if (bitxo1.controlManual && key == 'ç' && bitxo1.isActive() && bitxo1.getHyperCounter() == 0) {
            bitxo1.posaOli();
        }
        if (bitxo2.controlManual && key == 'Ç' && bitxo2.isActive() && bitxo2.getHyperCounter() == 0) {
            bitxo2.posaOli();
        }
        if (bitxo1.controlManual && key == ',' && bitxo1.isActive() && bitxo1.getHyperCounter() == 0) {
            bitxo1.perforadora();
        }
        if (bitxo2.controlManual && key == 'S' && bitxo2.isActive() && bitxo2.getHyperCounter() == 0) {
            bitxo2.perforadora();
        }
        if (key == 'h') {
            System.out.println("Guardat !");
            try {
                resultats.flush();
                resultats.close();
            } catch (Exception e) {
                System.out.println("Arxiu ja tancat");
            }
        }
        if (key == 'P') {
            paused = !paused;
        }
        if (key == 'c') {
            cronoON = !cronoON;
            if (cronoON) {
                System.out.println("Crono ON");
                cronoInitTime = System.currentTimeMillis();
            } else {
                System.out.println("Crono OFF");
            }
        }
        if (key == 'C') {
            cronoTime = 0;
        }

        if (key == 'm') {
            if (loaded) {
                if (sound) {
                    xocSo1.stop();
                    xocSo2.stop();
                    explosioSo.stop();
                    feritSo.stop();
                    laserSo.stop();
                    hiperSo.stop();
                    balaSo.stop();
                }
                sound = !sound;
            }
        }
        if (key == 'i') {
            pintaPistes = !pintaPistes;
        }
        if (key == 'l') {
            initBales();
            bitxo1.controlManual(!bitxo1.controlManual());
        }
        if (key == 'z') {
            initBales();
            bitxo[bCanviant].controlManual(!(bitxo[bCanviant].controlManual()));
        }
        if (key == 'Z') {
            initBales();
            for (int nb = 0; nb < nBitxos; nb++) {
                bitxo[nb].controlManual(!bitxo[nb].controlManual());
            }
        }

        if (bitxo1.isActive()) {

            if (key == 'j') {
                bitxo1.setAngleVisors(bitxo1.getAngleVisors() - 5);
                for (int v = 0; v < 3; v++) {
                    bitxo1.setVisorDistance(v, bitxo1.getDistanciaVisio(), bitxo1.getAngleVisors());
                }
            }

            if (key == 'k') {
                bitxo1.setAngleVisors(bitxo1.getAngleVisors() + 5);
                for (int v = 0; v < 3; v++) {
                    bitxo1.setVisorDistance(v, bitxo1.getDistanciaVisio(), bitxo1.getAngleVisors());
                }
            }

            if (key == '1') {
                bitxo1.setVelocitatAngular(bitxo1.getVelocitatAngular() - 1);
            }

            if (key == '2') {
                bitxo1.setVelocitatAngular(bitxo1.getVelocitatAngular() + 1);
            }

            if (key == '3') {
                bitxo1.setMarxa(bitxo1.getMarxa() - 1);
            }

            if (key == '4') {
                bitxo1.setMarxa(bitxo1.getMarxa() + 1);
            }

            if (key == '5') { //Disminueix la distancia dels quadrats visors
                if (bitxo1.getDistanciaVisio() > 5) {
                    bitxo1.setVisorsDistance(bitxo1.getDistanciaVisio() - 5, bitxo1.getAngleVisors());
                }
            }

            if (key == '6') { //Augmenta la distancia dels quadrats visors
                if (bitxo1.getDistanciaVisio() < 400) {
                    bitxo1.setVisorsDistance(bitxo1.getDistanciaVisio() + 5, bitxo1.getAngleVisors());
                }
            }
        }

        if (bitxo[bCanviant].isActive()) {
            if (key == 'f') {
                bitxo[bCanviant].setAngleVisors(bitxo[bCanviant].getAngleVisors() - 5);
                for (int v = 0; v < 3; v++) {
                    bitxo[bCanviant].setVisorDistance(v, bitxo[bCanviant].getDistanciaVisio(), bitxo[bCanviant].getAngleVisors());
                }
            }

            if (key == 'g') {
                bitxo[bCanviant].setAngleVisors(bitxo2.getAngleVisors() + 5);
                for (int v = 0; v < 3; v++) {
                    bitxo[bCanviant].setVisorDistance(v, bitxo[bCanviant].getDistanciaVisio(), bitxo[bCanviant].getAngleVisors());
                }
            }

            if (key == '7') { //Disminueix la distancia dels quadrats visors
                if (bitxo[bCanviant].getDistanciaVisio() > 5) {
                    bitxo[bCanviant].setVisorsDistance(bitxo[bCanviant].getDistanciaVisio() - 10, bitxo[bCanviant].getAngleVisors());
                }
            }

            if (key == '8') { //Augmenta la distancia dels quadrats visors
                if (bitxo[bCanviant].getDistanciaVisio() < 400) {
                    bitxo[bCanviant].setVisorsDistance(bitxo[bCanviant].getDistanciaVisio() + 10, bitxo[bCanviant].getAngleVisors());
                }
            }

            if (key == '9') {
                bitxo[bCanviant].setVelocitatAngular(bitxo[bCanviant].getVelocitatAngular() - 1);
            }
            if (key == '0') {
                bitxo[bCanviant].setVelocitatAngular(bitxo[bCanviant].getVelocitatAngular() + 1);
            }
            if (key == 'y') {
                bitxo[bCanviant].setMarxa(bitxo[bCanviant].getMarxa() - 1);
            }
            if (key == 'u') {
                bitxo[bCanviant].setMarxa(bitxo[bCanviant].getMarxa() + 1);
            }
        }

        if (key == 'U') {
            lletresMobils = !lletresMobils;
        }

        if (bitxo1.controlManual) {
            if (key == '<') {
                bitxo1.activaEscut();
            }
        }

        if (bitxo[bCanviant].controlManual) {
            if (key == '.') {
                bitxo[bCanviant].activaEscut();
            }
        }
        if (key == '\u000F') {
            DELAY = NORMAL_DELAY;
        }
        if (key == '\u001D') {
            DELAY++;
        }
        if (key == '/') {
            DELAY--;
        }

        if ((key == 'V' || key == 'v')) {

            for (int nb = 0; nb < nBitxos; nb++) {
                System.out.println("***************************************************");
                System.out.println("Estat del bitxo n\u00ba: " + nb + " amb el nom: " + bitxo[nb].name);
                Estat estat = bitxo[nb].estatCombat();
                estat.print();
            }
        }

        if (key == 'F') {  //Full Tanks
            for (int nb = 0; nb < nBitxos; nb++) {
                bitxo[nb].setFuel(MAX_FUEL);
            }
        }

        if (key == 'B') {  //Recarrega bales i oli
            for (int nb = 0; nb < nBitxos; nb++) {
                bitxo[nb].setBales(MAX_BALES);
                bitxo[nb].setOli(MAX_OLI);
            }
        }

        if ((key == 'R')) {
            aturaJoc();
            modeVoltaRapida = false;

            initR(false, false);
        }
        if ((key == 'T')) {
            modeVoltaRapida = false;
            initR(true, false);
        }
        if ((key == 'n')) {
            tempsActual = 0;
            combatComptat = false;
            combatAcabat = false;
            playing = true;
            enJoc = true;
            paused = false;
            localTime = tempsSistema;
        }

        return true;
    }

    public boolean keyUp(char key, int code) {

        if (key == 'a') {
            left[0] = false;
        }
        if (key == 'd') {
            right[0] = false;
        }
        if (key == 'w') {
            up[0] = false;
        }
        if (key == 'x') {
            down[0] = false;
        }
        if (code == KeyEvent.VK_LEFT) {
            left[bCanviant] = false;
        }
        if (code == KeyEvent.VK_RIGHT) {
            right[bCanviant] = false;
        }
        if (code == KeyEvent.VK_UP) {
            up[bCanviant] = false;
        }
        if (code == KeyEvent.VK_DOWN) {
            down[bCanviant] = false;
        }

        return true;
    }

    public void paint(Graphics g) {

        update(g);

    }     //end paint

    public int calculaPunts(Agent b) {

        int puntsBales = 2;
        int puntsBonus = 3;
        int puntsFerides = 10;
        double puntsFuel = 0.001;

        int punts = b.getBonus() * puntsBonus;
        punts += (b.getBales() + b.getPerforadores()) * puntsBales + b.getFuel() * puntsFuel;
        return punts;
    }

    private int bitxosVius() {
        int vius = 0;
        for (int nb = 0; nb < nBitxos; nb++) {
            if (!bitxo[nb].destruit()) {
                vius++;
            }
        }
        return vius;
    }

    private int primerBitxoViu() {
        for (int nb = 0; nb < nBitxos; nb++) {
            if (!bitxo[nb].destruit()) {
                return nb;
            }
        }
        return -1;
    }

    private int quantsTenenIgualPuntsQue(int n) {
        int iguals = 0;
        for (int nb = 0; nb < nBitxos; nb++) {
            if (nb != n) {
                if (puntsBitxo[nb] == puntsBitxo[n]) {
                    iguals++;
                }
            }
        }
        return iguals;
    }

    private int bitxoAmbMesPunts() {
        int guanyador = 0;
        for (int nb = 1; nb < nBitxos; nb++) {
            if (!bitxo[nb].destruit()) {
                if (puntsBitxo[nb] > puntsBitxo[guanyador]) {
                    guanyador = nb;
                }
            }
        }
        return guanyador;
    }

    private int bitxosAmbRecursos() {
        int ambRecursos = 0;
        for (int nb = 0; nb < nBitxos; nb++) {
            if (bitxo[nb].getFuel() > 0) {
                ambRecursos++;
            }
        }
        return ambRecursos;
    }

    public void update(Graphics g) {

        if (DEBUG) {
            System.out.println("Update");
        }

        Dimension d = getSize();

        int origenX = 0, origenY = 0, precisio = 20;
        int i;

        if (bitxo[0] == null) {
            return;
        }

        int nBonus = 0;
        for (i = 0; i < NUM_BONUS; i++) {
            if (bonus[i].isActive()) {
                nBonus++;
            }
        }
        if (DEBUG) {
            System.out.println("  offscreen");
        }

        if ((offGraphics == null) || (d.width != offDimension.width) || (
                d.height != offDimension.height)) {
            offDimension = d;
            offImage = createImage(d.width, d.height);
            offGraphics = offImage.getGraphics();
        }
        requestFocus();
        offGraphics.setColor(Color.black);
        offGraphics.fillRect(0, 0, d.width, d.height);

        if (DEBUG) {
            System.out.println("  murs");
        }

        offGraphics.setColor(Color.white);

        if (CIRCUIT != 0) {
            for (i = 0; i < numeroMURS; i++) {
                if (i < 4) {
                    offGraphics.fillRect(murs[i].x, murs[i].y, murs[i].ampla, murs[i].alt);
                } else {
                    offGraphics.fillRoundRect(murs[i].x, murs[i].y, murs[i].ampla, murs[i].alt, MINAMPLA, MINAMPLA);

                }
            }

        }
        if (CIRCUIT != 0) {
            offGraphics.fillRect(amplaPanell + MINAMPLA * 4, MINAMPLA, MINAMPLA * 41 + DIF_AMPLA, MINAMPLA);
            offGraphics.fillRect(amplaPanell + MINAMPLA * 4, (int) (29 * MINAMPLA + DIF_ALT + 0.5 * MINAMPLA), MINAMPLA * 41 + DIF_AMPLA, MINAMPLA);
        }
        offGraphics.setColor(Color.black);

        switch (CIRCUIT) {
            case 1:
                offGraphics.fillRoundRect(amplaPanell + MINAMPLA * 4, MINAMPLA, MINAMPLA * 13, MINAMPLA, MINAMPLA, MINAMPLA);
                offGraphics.fillRoundRect(amplaPanell + MINAMPLA * 18, MINAMPLA, MINAMPLA * 43, MINAMPLA, MINAMPLA, MINAMPLA);
                offGraphics.fillRoundRect(amplaPanell + MINAMPLA * 16, MINAMPLA, MINAMPLA, 2 * MINAMPLA, MINAMPLA, MINAMPLA);
                offGraphics.fillRoundRect(amplaPanell + MINAMPLA * 4, MINAMPLA * 29 + DIF_ALT, MINAMPLA * 41 + DIF_AMPLA, MINAMPLA, MINAMPLA, MINAMPLA);
                break;
        }

        offGraphics.fillRoundRect(amplaPanell + 4 * MINAMPLA, MINAMPLA, MINAMPLA, MINAMPLA * 2, MINAMPLA, MINAMPLA);
        offGraphics.fillRoundRect(amplaPanell + 18 * MINAMPLA, MINAMPLA, MINAMPLA, MINAMPLA * 2, MINAMPLA, MINAMPLA);
        if (CIRCUIT != 5) {
            offGraphics.fillRoundRect(amplaPanell + MINAMPLA * 44 + DIF_AMPLA, MINAMPLA, MINAMPLA, MINAMPLA * 2, MINAMPLA, MINAMPLA);
        }

        if (CIRCUIT != 0) {
            posicioMeta = (int) (MINAMPLA * 15.5 + DIF_ALT);
            offGraphics.setColor(Color.white);
            for (int desp = 3; desp < 9; desp++) {
                offGraphics.fillRect(amplaPanell + MINAMPLA + desp * MINAMPLA, posicioMeta - MINAMPLA / 2, MINAMPLA / 2, MINAMPLA / 2);
            }
        }

        longitudCircuit = 0;
        offGraphics.setColor(Color.orange);

        switch (CIRCUIT) {
            case 1:
                drawDashedLine(1, offGraphics, amplaPanell + MINAMPLA * 7, 17 * MINAMPLA + DIF_ALT, amplaPanell + MINAMPLA * 7, (int) (MINAMPLA * 4.5));
                drawDashedLine(2, offGraphics, amplaPanell + MINAMPLA * 7, (int) (MINAMPLA * 4.5), amplaPanell + MINAMPLA * 14, (int) (MINAMPLA * 4.5));
                drawDashedLine(3, offGraphics, amplaPanell + MINAMPLA * 14, (int) (MINAMPLA * 4.5), amplaPanell + MINAMPLA * 14, MINAMPLA * 19 + DIF_ALT);
                drawDashedLine(4, offGraphics, amplaPanell + MINAMPLA * 14, MINAMPLA * 19 + DIF_ALT, amplaPanell + MINAMPLA * 35 + DIF_AMPLA, MINAMPLA * 19 + DIF_ALT);
                drawDashedLine(5, offGraphics, amplaPanell + MINAMPLA * 35 + DIF_AMPLA, MINAMPLA * 19 + DIF_ALT, amplaPanell + MINAMPLA * 35 + DIF_AMPLA, MINAMPLA * 12);
                drawDashedLine(6, offGraphics, amplaPanell + MINAMPLA * 35 + DIF_AMPLA, MINAMPLA * 12, amplaPanell + MINAMPLA * 21, MINAMPLA * 12);
                drawDashedLine(7, offGraphics, amplaPanell + MINAMPLA * 21, MINAMPLA * 12, amplaPanell + MINAMPLA * 21, (int) (MINAMPLA * 4.5));
                drawDashedLine(8, offGraphics, amplaPanell + MINAMPLA * 21, (int) (MINAMPLA * 4.5), amplaPanell + MINAMPLA * 42 + DIF_AMPLA, (int) (MINAMPLA * 4.5));
                drawDashedLine(9, offGraphics, amplaPanell + MINAMPLA * 42 + DIF_AMPLA, (int) (MINAMPLA * 4.5), amplaPanell + MINAMPLA * 42 + DIF_AMPLA, (int) (MINAMPLA * 26.5) + DIF_ALT);
                drawDashedLine(10, offGraphics, amplaPanell + MINAMPLA * 42 + DIF_AMPLA, (int) (MINAMPLA * 26.5) + DIF_ALT, amplaPanell + MINAMPLA * 7, (int) (MINAMPLA * 26.5) + DIF_ALT);
                drawDashedLine(11, offGraphics, amplaPanell + MINAMPLA * 7, (int) (MINAMPLA * 26.5) + DIF_ALT, amplaPanell + MINAMPLA * 7, MINAMPLA * 17 + DIF_ALT);
                break;
        }
        if (DEBUG) {
            System.out.println("  bonus");
        }

        for (i = 0; i < NUM_BONUS; i++) {
            if (bonus[i].isActive()) {
                switch (bonus[i].contingut()) {
                    case Agent.PUNTS:
                        offGraphics.setColor(Color.RED);
                        break;
                    case Agent.RECURSOS:
                        offGraphics.setColor(Color.GREEN);
                        break;
                    case Agent.ESCUT:
                        offGraphics.setColor(Color.BLUE);
                        break;
                    case Agent.PERFORADORA:
                        offGraphics.setColor(Color.YELLOW);
                        break;
                    case Agent.MINA:
                        offGraphics.setColor(Color.CYAN);
                        break;
                    case Agent.OLI:
                        offGraphics.setColor(Color.CYAN);
                        break;
                    case Agent.TACAOLI:
                        offGraphics.setColor(Color.WHITE);
                        break;

                    default:
                        offGraphics.setColor(Color.WHITE);

                }
                offGraphics.fillOval((int) bonus[i].currentX(), (int) bonus[i].currentY(), bonus[i].getWidth(), bonus[i].getHeight());
            }
        }

        if (DEBUG) {
            System.out.println("  bales");
        }

        for (int nb = 0; nb < nBitxos; nb++) {
            if (balaBitxo[nb].isActive()) {
                offGraphics.setColor(colors[nb]);
                offGraphics.fillOval((int) balaBitxo[nb].currentX(), (int) balaBitxo[nb].currentY(), balaBitxo[nb].getWidth(), balaBitxo[nb].getHeight());
            }
            if (balaExplotada[nb].isActive()) {
                balaExplotada[nb].decCounter();
                if (balaExplotada[nb].getCounter() < 0) {
                    balaExplotada[nb].setActive(false);
                } else {
                    offGraphics.setColor(Color.red);
                    offGraphics.fillOval((int) balaExplotada[nb].currentX(), (int) balaExplotada[nb].currentY(), balaExplotada[nb].getWidth(), balaExplotada[nb].getHeight());
                }
            }
            if (oliBitxo[nb].isActive()) {
                offGraphics.setColor(Color.white);
                offGraphics.fillOval((int) oliBitxo[nb].currentX(), (int) oliBitxo[nb].currentY(), oliBitxo[nb].getWidth(), oliBitxo[nb].getHeight());
            }
        }
        if (DEBUG) {
            System.out.println("  bitxos");
        }

        for (int nb = 0; nb < nBitxos; nb++) {
            int c = (255 - 4 * bitxo[nb].getHyperCounter());
            if (bitxo[nb].isActive() && (bitxo[nb].getHyperCounter() == 0)) {
                AffineTransform at = new AffineTransform();
                at.translate(bitxo[nb].currentX(), bitxo[nb].currentY() - MEITAT_AMPLA_BITXO);
                at.rotate(
                        -bitxo[nb].angle(), bitxo[nb].getWidth() / 2.0, bitxo[nb].getHeight() / 2.0);
                at.scale(escala, escala);
                ((Graphics2D) offGraphics).drawImage(bitxo[nb].getImatge(), at,
                        null);
                at = null;
                if (pintaPistes) {
                    offGraphics.setColor(colors[nb]);
                    offGraphics.drawPolygon(bitxo[nb].getSprite());
                    for (int v = 0; v < 3; v++) {
                        offGraphics.drawPolygon(bitxo[nb].getSpriteAngleDibuix(v));
                    }
                    offGraphics.setColor(colors[7]);
                    offGraphics.drawRect((int) (bitxo[nb].getCurrentX() - 2 + MEITAT_AMPLA_BITXO), (int) (bitxo[nb].getCurrentY() - 2 + MEITAT_AMPLA_BITXO), AMPLA_BITXO / 5, AMPLA_BITXO / 5);
                }

                if (bitxo[nb].contraDireccio()) {
                    origenX = (int) bitxo[nb].currentX() - 40;
                    origenY = (int) bitxo[nb].currentY() - 10;

                    offGraphics.setColor(colors[nb]);
                    offGraphics.drawString("Contra direcci\u00f3 !", origenX, origenY);
                }
                if (pintaPistes) {
                    for (int pt = 0; pt < MAXLINIES; pt++) {
                        offGraphics.setColor(colors[nb]);
                        offGraphics.fillRect(bitxo[nb].getLloc().x - precisio / 5, bitxo[nb].getLloc().y - precisio / 5, precisio / 5 * 2 + 1, precisio / 5 * 2 + 1);
                    }
                }
                if (bitxo[nb].voltaLegal(MAXLINIES)) {
                    if (bitxo[nb].currentY() < posicioMeta) {
                        bitxo[nb].novaVolta();
                        offGraphics.setColor(Color.RED);
                        puntuacions[nb].tempsVolta = bitxo[nb].getTempsDarreraVolta();
                        if (puntuacions[nb].tempsVolta < puntuacions[nb].tempsMillorVolta) {
                            puntuacions[nb].tempsMillorVolta = puntuacions[nb].tempsVolta;
                        }
                        puntuacions[nb].tempsTotal = bitxo[nb].getTempsTotal();
                        puntuacions[nb].velocitatVolta = bitxo[nb].getVelocitatVolta();
                        puntuacions[nb].distanciaVolta = bitxo[nb].getDistanciaVolta();
                        if (controlCiclic) {
                            System.out.println("Partida c\u00edclica " + partidesCicliques);
                        }
                        puntuacioCombat[nb][partidesCicliques].tempsMillorVolta = puntuacions[nb].tempsMillorVolta;
                        puntuacioCombat[nb][partidesCicliques].tempsTotal = puntuacions[nb].tempsTotal;
                        puntuacioCombat[nb][partidesCicliques].velocitatVolta = puntuacions[nb].velocitatVolta;
                        puntuacioCombat[nb][partidesCicliques].distanciaVolta = puntuacions[nb].distanciaVolta;
                        if (DEBUG) {
                            System.out.println("cotxo" + nb + " nova volta " + bitxo[nb].getVoltes());
                        }
                        bitxo[nb].resetVolta();
                        if (bitxo[nb].getVoltes() >= maxVoltes) {
                            bitxo[nb].endavant(2);
                            bitxo[nb].controlManual(true);
                            cotxesActius--;

                            bitxo[nb].setCompiting(false);
                            if (cotxesActius == 0) {
                                combatAcabat = true;
                            }
                        }
                    }
                }
                if (!bitxo[nb].getCarrera() && (bitxo[nb].currentY() < posicioMeta) && bitxo[nb].getLloc().linia == 0) {
                    for (int ec = 0; ec < numeroBitxos; ec++) {
                        bitxo[ec].setCarrera(true);
                        cronos[nb] = 0;
                    }
                    if (DEBUG) {
                        System.out.println("En carrera");
                    }
                }
                if (bitxo[nb].esImmortal()) {
                    offGraphics.setColor(Color.ORANGE);
                    offGraphics.drawOval((int) bitxo[nb].currentX() - 5, (int) bitxo[nb].currentY() - 5, bitxo[nb].getWidth() + 10, bitxo[nb].getHeight() + 10);
                    offGraphics.drawOval((int) bitxo[nb].currentX() - 4, (int) bitxo[nb].currentY() - 4, bitxo[nb].getWidth() + 8, bitxo[nb].getHeight() + 8);

                }

            } else if (bitxo[nb].isActive() || pintaPistes) {
                fadeImage(bitxo[nb]);
                AffineTransform at = new AffineTransform();
                at.translate(bitxo[nb].currentX(), bitxo[nb].currentY() - MEITAT_AMPLA_BITXO);
                at.rotate(
                        -bitxo[nb].angle(), bitxo[nb].getWidth() / 2.0, bitxo[nb].getHeight() / 2.0);
                at.scale(escala, escala);
                ((Graphics2D) offGraphics).drawImage(bitxo[nb].getFaded(), at,
                        null);
                nexplosio[nb] = (nexplosio[nb] + 1) % 2;
            }
        }

        if (controlCanviat) {
            offGraphics.setColor(Color.WHITE);
            offGraphics.drawOval((int) bitxo[bCanviant].currentX() - 5, (int) bitxo[bCanviant].currentY() - 5, bitxo[bCanviant].getWidth() + 10, bitxo[bCanviant].getHeight() + 10);
            controlCanviat = false;

        }
        if (DEBUG) {
            System.out.println("  explosions");
        }

        for (i = 0; i < GRANDARIA_EXPLOSIO; i++) {
            if (explosions[i].isActive()) {
                offGraphics.setColor(Color.RED);
                offGraphics.fillRect(explosions[i].getOrigenX() + (int) (Math.random() * TOTAL_AMPLA_BITXO), explosions[i].getOrigenY() + (int) (Math.random() * TOTAL_AMPLA_BITXO), 5, 5);
            }
        }
        if (DEBUG) {
            System.out.println("  interseccions");
        }

        if (pintaPistes) {
            for (int nb = 0; nb < nBitxos; nb++) {
                offGraphics.setColor(colors[nb]);
                for (int v = 0; v < 3; v++) {
                    if (bitxo[nb].getPuntInterseccio(v).existeix && bitxo[nb].isActive()) {
                        offGraphics.drawRect(bitxo[nb].getPuntInterseccio(v).x - 2, bitxo[nb].getPuntInterseccio(v).y - 2, 5, 5);
                    }
                }
            }
        }

        if (pintaPistes) {
            for (int nb = 0; nb < nBitxos; nb++) {
                offGraphics.setColor(colors[nb]);
                if (bitxo[nb].active()) {
                    for (int nc = 0; nc < nBitxos; nc++) {
                        if (nc != nb) {
                            if (bitxo[nb].getAuxInterseccio(nc) != null) {
                                if (bitxo[nb].getAuxInterseccio(nc).existeix && bitxo[nc].isActive()) {
                                    offGraphics.drawRect(bitxo[nb].getAuxInterseccio(nc).x - 2, bitxo[nb].getAuxInterseccio(nc).y - 2, 5, 5);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (DEBUG) {
            System.out.println("  informaci\u00f3");
        }

        offGraphics.setFont(font);
        offGraphics.setColor(Color.white);

        Font currentFont = offGraphics.getFont();
        Font newFont = font.deriveFont(font.getSize() * 1.5F);
        Font newFont2 = currentFont.deriveFont(currentFont.getSize() * 2.5F);
        Font newFont3 = currentFont.deriveFont(currentFont.getSize() * ((float) altura / 533));
        Font newFont4 = currentFont.deriveFont(currentFont.getSize() * 7F);

        String s;
        int amplaColumna = 250;

        double tv = 0, revols = 0;

        offGraphics.setFont(newFont);
        FontMetrics f = offGraphics.getFontMetrics();

        //Ajustar l'amplada de les columnes al nombre de participants despres!!!

        if (CIRCUIT != 0) {

            for (int nb = 0; nb < nBitxos; nb++) {
                int columna = 1;
                if (nb > 13) {
                    columna = Agent.getTotalWidth() - 30;
                }

                if (!combatAcabat) {
                    puntsBitxo[nb] = calculaPunts(bitxo[nb]);
                }

                if (bitxo[nb].destruit()) {
                    puntsBitxo[nb] = 0;
                }
                bitxo[nb].setPunts(nb, puntsBitxo[nb]);

                AffineTransform at = new AffineTransform();
                at.scale(escala, escala);
                at.translate(columna + 2, 50 + nb % 14 * amplaColumna);

                ((Graphics2D) offGraphics).drawImage(bitxo[nb].getImatge(), at, null);
                at = null;

                at = new AffineTransform();
                at.translate(MINAMPLA * 2, 25 + nb % 14 * amplaColumna + 160);
                at.scale(0.35, 0.35);
                ((Graphics2D) offGraphics).drawImage(revolucions[0], at, null);
                at = null;
                revols = Math.abs(MAXREVOLS * bitxo[nb].getVelocitat() / bitxo[nb].maxV[bitxo[nb].getMarxa()]);
                AffineTransform at1 = new AffineTransform();
                at1.translate(MINAMPLA * 2, 25 + nb % 14 * amplaColumna + 160);
                at1.scale(0.35, 0.35);
                at1.rotate(Math.PI * 3 / 2 * (revols / MAXREVOLS), revolucions[1].getWidth(this) / 2, revolucions[1].getWidth(this) / 2);
                ((Graphics2D) offGraphics).drawImage(revolucions[1], at1, null);
                at1 = null;

                offGraphics.setColor(colors[nb]);
                offGraphics.drawString(bitxo[nb].name, columna + MINAMPLA * 2, 50 + nb % 14 * amplaColumna);
                at = null;

                offGraphics.setColor(Color.black);

                s = "" + puntsBitxo[nb];

            }
        }
        offGraphics.setColor(Color.black);
        offGraphics.setFont(font);

        if (DEBUG) {
            System.out.println("  manual");
        }

        boolean controlManual = true;
        for (int nb = 0; nb < nBitxos; nb++) {
            if (!bitxo[nb].controlManual()) {
                controlManual = false;
            }
        }

        if (!controlManual) {

            if (!combatAcabat) {
                if (((tempsActual - Agent.tempsInici) / 1000) >= LIMIT_TEMPS) {
                    System.out.println("COMBAT ACABAT " + ((tempsActual - Agent.tempsInici) / 1000));
                    combatAcabat = true;
                    pausedTime = 0;
                }
            }
        }

        if (combatAcabat) {
            if (DEBUG) {
                System.out.println("  acabat");
            }
        } else {
            offGraphics.setColor(Color.white);

        }

        if (playing) {
            if (DEBUG) {
                System.out.println("  playing");
            }
            iteracions++;

            FontMetrics fm = g.getFontMetrics();

            offGraphics.setColor(Color.black);

            long time = tempsSistema - localTime;
            time = (long) (time * ((float) NORMAL_DELAY / (float) DELAY));
            long segons = time / 1000;
            tempsActual = time;

            for (int nb = 0; nb < nBitxos; nb++) {
                if (bitxo[nb].getImmortalitat() > 0) {
                    bitxo[nb].actualitzaImmortalitat(time);
                } else {
                    bitxo[nb].setImmortalitat(0);
                }
            }

            long minuts = segons / 60;
            long minuts1 = minuts / 10;
            long minuts2 = minuts % 10;

            segons -= minuts * 60;
            long segons1 = segons / 10;
            long segons2 = segons % 10;

            if (segons != segonsAnteriors) {
                segonsAnteriors = segons;
                pintaIteracions = iteracions;
                iteracions = 0;
            }
            if (DEBUG) {
                System.out.println("  temps");
            }

            if (combatAcabat) {
                if (DEBUG) {
                    System.out.println("  acabat");
                }
                ps.clear();
                for (int nb = 0; nb < nBitxos; nb++) {
                    ps.add(new PuntsTotals(bitxo[nb].name, (int) puntuacions[nb].tempsTotal, (int) puntuacions[nb].tempsMillorVolta, puntuacioCombat[nb], bitxo[nb].getGrup()));
                }
                Collections.sort(ps);
                offGraphics.setFont(newFont2);

                fm = g.getFontMetrics();

                int dy = 100;
                int dx = d.width / 2 - 285;
                if (!modeVoltaRapida) {
                    for (int nb = 0; nb < nBitxos; nb++) {

                        offGraphics.setColor(Color.RED);
                        offGraphics.drawString(ps.get(nb).getNom() + " (" + ps.get(nb).getGrup() + ")", dx + 100, dy);
                        double tt = ps.get(nb).getPuntsTotals() / 1000.0;
                        tv = ps.get(nb).getMillorVolta() / (double) 1000;

                        offGraphics.drawString("Temps total: " + ps.get(nb).getPuntsTotals() / (double) 1000 + "      volta:" + ps.get(nb).getMillorVolta() / (double) 1000, dx + 400, dy);
                        dy += 35;
                        Puntuacio[] p = ps.get(nb).getPunts();
                        for (int nc = 0; nc < partidesCicliques; nc++) {
                            offGraphics.drawString("" + p[nc].tempsTotal / (double) 1000, dx + 300, dy);
                            offGraphics.drawString("Millor volta:" + p[nc].tempsMillorVolta / (double) 1000, dx + 500, dy);
                            dy += 35;
                        }
                        dy += 35;

                    }
                }

                if (modeVoltaRapida) {
                    long t = puntuacions[0].tempsMillorVolta;
                    int tt = ps.get(0).getPuntsTotals();

                    if (t > 0) {
                        offGraphics.setColor(Color.ORANGE);
                        offGraphics.setFont(newFont4);
                        if (!combatAcabat) {
                            s = "" + (double) t / (double) 1000;
                            offGraphics.drawString(s, amplada - 300, altura - 40);
                        } else {
                            if (combatJustAcabat) {
                                try {

                                    resultats.write(ps.get(0).getNom() + ";" + ps.get(0).getGrup() + ";" + CIRCUIT + ";" + tt / (double) 1000 + ";" + t / (double) 1000 + "\n");

                                    resultats.flush();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                System.out.println("Volta:" + tv);
                                puntsVoltes.add(new PuntsTotals(bitxo[0].name, ps.get(0).getMillorVolta(), tt, bitxo[0].getGrup()));
                                Collections.sort(puntsVoltes);
                                combatJustAcabat = false;

                            }
                            tv = ps.get(0).getMillorVolta() / (double) 1000;
                            s = "" + tv;
                            offGraphics.drawString(s, amplada - 300, altura - 40);
                        }
                    }

                    offGraphics.setColor(Color.WHITE);
                    offGraphics.fillRect(0, 0, d.width, d.height);
                    offGraphics.setColor(Color.RED);
                    offGraphics.setFont(newFont2);

                    for (int np = puntsVoltes.size() - 1; np >= 0; np--) {
                        if (puntsVoltes.get(np).getGrup() == bitxo[0].getGrup()) {
                            offGraphics.setColor(Color.MAGENTA);
                        } else {
                            offGraphics.setColor(Color.RED);
                        }
                        offGraphics.drawString(puntsVoltes.get(np).getNom() + "(" + puntsVoltes.get(np).getGrup() + ")", dx + 100, dy + 20 * np);
                        offGraphics.drawString("" + puntsVoltes.get(np).getPuntsTotals() / (double) 1000 + " (" + puntsVoltes.get(np).getMillorVolta() / (double) 1000 + ")", dx + 400, dy + 20 * np);
                    }

                }
                offGraphics.setFont(newFont2);
                f = offGraphics.getFontMetrics();
                offGraphics.setColor(Color.RED);

                s = "Qualificació";
                offGraphics.drawString(s, (d.width - f.stringWidth(s)) / 2, 50);
                offGraphics.setFont(font);

            } else {
                if (modeVoltaRapida) {

                    int t = (int) bitxo[0].tempsParcialVolta();
                    int tt = (int) puntuacions[0].tempsTotal;

                    if (t > 0) {
                        offGraphics.setColor(Color.ORANGE);
                        offGraphics.setFont(newFont4);
                        if (!combatAcabat) {
                            s = "" + (double) t / (double) 1000;
                            offGraphics.drawString(s, amplada - 300, altura - 40);
                        } else {
                            s = "" + tv;
                            offGraphics.drawString(s, amplada - 300, altura - 40);
                            System.out.println("Volta:" + tv);
                            puntsVoltes.add(new PuntsTotals(bitxo[0].name, (int) bitxo[0].tempsParcialVolta(), tt, bitxo[0].getGrup()));
                            Collections.sort(ps);
                        }
                    }
                }
                offGraphics.setFont(newFont2);
                offGraphics.setColor(Color.BLACK);

                double tc = (tempsActual - Agent.tempsInici) / (double) 1000;

                if (tc < 0) {
                    tc = 0;
                }
                s = "Temps: " + tc;

                boolean enCarrera = true;
                for (int ps = 0; ps < nBitxos; ps++) {
                    if (!bitxo[ps].getCarrera()) {
                        enCarrera = false;
                    }
                }
                if (enCarrera) {
                    if (tc > 0) {
                        offGraphics.drawString(s, (d.width + amplaPanell - fm.stringWidth(s)) / 3, 10 + MINAMPLA / 2);
                    }
                }
                if (DEBUG) {
                    System.out.println("  no acabat");
                }

                offGraphics.setColor(Color.black);

                s = "   Agents 2020-2021    ";
                s += "" + (minuts1 + minuts2) + ":" + segons1 + segons2 + " (" + pintaIteracions + "-" + DELAY + ") " + partidesCicliques;
                offGraphics.drawString(s, (d.width + amplaPanell - fm.stringWidth(s)) / 2, 10 + MINAMPLA / 2);

            }
            if (DEBUG) {
                System.out.println("  noms");
            }
            //Dibuixar els noms segons amplada del panell!!!
            int x = amplaPanell + (d.width - amplaPanell) / (nBitxos + 1);
            int dx = (d.width - amplaPanell) / (nBitxos + 1);

            offGraphics.setFont(currentFont);
            fm = g.getFontMetrics();
            for (int nb = 0; nb < nBitxos; nb++) {
                if (bitxo[nb].isActive() && bitxo[nb].getCarrera()) {
                    s = bitxo[nb].name;
                    offGraphics.setColor(colors[nb]);
                    offGraphics.drawString(s, x - fm.stringWidth(s) / 2, d.height - 90);
                    offGraphics.drawString("V. max: " + (int) (puntuacions[nb].velocitatVolta * 100) + " pix/s", x - fm.stringWidth(s) / 2, d.height - 70);
                    offGraphics.drawString("D. max: " + (int) puntuacions[nb].distanciaVolta + " pix", x - fm.stringWidth(s) / 2, d.height - 50);
                    tv = puntuacions[nb].tempsTotal / (double) 1000;
                    offGraphics.drawString("Temps:  " + tv + " s", x - fm.stringWidth(s) / 2, d.height - 30);
                    tv = puntuacions[nb].tempsVolta / (double) 1000;
                    offGraphics.drawString("Volta:  " + tv + " s", x - fm.stringWidth(s) / 2, d.height - 10);

                }
                x += dx;
            }

            offGraphics.setColor(Color.black);
            offGraphics.setFont(newFont3);
            offGraphics.setColor(Color.black);

            if (DEBUG) {
                System.out.println("  pinta pistes");
            }

            if (DEBUG) {
                System.out.println("  lletres");
            }

            if (CIRCUIT != 0) {
                for (int nb = 0; nb < nBitxos; nb++) {
                    origenX = MINAMPLA * 2;
                    origenY = 25 + nb % 14 * amplaColumna;
                    offGraphics.setColor(colors[nb]);
                    offGraphics.drawString("W:" + bitxo[nb].getVelocitatAngular(), origenX, origenY + 50);
                    offGraphics.drawString("v:" + (int) (100f * bitxo[nb].getVelocitat()) + " px/s", origenX, origenY + 65);
                    offGraphics.drawString("O:" + bitxo[nb].getOli(), origenX, origenY + 80);
                    int xconsum = (int) (10 * bitxo[nb].getConsum());
                    float iconsum = (float) xconsum / 10;
                    offGraphics.drawString("F:" + bitxo[nb].getFuel() + " (" + iconsum + ")", origenX, origenY + 95);
                    offGraphics.drawString("B:" + bitxo[nb].getBales(), origenX, origenY + 110);
                    offGraphics.drawString("M:" + bitxo[nb].getMarxa(), origenX, origenY + 125);
                    offGraphics.drawString("D:" + (int) bitxo[nb].getDistancia() + " px", origenX, origenY + 140);
                    offGraphics.drawString("V:" + bitxo[nb].getVoltes(), origenX, origenY + 155);
                }
            }

            offGraphics.setColor(Color.gray);

            if (cronoON) {
                cronoTime = System.currentTimeMillis() - cronoInitTime;
            }

            segons = cronoTime / 1000;
            minuts = segons / 60;
            minuts1 = minuts / 10;
            minuts2 = minuts % 10;

            segons -= minuts * 60;
            segons1 = segons / 10;
            segons2 = segons % 10;

            long milis = cronoTime % 1000;
            long milis1 = milis / 100;
            long milis2 = (milis % 100) / 10;

            s = minuts1 + "" + minuts2 + ":" + segons1 + segons2 + ":" + milis1 + milis2;
            offGraphics.setFont(newFont2);
            offGraphics.drawString(s, 20, d.height - 100);
        }

        if (DEBUG) {
            System.out.println("  pinta offscreen");
        }
        g.drawImage(offImage, 0, 0, this);
        if (modeVoltaRapida && combatAcabat && continuaCarrera) {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException ex) {
            }

            cotxeEnCarrera++;
            System.out.println("Cotxe en carrera:" + cotxeEnCarrera + " de " + MAXBITXOS);
            if (cotxeEnCarrera > Math.min(MAXBITXOS, classesDisponibles())) {
                continuaCarrera = false;
            } else {
                initR(false, false);
            }

        }
        if (controlCiclic && combatAcabat) {
            paused = true;
        }
    } // end update

    public void drawDashedLine(int ordre, Graphics g, int x1, int y1, int x2, int y2) {
        // create a graphics context
        Graphics2D g2d = (Graphics2D) g.create();
        // create a dashed "stroke" for Graphics2D to use
        Stroke dashed = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{9}, 0);

        g2d.setStroke(dashed);
        // draw the line using the dashed stroke
        g2d.drawLine(x1, y1, x2, y2);

        linies[ordre - 1] = new Linia(x1, y1, x2, y2);
        longitudCircuit += Math.abs(x2 - x1 + y2 - y1);

        g2d.dispose();
    }

    // GESTIÓ CORRECTA DE LES CLASSES AGENTS

    public static int getNumAgents() {
        return numeroBitxos;
    }

    public static boolean isClassnameAvailable(String nom) {

        try {
            Class.forName(nom, false, Agents.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    public static int classesDisponibles() {

        int n = 0;
        for (int valor = 1; valor <= MAXGRUPS; valor++) {
            if (isClassnameAvailable("agents.Cotxo" + valor)) {
                n++;
            }
        }
        return n;
    }

    public Object novaClasseBitxo(String nom) {

        Object object = null;
        try {
            object = Class.forName(nom).getConstructor(Agents.class).newInstance(this);
        } catch (Exception e) {
            System.out.println("classe no trobada: " + nom);
        }
        return object;

    }

    public double getDistancia(Punt p) {

        double d = 0;
        for (int l = 0; l < p.liniareal; l++) {
            d += Math.abs(linies[l].x2 - linies[l].x1 + linies[l].y2 - linies[l].y1);
        }
        d += Math.abs(p.x - linies[p.liniareal].x1 + p.y - linies[p.liniareal].y1);
        return d;
    }

    public Linia infoLinia(int idx) {
        return new Linia(linies[idx].x1, linies[idx].y1, linies[idx].x2, linies[idx].y2);
    }

    public int distanciaPunts(double x1, double y1, double x2, double y2) {
        return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public Punt llocDelCircuit(int px, int py) { //Determina en quina linia es troba

        int min;
        int max;

        if (longitudCircuit == 0) {
            Punt tmp = new Punt();
            tmp.linia = 0;
            return tmp;
        }

        Punt[] punts = new Punt[MAXLINIES];

        for (int l = 0; l < MAXLINIES; l++) {
            if (l % 2 == 0 || l == MAXLINIES - 1) {
                if (linies[l].y1 < linies[l].y2) {
                    min = linies[l].y1;
                    max = linies[l].y2;
                } else {
                    min = linies[l].y2;
                    max = linies[l].y1;
                }
                if (py > min && py < max) {
                    punts[l] = new Punt(linies[l].x1, py);
                } else if (py < min) {
                    punts[l] = new Punt(linies[l].x1, min);
                } else {
                    punts[l] = new Punt(linies[l].x1, max);
                }
            } else {
                if (linies[l].x1 < linies[l].x2) {
                    min = linies[l].x1;
                    max = linies[l].x2;
                } else {
                    min = linies[l].x2;
                    max = linies[l].x1;
                }
                if (px > min && px < max) {
                    punts[l] = new Punt(px, linies[l].y1);
                } else if (px < min) {
                    punts[l] = new Punt(min, linies[l].y1);
                } else {
                    punts[l] = new Punt(max, linies[l].y1);
                }
            }
        }

        int millor = 0;
        double millord = distanciaPunts(px, py, punts[0].x, punts[0].y);
        for (int l = 1; l < MAXLINIES; l++) {
            if (distanciaPunts(px, py, punts[l].x, punts[l].y) <= millord) {
                millord = distanciaPunts(px, py, punts[l].x, punts[l].y);
                millor = l;

            }
        }
        punts[millor].linia = millor;

        return punts[millor];
    }

    public class Linia {

        int x1, y1, x2, y2;

        public Linia(int a, int b, int c, int d) {
            x1 = a;
            y1 = b;
            x2 = c;
            y2 = d;
        }
    }

    public class PuntsTotals implements Comparable<PuntsTotals> {

        private String nom;
        private int puntsTotals;
        private int millorVolta;
        private Puntuacio[] punts;
        private int grup;

        public PuntsTotals(String n, int pt, int mv, Puntuacio[] p, int g) {
            nom = n;
            puntsTotals = pt;
            punts = p;
            millorVolta = mv;
            grup = g;

        }

        public PuntsTotals(String n, int pt, int mv, int g) {
            nom = n;
            puntsTotals = pt;
            millorVolta = mv;
            grup = g;

        }

        public String getNom() {
            return nom;
        }

        public void setNom(String n) {
            nom = n;
        }

        public Puntuacio[] getPunts() {
            return punts;
        }

        public int getGrup() {
            return grup;
        }

        public void setPunts(Puntuacio[] p) {
            punts = p;
        }

        public int getMillorVolta() {
            return millorVolta;
        }

        public int getPuntsTotals() {
            return puntsTotals;
        }

        public void setPuntsTotals(int p) {
            puntsTotals = p;
        }

        @Override
        public int compareTo(PuntsTotals comparat) {
            int c = comparat.getPuntsTotals();
            return this.puntsTotals - c;
        }
    }
}
