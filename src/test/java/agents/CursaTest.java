/*
 * Checks races: start positions and bonuses, lap counting through ordered track sections,
 * wrong-way detection and the time limit. It also covers the fast-lap mode, choosing participants,
 * and a championship run on the real game thread. Laps are driven by moving a car through the
 * VOLTA points, one step at each, with recorre.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import org.junit.Test;

public class CursaTest extends ProvaJoc {

    @Test
    public void comencaUnaCursaAmbElsParticipantsIElsBonus() throws Exception {
        capturaConsola();
        // Twelve combats are requested; the game caps them at 10 and prints so.
        obre("numeroAgents=2", "circuit=1", "numeroBonus=10", "numeroCombats=12");

        assertEquals(2, Agents.getNumAgents());
        assertEquals("Cotxo1", cotxo(0).getName());
        assertEquals("Cotxo2", cotxo(1).getName());
        int m = Agents.MINAMPLA;
        // Every car starts below 15.5 MINAMPLA, and between 4 and 10 MINAMPLA right of the panel.
        for (int n = 0; n < 2; n++) {
            // a la graella: darrere la línia de sortida, entre el panell i el primer mur interior
            assertTrue(cotxo(n).getCurrentY() > m * 15.5);
            assertTrue(cotxo(n).getCurrentX() > Agents.amplaPanell + m * 4);
            assertTrue(cotxo(n).getCurrentX() < Agents.amplaPanell + m * 10);
        }
        assertEquals(10, Agents.NUM_BONUS);
        for (int i = 0; i < 10; i++) {
            assertTrue(joc.dadesBonus(i).isActive());
        }
        assertEquals(10, Agents.numCombats);
        assertTrue(consola().contains("Combats ajustats al seu m\u00e0xim: 10"));
        passos(40);
        // el primer mur interior del circuit 1 es pinta blanc
        assertEquals(Color.WHITE.getRGB(), pantalla.getRGB(Agents.amplaPanell + m * 10 + m / 2, m * 15));
        assertTrue(joc.getTemps() >= 1000);
    }

    /** Un punt de cada tram del circuit 1, en ordre, i un darrere la línia d'arribada. */
    private static final int[][] VOLTA = {{261, 250}, {340, 103}, {422, 270}, {700, 437}, {970, 356},
        {780, 276}, {583, 190}, {850, 103}, {1131, 356}, {700, 609}, {261, 500}, {261, 300}};

    /**
     * Visits each VOLTA point in order with one step there, skipping index saltat; -1 skips none.
     */
    private void recorre(Agent cotxo, int saltat) throws Exception {
        for (int t = 0; t < VOLTA.length; t++) {
            if (t != saltat) {
                posa(cotxo, VOLTA[t][0], VOLTA[t][1]);
                passos(1);
            }
        }
    }

    @Test
    public void unaVoltaNomesComptaSiPassaPerTotsElsTramsEnOrdre() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0", "numeroVoltes=2");
        Agent u = cotxo(0);
        passos(1);
        // Missing section 5 gives no lap, even though the finish line is crossed.
        recorre(u, 5);
        assertEquals(0, u.getVoltes());

        // A full circuit counts the first lap and its time, and the race goes on.
        recorre(u, -1);
        assertEquals(1, u.getVoltes());
        assertTrue(u.getCarrera());
        assertTrue(u.getTempsDarreraVolta() > 0);
        assertFalse(camp("combatAcabat"));

        // la segona és la darrera: el cotxe deixa de competir i s'acaba la cursa
        recorre(u, -1);
        // With numeroVoltes=2 this lap ends it: the car goes manual, no cars remain active and the
        // combat finishes.
        assertEquals(2, u.getVoltes());
        assertTrue(u.controlManual());
        assertEquals(0, Agents.cotxesActius);
        assertTrue(camp("combatAcabat"));
    }

    @Test
    public void esDetectaQuanVaEnContraDireccio() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        passos(40);
        // Between the first two VOLTA points the track runs upwards, so facing π the car drives
        // down it, the wrong way.
        posa(u, 261, 150);
        u.setAngle(Math.PI);
        prem('w', 87);
        passos(10);
        assertTrue(u.contraDireccio());
        u.setAngle(0);
        passos(10);
        assertFalse(u.contraDireccio());
    }

    @Test
    public void elLimitDeTempsNomesAcabaElCombatAmbAlgunCotxeAutomatic() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0", "limitTemps=1");
        // With only manual cars, 50 steps do not end the combat, although 36 are enough after the
        // restart; once 'l' makes car 0 automatic, the next step ends it.
        passos(50);
        assertFalse(camp("combatAcabat"));
        tecla('l');
        passos(1);
        assertTrue(camp("combatAcabat"));

        // en tornar a començar, el límit compta des de zero
        tecla('R');
        // After 'R' and 'z' the limit counts from the restart, so 36 steps end the combat again.
        tecla('z');
        passos(36);
        assertTrue(camp("combatAcabat"));
    }

    @Test
    public void laVoltaRapidaFaCorrerUnCotxeICompteLaSevaMillorVolta() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        // '¿' starts fast laps, where a single automatic car runs alone.
        tecla('\u00bf');
        assertEquals(1, Agents.getNumAgents());
        Agent u = cotxo(0);
        assertFalse(u.controlManual());

        passos(1);
        recorre(u, -1);
        // la classificació de voltes, sobre fons blanc
        assertEquals(Color.WHITE.getRGB(), pantalla.getRGB(5, 5));
        // After a full lap the screen shows the lap table on white with some magenta pixel, and
        // the next car, Cotxo2, takes the track.
        boolean classificat = false;
        for (int x = 0; x < 1200 && !classificat; x++) {
            for (int y = 0; y < 800 && !classificat; y++) {
                classificat = pantalla.getRGB(x, y) == Color.MAGENTA.getRGB();
            }
        }
        assertTrue(classificat);
        // i ja corre el següent
        assertEquals("Cotxo2", cotxo(0).getName());
        assertFalse(cotxo(0).controlManual());
        // * passa al següent; la tanda s'acaba amb el darrer que es troba, Cotxo50
        tecla('*');
        // '*' skips to the next car. After two presses the last car, Cotxo50, runs, and its lap
        // ends the series without changing car.
        tecla('*');
        assertEquals("Cotxo50", cotxo(0).getName());
        passos(1);
        recorre(cotxo(0), -1);
        assertFalse(camp("continuaCarrera"));
        assertEquals("Cotxo50", cotxo(0).getName());

        // '?' then 'R' return to the normal race with two cars.
        tecla('?');
        tecla('R');
        assertEquals(2, Agents.getNumAgents());
    }

    @Test
    public void correnElsParticipantsTriats() throws Exception {
        // participants=1,3 keeps the first and third of the three cars.
        obre("numeroAgents=3", "circuit=1", "numeroBonus=0", "participants=1,3");
        assertEquals(2, Agents.getNumAgents());
        assertEquals("Cotxo1", cotxo(0).getName());
        assertEquals("Cotxo50", cotxo(1).getName());
    }

    @Test
    public void elCampionatEncadenaElsCombats() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0", "limitTemps=1", "numeroCombats=2");
        capturaConsola();
        // Each '/' lowers DELAY by one, leaving it at 1 so the real game thread runs the timed
        // combats quickly; 'ñ' then starts the championship with every car automatic.
        for (int i = 0; i < Agents.NORMAL_DELAY - 1; i++) {
            tecla('/');
        }
        tecla('\u00f1');
        Agent u = cotxo(0);
        assertFalse(u.controlManual());
        assertFalse(cotxo(1).controlManual());

        joc.start();
        // Waits up to 30 s of real time for the console line numbered 2, then checks the cars were
        // replaced.
        long fi = System.currentTimeMillis() + 30000;
        while (!consola().contains("Control c\u00edclic desactivat (2)") && System.currentTimeMillis() < fi) {
            Thread.sleep(50);
        }
        assertTrue(consola().contains("Control c\u00edclic desactivat (2)"));
        // el segon combat, amb cotxes nous i tots automàtics
        assertTrue(cotxo(0) != u);
        assertFalse(cotxo(0).controlManual());
        assertFalse(cotxo(1).controlManual());
    }
}
