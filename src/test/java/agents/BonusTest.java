/*
 * Checks how a bonus's life runs out, what each bonus gives when a car drives over it, and that a
 * fixed random seed repeats bonus placement after a restart.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class BonusTest extends ProvaJoc {

    @Test
    public void unBonusQueEsQuedaSenseVidaEsTornaAPosar() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=1");
        Agent bonus = joc.dadesBonus(0);
        int vida = bonus.vida();

        passos(1);
        // Each step takes DELAY from a bonus's life.
        assertEquals(vida - Agents.DELAY, bonus.vida());

        // This leaves exactly one step of life. When it runs out, the bonus stays active but
        // moves, with a new life from 8000 to 17000.
        bonus.llevaVida(bonus.vida() - Agents.DELAY);
        double x = bonus.currentX();
        double y = bonus.currentY();
        passos(1);
        assertTrue(bonus.isActive());
        assertTrue(bonus.currentX() != x || bonus.currentY() != y);
        assertTrue(bonus.vida() >= 8000 && bonus.vida() <= 17000);
    }

    @Test
    public void enAgafarUnBonusElCotxeEnTreuElContingut() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=4");
        Agent u = cotxo(0);
        Agent recursos = joc.dadesBonus(0);
        Agent taca = joc.dadesBonus(2);
        Agent oli = joc.dadesBonus(3);
        assertEquals(Agent.OLI, oli.contingut());

        posa(recursos, u.currentX() + 8, u.currentY() + 20);
        passos(1);
        assertFalse(recursos.isActive());
        // Resources add 2000 fuel and 10 bullets on top of the starting maximums.
        assertEquals(Agents.MAX_FUEL + 2000, u.getFuel());
        assertEquals(Agents.MAX_BALES + 10, u.getBales());

        posa(oli, u.currentX() + 8, u.currentY() + 20);
        passos(1);
        assertFalse(oli.isActive());
        // An oil bonus adds 4 doses to the 3 the car holds.
        assertEquals(3 + 4, u.getOli());

        u.setVelocitat(1);
        posa(taca, u.currentX() + 8, u.currentY());
        passos(1);
        assertFalse(taca.isActive());
        assertEquals(0, u.getVelocitat(), 0);
    }

    @Test
    public void ambLaLlavorFixaElsBonusCauenAlMateixLloc() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=5");
        capturaConsola();
        // '%' fixes the seed, so 'R' puts the five bonuses back on the same spots. '$' prints the
        // current seed, and after '&' a restart places them elsewhere.
        tecla('%');
        double[] llocs = llocs();
        tecla('R');
        assertTrue(Arrays.equals(llocs, llocs()));
        tecla('$');
        assertTrue(consola().contains("Seed actual: 1542047383082"));

        tecla('&');
        tecla('R');
        assertFalse(Arrays.equals(llocs, llocs()));
    }

    /**
     * Packs the x and y of the five bonuses into ten values so two layouts can be compared.
     */
    private double[] llocs() {
        double[] llocs = new double[10];
        for (int i = 0; i < 5; i++) {
            llocs[2 * i] = joc.dadesBonus(i).currentX();
            llocs[2 * i + 1] = joc.dadesBonus(i).currentY();
        }
        return llocs;
    }
}
