/*
 * Checks the weapons: bullets fired with 's', piercing bullets with ',', oil dropped with 'ç',
 * shields and hyperspace. Each test opens the game with its parameters and places objects with
 * posa. It presses keys and advances whole game steps with passos, then reads counters and active
 * flags on the agents.
 */
package agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.Test;

public class ArmesTest extends ProvaJoc {

    @Test
    public void unaBalaVolaIEsTrencaContraElMur() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent bala = joc.bala(u);
        tecla('s');
        assertTrue(bala.isActive());
        assertTrue(u.disparant());
        // One shot spends one of the MAX_BALES bullets the car has at the start.
        assertEquals(Agents.MAX_BALES - 1, u.getBales());
        double y = bala.currentY();
        passos(1);
        assertTrue(bala.currentY() < y);
        // el mur de dalt l'atura molt abans que s'acabi el seu recorregut
        passos(14);
        // After fifteen steps in all the bullet is gone, and the car no longer counts as firing.
        assertFalse(bala.isActive());
        assertFalse(u.disparant());

        // With no bullets left, 's' fires nothing.
        u.setBales(0);
        tecla('s');
        assertFalse(bala.isActive());
    }

    @Test
    public void unaBalaTreuElsBonusMenysLaTacaDOli() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=4");
        Agent u = cotxo(0);
        Agent taca = joc.dadesBonus(2);
        Agent recursos = joc.dadesBonus(0);
        assertEquals(Agent.TACAOLI, taca.contingut());
        // The stain is 80 px ahead and the resources bonus 200 px ahead, both in the bullet's
        // path; the bullet passes the stain, removes the other bonus and is spent.
        posa(taca, u.currentX() + 8, u.currentY() - 80);
        posa(recursos, u.currentX() + 8, u.currentY() - 200);
        tecla('s');
        passos(10);
        assertTrue(taca.isActive());
        assertFalse(recursos.isActive());
        assertFalse(joc.bala(u).isActive());
    }

    @Test
    public void unaBalaFereixElRivalSiNoTeEscut() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent dos = cotxo(1);
        posa(dos, u.currentX(), u.currentY() - 150);
        // The rival is 150 px ahead and moving; the hit must also set its speed to zero and leave
        // an explosion active.
        dos.setVelocitat(1.5F);
        tecla('s');
        passos(5);
        assertEquals(1, dos.getImpactesRebuts());
        assertEquals(1, u.getImpactesRival(1));
        assertEquals(0, dos.getVelocitat(), 0);
        assertFalse(joc.bala(u).isActive());
        Agent[] explosions = camp("explosions");
        assertTrue(Arrays.stream(explosions).anyMatch(Agent::isActive));

        // sense escuts no hi ha immortalitat; amb un, cinc segons
        tecla('.');
        // Here '.' acts on car 1; without a shield it gives no immortality, and after bonusAgafat
        // adds one it does.
        assertFalse(dos.esImmortal());
        dos.bonusAgafat(Agent.ESCUT, 0);
        tecla('.');
        assertTrue(dos.esImmortal());
        tecla('s');
        passos(5);
        assertFalse(joc.bala(u).isActive());
        assertEquals(1, dos.getImpactesRebuts());
        // Each step advances the clock by DELAY, so 5000 / DELAY steps cover the five seconds of
        // immortality.
        passos(5000 / Agents.DELAY);
        assertFalse(dos.esImmortal());
    }

    @Test
    public void lOliAturaLAltreCotxeQueHiPassa() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent dos = cotxo(1);
        Agent oli = joc.oli(u);
        tecla('\u00e7');
        assertTrue(oli.isActive());
        assertEquals(2, u.getOli());
        // el seu propi oli no l'atura
        passos(1);
        assertTrue(oli.isActive());

        posa(u, u.currentX(), u.currentY() - 100);
        // The owner moves 100 px away and car 1 is put on the oil, 8 px up and left, so the oil
        // stops it and is used up.
        posa(dos, oli.currentX() - 8, oli.currentY() - 8);
        dos.setVelocitat(1);
        passos(1);
        assertFalse(oli.isActive());
        assertEquals(0, dos.getVelocitat(), 0);

        u.setOli(0);
        tecla('\u00e7');
        assertFalse(oli.isActive());
    }

    @Test
    public void laBalaPerforadoraTravessaElsMursInteriors() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0");
        Agent u = cotxo(0);
        Agent bala = joc.bala(u);
        posa(u, 250, 200);
        u.setAngle(Math.PI * 3 / 2);
        // At 3π/2 the car points towards increasing x; without piercing bullets ',' fires nothing.
        tecla(',');
        assertFalse(bala.isActive());

        u.setPerforadores(1);
        tecla(',');
        assertTrue(bala.esPerforadora());
        assertEquals(0, u.getPerforadores());
        passos(8);
        // All 15 px of each step go along x, and after 8 steps the bullet is past the interior
        // wall at 11 MINAMPLA from the panel.
        assertEquals(15, bala.getDeltaX(), 0.001);
        assertTrue(bala.isActive());
        assertTrue(bala.currentX() > Agents.amplaPanell + Agents.MINAMPLA * 11);

        // una bala normal es trenca contra el mateix mur
        passos(40);
        // The forty steps before let the piercing bullet finish, so this is a normal bullet from
        // the same spot.
        tecla('s');
        passos(4);
        assertFalse(bala.isActive());
    }

    @Test
    public void lHiperespaiRecolocaElCotxeIElFaParpellejar() throws Exception {
        obre("numeroAgents=3", "circuit=1", "numeroBonus=0");
        Agent agent = cotxo(2);
        // Car 2 jumps only while it still has three jumps, so it jumps once, and it tries to fire
        // every step.
        Cotxo50.comportament = c -> {
            if (c.getHyperQueden() == 3) {
                c.hyperespai();
            }
            c.dispara();
        };
        tecla('>');
        tecla('z');
        posa(agent, 1100, 300);
        long fuel = agent.getFuel();
        passos(1);
        assertEquals(2, agent.getHyperQueden());
        assertEquals(fuel - Agents.COST_HYPERESPAI, agent.getFuel());
        assertEquals(Agents.COMPTADOR_HIPERESPAI - 1, agent.getHyperCounter());
        assertTrue(agent.currentX() != 1100 || agent.currentY() != 300);
        assertFalse(joc.bala(agent).isActive());
        // es pinta amb la transparència del moment
        BufferedImage imatge = new BufferedImage(26, 52, BufferedImage.TYPE_INT_ARGB);
        // The faded image is drawn and the fade level read together on the AWT thread; the alpha
        // of the centre pixel of the 26×52 image must equal that level.
        int[] nivell = new int[1];
        EventQueue.invokeAndWait(() -> {
            imatge.getGraphics().drawImage(agent.getFaded(), 0, 0, null);
            nivell[0] = agent.level;
        });
        assertEquals(nivell[0], imatge.getRGB(13, 26) >>> 24);

        passos(Agents.COMPTADOR_HIPERESPAI);
        assertEquals(0, agent.getHyperCounter());
        assertTrue(joc.bala(agent).isActive());

        // One fuel unit short of the cost means no jump, and two jumps are still left.
        agent.setFuel(Agents.COST_HYPERESPAI - 1);
        agent.hyperespai();
        assertEquals(2, agent.getHyperQueden());
        agent.setFuel(Agents.MAX_FUEL);
        agent.setHyperQueden(0);
        agent.hyperespai();
        assertEquals(0, agent.getHyperCounter());
    }
}
