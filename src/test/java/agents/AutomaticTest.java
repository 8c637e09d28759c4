/*
 * Checks what an automatic car sees and does. Car 2 is a Cotxo50, and each test sets its per-step
 * behaviour through the static comportament lambda. The tests place cars and bonuses and run
 * steps, then read the visor, enemy, bullet and object fields of estatCombat().
 */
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
        // The rival is 60 px above and faces down towards the car, so its bullet heads straight at
        // it.
        rival.setAngle(Math.PI);
        rival.dispara();

        passos(1);
        Estat estat = cotxo.estatCombat();
        assertTrue(estat.veigEnemic[1]);
        assertTrue(estat.balaEnemigaDetectada);
        assertTrue(estat.distanciaBalaEnemiga < cotxo.getDistanciaRadar());
    }

    @Test
    public void unCotxoAutomaticConduceixAmbElSeuComportament() throws Exception {
        obre("numeroAgents=3", "circuit=1", "numeroBonus=0");
        Agent agent = cotxo(2);
        assertEquals("Cotxo50", agent.getName());
        Cotxo50.comportament = c -> {
            c.endavant(2);
            c.esquerra();
        };
        // '>' and 'z' hand car 2 to its behaviour; going forward and left for ten steps lowers y
        // and raises the angle.
        tecla('>');
        tecla('z');
        assertFalse(agent.controlManual());
        double y = agent.getCurrentY();
        passos(10);
        assertTrue(agent.getCurrentY() < y);
        assertTrue(agent.angle() > 0);
        // The Estat the behaviour received carries this car's id.
        assertEquals(agent.getId(), ((Cotxo50) agent).estat.id);
        Cotxo50.comportament = c -> c.atura();
        passos(40);
        assertEquals(0, agent.getVelocitat(), 0);

        // l: el cotxe 1, que condueix sol
        Agent u = cotxo(0);
        // 'l' makes car 0, the Cotxo1, drive itself, so it moves with no key held.
        tecla('l');
        double x1 = u.getCurrentX();
        double y1 = u.getCurrentY();
        passos(30);
        assertTrue(u.getCurrentX() != x1 || u.getCurrentY() != y1);

        // After 'Z', cars 0 and 2 are manual again while car 1 is not.
        tecla('Z');
        assertTrue(u.controlManual());
        assertFalse(cotxo(1).controlManual());
        assertTrue(agent.controlManual());
    }

    @Test
    public void veuMursRivalsIBonusAmbEstatCombat() throws Exception {
        obre("numeroAgents=2", "circuit=1", "numeroBonus=2");
        Agent cotxo = cotxo(0);
        Agent rival = cotxo(1);
        // Visors reach 200 px. Facing up at y 100, the centre visor meets the top wall. The rival
        // at y 600 and both bonuses at y 700 are behind, yet the bonuses are still listed.
        cotxo.setVisorsDistance(200, 30);
        posa(cotxo, 1100, 100);
        posa(rival, 1100, 600);
        for (int i = 0; i < 2; i++) {
            posa(joc.dadesBonus(i), 1050 + 50 * i, 700);
        }
        passos(1);
        Estat estat = cotxo.estatCombat();
        // el visor del centre veu el mur de dalt; el rival és darrere i no el veu
        assertTrue(estat.estatVisor[1]);
        assertEquals(Agents.MUR, estat.objecteVisor[1]);
        assertTrue(estat.distanciaVisors[1] < 100);
        assertFalse(estat.veigEnemic[1]);
        // sector stays -1 when no enemy is seen.
        assertEquals(-1, estat.sector[1]);
        // Bonuses are listed by index with their type, and vobjectes holds each one's remaining
        // life.
        assertEquals(2, estat.numObjectes);
        assertEquals(Agent.RECURSOS, estat.objectes[0].tipus);
        assertEquals(Agent.TACAOLI, estat.objectes[1].tipus);
        assertEquals(joc.dadesBonus(1).vida(), estat.vobjectes[1]);

        // girat cap avall, el té davant
        cotxo.setAngle(Math.PI);
        // Facing π the rival is ahead, in a sector from 1 to 4; switching bonus 0 off drops it
        // from the list.
        joc.dadesBonus(0).setActive(false);
        passos(1);
        estat = cotxo.estatCombat();
        assertTrue(estat.veigEnemic[1]);
        assertTrue(estat.veigAlgunEnemic);
        assertTrue(estat.sector[1] >= 1 && estat.sector[1] <= 4);
        assertEquals(1, estat.numObjectes);
        assertEquals(Agent.TACAOLI, estat.objectes[0].tipus);
    }

    @Test
    public void elVisorDiuQuinEsElCotxeMesProper() throws Exception {
        obre("numeroAgents=3", "circuit=1", "numeroBonus=0");
        Agent cotxo = cotxo(0);
        // Cars 1 and 2 are both ahead within 400 px; the centre visor reports the nearer one,
        // index 1, 150 px away.
        cotxo.setVisorsDistance(400, 30);
        posa(cotxo, 1100, 600);
        posa(cotxo(1), 1100, 450);
        posa(cotxo(2), 1100, 300);
        passos(1);
        Estat estat = cotxo.estatCombat();
        assertEquals(Agents.NAU, estat.objecteVisor[1]);
        assertEquals(1, estat.indexObjecte[1]);
    }

    @Test
    public void giraIMiraGastenElCombustibleDelGirMesCurt() throws Exception {
        obre("numeroAgents=1", "circuit=1", "numeroBonus=0");
        Agent cotxo = cotxo(0);
        long fuel = cotxo.getFuel();
        // gira turns relative to the current angle and charges one fuel unit per degree of the
        // shorter way, so the turn of 270 from 90° costs 90, not 270.
        cotxo.gira(90);
        assertEquals(90, Math.toDegrees(cotxo.angle()), 0.001);
        assertEquals(fuel - 90, cotxo.getFuel());
        cotxo.gira(270);
        assertEquals(fuel - 180, cotxo.getFuel());

        // mira cap a un punt a l'esquerra: de 360 graus a 90, un gir de 90
        cotxo.setAngle(0);
        fuel = cotxo.getFuel();
        // mira turns to face a point: from 0° to 90° costs 90, then from 90° to 270° costs 180.
        cotxo.mira((int) cotxo.currentX() - 100, (int) cotxo.currentY());
        assertEquals(90, Math.toDegrees(cotxo.angle()), 0.001);
        assertEquals(fuel - 90, cotxo.getFuel());
        cotxo.mira((int) cotxo.currentX() + 100, (int) cotxo.currentY());
        assertEquals(270, Math.toDegrees(cotxo.angle()), 0.001);
        assertEquals(fuel - 270, cotxo.getFuel());

        // With no fuel, neither gira nor mira turns the car.
        cotxo.setFuel(0);
        cotxo.gira(45);
        cotxo.mira(0, 0);
        assertEquals(270, Math.toDegrees(cotxo.angle()), 0.001);
    }
}
