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
        obre("numeroAgents=2", "circuit=1", "numeroBonus=10", "numeroCombats=12");

        assertEquals(2, Agents.getNumAgents());
        assertEquals("Cotxo1", cotxo(0).getName());
        assertEquals("Cotxo2", cotxo(1).getName());
        int m = Agents.MINAMPLA;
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
        // el primer mur interior del circuit 1 es pinta blanc
        assertEquals(Color.WHITE.getRGB(),
                pantalla().getRGB(Agents.amplaPanell + m * 10 + m / 2, m * 15));

        passos(40);
        assertTrue(joc.getTemps() >= 1000);
    }
}
