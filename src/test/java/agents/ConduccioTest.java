package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConduccioTest extends ProvaJoc {

    @Test
    public void unCotxoQuietPerdCombustible() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0");
        Agent cotxo = cotxo(0);

        passos(Agents.MAX_PASSIVITAT);
        assertEquals(Agents.MAX_FUEL, cotxo.getFuel());
        passos(1);
        assertEquals(Agents.MAX_FUEL - 1000, cotxo.getFuel());
        assertEquals(0, cotxo.getPassivitat());

        // la penalització no deixa el combustible per sota de 0
        cotxo.setFuel(500);
        passos(Agents.MAX_PASSIVITAT + 1);
        assertEquals(0, cotxo.getFuel());
    }
}
