package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AutomaticTest extends ProvaJoc {

    @Test
    public void veuLaBalaDUnRivalQueTeDavant() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=40");
        Agent cotxo = cotxo(0);
        Agent rival = cotxo(1);
        posa(cotxo, 1100, 400);
        posa(rival, 1100, 340);
        rival.setAngle(Math.PI);
        rival.dispara();

        passos(1);
        Estat estat = cotxo.estatCombat();
        assertTrue(estat.veigEnemic[1]);
        assertTrue(estat.balaEnemigaDetectada);
        assertTrue(estat.distanciaBalaEnemiga < cotxo.getDistanciaRadar());
    }
}
