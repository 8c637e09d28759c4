package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import org.junit.Test;

public class ControlTest extends ProvaJoc {

    @Test
    public void laPausaAturaElJocIElSoEsPotEngegar() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        joc.start();
        prem('w', 87);
        Thread.sleep(300);
        tecla('P');
        Thread.sleep(100);
        double y = u.getCurrentY();
        Thread.sleep(300);
        assertEquals(y, u.getCurrentY(), 0);
        tecla('P');
        Thread.sleep(300);
        assertTrue(u.getCurrentY() < y);

        long fi = System.currentTimeMillis() + 10000;
        while (!(Boolean) camp("loaded") && System.currentTimeMillis() < fi) {
            Thread.sleep(50);
        }
        tecla('m');
        assertTrue(camp("sound"));
        tecla('s');
        tecla('m');
        assertFalse(camp("sound"));
    }

    @Test
    public void reiniciaCanviaDeCircuitIInverteixElsParticipants() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        double x = u.getCurrentX();
        double y = u.getCurrentY();
        posa(u, 700, 437);
        u.setFuel(10);

        tecla('R');
        assertEquals(x, cotxo(0).getCurrentX(), 0);
        assertEquals(y, cotxo(0).getCurrentY(), 0);
        assertEquals(Agents.MAX_FUEL, cotxo(0).getFuel());

        tecla('T');
        assertEquals(1, Agents.CIRCUIT);
        assertEquals(x, cotxo(0).getCurrentX(), 0);

        tecla('!');
        assertEquals("Cotxo50", cotxo(0).getName());
        assertEquals("Cotxo2", cotxo(1).getName());
        tecla('!');
        assertEquals("Cotxo1", cotxo(0).getName());
    }

    @Test
    public void elRellotgeLaVelocitatIElFinalDelCombat() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        passos(40);
        assertTrue(joc.getTemps() >= 1000);
        tecla('n');
        passos(1);
        assertEquals(Agents.DELAY, joc.getTemps());

        tecla('/');
        assertEquals(Agents.NORMAL_DELAY - 1, Agents.DELAY);
        tecla('\u001D');
        tecla('\u001D');
        assertEquals(Agents.NORMAL_DELAY + 1, Agents.DELAY);
        tecla('\u000F');
        assertEquals(Agents.NORMAL_DELAY, Agents.DELAY);

        tecla('c');
        Thread.sleep(50);
        passos(1);
        long crono = camp("cronoTime");
        assertTrue(crono >= 50);
        tecla('c');
        Thread.sleep(50);
        passos(1);
        assertEquals(crono, (long) camp("cronoTime"));
        tecla('C');
        assertEquals(0L, (long) camp("cronoTime"));

        tecla('=');
        assertTrue(camp("combatAcabat"));
    }

    @Test
    public void esPodenDibuixarElsVisors() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        posa(u, 1100, 300);
        passos(1);
        // just davant del cotxe, on arriba el visor del centre
        int x = 1100 + 13 - 1;
        int y = 300 - 20;
        assertEquals(Color.BLACK.getRGB(), pantalla.getRGB(x, y));
        tecla('i');
        passos(1);
        assertEquals(Color.RED.getRGB(), pantalla.getRGB(x, y));
    }
}
