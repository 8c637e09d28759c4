package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonusTest extends ProvaJoc {

    @Test
    public void unBonusQueEsQuedaSenseVidaEsTornaAPosar() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=1");
        Agent bonus = joc.dadesBonus(0);
        int vida = bonus.vida();

        passos(1);
        assertEquals(vida - Agents.DELAY, bonus.vida());

        bonus.llevaVida(bonus.vida() - Agents.DELAY);
        double x = bonus.currentX();
        double y = bonus.currentY();
        passos(1);
        assertTrue(bonus.isActive());
        assertTrue(bonus.currentX() != x || bonus.currentY() != y);
        assertTrue(bonus.vida() >= 8000 && bonus.vida() <= 17000);
    }
}
